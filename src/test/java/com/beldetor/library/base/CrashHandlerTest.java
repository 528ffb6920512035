/*
 * Checks that CrashHandler, once initialised with the application context and a tag, catches an
 * exception thrown on a worker thread and writes a report file. It must also post the report's
 * text to the backend's robot/send endpoint, and pass the same exception on to the default handler
 * that was set before it. Each test gets its own local BackendServer, started in setUp and stopped
 * in tearDown, and external storage is marked as mounted before init runs.
 */
package com.beldetor.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.constant.PathConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.BackendServer;

/** Job 4: the crash capture as SysApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CrashHandlerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsWrittenAndReported() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // the handler before it (the system's), which it hands the crash on to
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(ApplicationProvider.getApplicationContext(), "SAAS");

        RuntimeException crash = new IllegalStateException("inspection list broke");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // The join is capped at 10 s, so the test cannot hang if the thread never ends.
        thread.join(10000);

        // assertSame requires the very object that was thrown, not an equal copy.
        assertSame(crash, passedOn[0]);
        // With the tag "SAAS" given to init, the report is expected at crash-saas.txt.
        File report = new File(PathConst.crashCachePath, "crash-saas.txt");
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("版本名称:4.0.20"));
        assertTrue(text.contains("java.lang.IllegalStateException: inspection list broke"));

        // The report reaches the server after the crash, so the loop polls every 50 ms for up to
        // 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (server.received("robot/send").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, server.received("robot/send").size());
        String sent = server.received("robot/send").get(0).json().getJSONObject("text").getString("content");
        // The content field of the posted text object must equal the whole report file, byte for
        // byte after decoding.
        assertEquals(text, sent);
    }
}
