package com.beldetor.library.capture.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.capture.edit.vodupload.CEVodUploadCredentials;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadManager;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 18: CustomModule.uploadVideo(json{auth,address,videoId,filePath}) through CEVodUploadManager. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    private HttpServer server;
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // An OSS bucket on loopback: PUT stores the body under its path, or refuses it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (status == 200 && "PUT".equals(exchange.getRequestMethod())) {
                stored.put(exchange.getRequestURI().getPath(), body);
                exchange.getResponseHeaders().add("ETag", "\"e\"");
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] error = ("<?xml version=\"1.0\"?><Error><Code>AccessDenied</Code>"
                        + "<Message>The bucket refuses this key.</Message></Error>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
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

    /** Uploads as CustomModule.uploadVod does and returns "code:message" as its callback would get it. */
    private String upload(String filePath) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String auth = base64("{\"AccessKeyId\":\"STS.key\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"token\"}");
        String address = base64("{\"Endpoint\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "\",\"Bucket\":\"outin-video\",\"FileName\":\"sv/clip.mp4\"}");
        CountDownLatch done = new CountDownLatch(1);
        String[] reply = new String[1];
        new CEVodUploadManager(context).uploadVideo(new CEVodUploadCredentials(auth, address, "vid-1"),
                new CEVodUploadRequest(filePath, "标题1", "描述.1", 19, Collections.singletonList("video")),
                new CEVodUploadManager.Listener() {
                    public void onUploadStarted(String s) {}
                    public void onUploadProgress(String s, long progress, long max) {}
                    public void onUploadSucceed(String videoId, String imageUrl) {
                        reply[0] = "0:";
                        done.countDown();
                    }
                    public void onUploadFailed(String s, String errorId, String result) {
                        reply[0] = "-1:" + errorId + ":" + result;
                        done.countDown();
                    }
                    public void onUploadTokenExpired(String s) {}
                    public void onUploadRetry(String errorId, String result) {}
                    public void onUploadRetryResume() {}
                });
        assertTrue("the upload ends", done.await(30, TimeUnit.SECONDS));
        return reply[0];
    }

    private File clip() throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "clip.mp4");
        Files.write(file.toPath(), "moov-and-mdat".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadedFileReachesTheBucket() throws Exception {
        File file = clip();
        assertEquals("0:", upload(file.getAbsolutePath()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored.get("/outin-video/sv/clip.mp4"));
    }

    @Test
    public void refusedUploadReportsTheServiceError() throws Exception {
        status = 403;
        assertEquals("-1:AccessDenied:The bucket refuses this key.", upload(clip().getAbsolutePath()));
        assertTrue(stored.isEmpty());
    }

    @Test
    public void missingFileFails() throws Exception {
        assertTrue(upload("/no/such/clip.mp4").startsWith("-1:FileNotExist:"));
    }
}
