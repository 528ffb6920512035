/*
 * Runs the mini program's uploadVideo custom-module call against a loopback HTTP server that acts
 * as a storage bucket, then checks both the callback answer and what the bucket stored. Setup
 * starts the back-end replacement only long enough to reach the mini program, then stops it, so
 * only the bucket server receives the upload. The tests share the stored map and the status field
 * with the server's handler. The handler collects PUT bodies in stored, keyed by request path.
 * Setting status to anything but 200 before uploading makes the handler refuse every request with
 * an XML error body.
 */
package com.beldetor.library.capture.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.uni.AppRun;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.BackendServer;

/** Job 18: the mini program's CustomModule.uploadVideo(json{auth,address,videoId,filePath}) through CEVodUploadManager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoUploadTest {
    private HttpServer server;
    /**
     * The handler thread writes this map and the test thread reads it, hence the concurrent map;
     * keys are request paths made of bucket then file name, such as /outin-video/sv/clip.mp4.
     */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    /**
     * Volatile so a value set on the test thread is seen by the handler thread; 200 is the only
     * value that lets a PUT be stored.
     */
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        BackendServer backend = AppRun.newProcess();
        try {
            AppRun.startToMiniProgram();
        } finally {
            // the back end serves the start; the upload goes to the bucket below
            backend.stop();
        }
        // An OSS bucket on loopback: PUT stores the body under its path, or refuses it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A refusing status, or any method other than PUT, falls to the error branch, so only
            // accepted PUTs ever reach stored.
            if (status == 200 && "PUT".equals(exchange.getRequestMethod())) {
                stored.put(exchange.getRequestURI().getPath(), body);
                exchange.getResponseHeaders().add("ETag", "\"e\"");
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] error = ("<?xml version=\"1.0\"?><Error><Code>AccessDenied</Code>"
                        + "<Message>The bucket refuses this key.</Message></Error>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
                // The error body goes out with the refusing status, for example 403, and the
                // upload reports its Code and Message joined by a colon.
                exchange.sendResponseHeaders(status, error.length);
                exchange.getResponseBody().write(error);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String base64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The mini program calls CustomModule.uploadVideo; the first answer its callback receives. */
    private String upload(String filePath) throws Exception {
        // Both auth and address travel as Base64 of a JSON object; NO_WRAP keeps each value free
        // of line breaks inside the outer JSON string.
        String auth = base64("{\"AccessKeyId\":\"STS.key\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"token\"}");
        String address = base64("{\"Endpoint\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "\",\"Bucket\":\"outin-video\",\"FileName\":\"sv/clip.mp4\"}");
        return AppRun.callCustomModule("uploadVideo", String.format("{\"auth\":\"%s\",\"address\":\"%s\",\"videoId\":\"vid-1\","
                + "\"filePath\":\"file://%s\"}", auth, address, filePath)).first();
    }

    private File clip() throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "clip.mp4");
        Files.write(file.toPath(), "moov-and-mdat".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadedFileReachesTheBucket() throws Exception {
        File file = clip();
        assertEquals("{\"code\":0,\"data\":\"\",\"message\":\"\"}", upload(file.getAbsolutePath()));
        // The Bucket and FileName from the address join into this stored path, and the bytes must
        // match the file exactly.
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored.get("/outin-video/sv/clip.mp4"));
    }

    @Test
    public void refusedUploadReportsTheServiceError() throws Exception {
        status = 403;
        assertEquals("{\"code\":-1,\"data\":\"\",\"message\":\"AccessDenied:The bucket refuses this key.\"}", upload(clip().getAbsolutePath()));
        assertTrue(stored.isEmpty());
    }

    @Test
    public void missingFileFails() throws Exception {
        // Only the prefix up to FileNotExist: is fixed; the rest of the message is not checked.
        assertTrue(upload("/no/such/clip.mp4").contains("\"code\":-1,\"data\":\"\",\"message\":\"FileNotExist:"));
    }
}
