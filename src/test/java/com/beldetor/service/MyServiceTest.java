/*
 * Checks, for three kinds of remote config answer, whether creating the application queues a start
 * of MyService. Each test starts the back end, or first points its data at an empty directory,
 * then creates the application and calls startedService. startedService waits until the server has
 * received the config request, then up to one more second for a started service. tearDown stops
 * the server and clears backend.data after every test, so the next test starts from a new back
 * end.
 */
package com.beldetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.beldetor.uni.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Files;

import server.BackendServer;

/** Job 3: SysApplication starts MyService in the foreground only when the remote config says "sf": 1. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyServiceTest {
    /**
     * The request path the back end records; received(CONFIG) lists the requests made for it.
     */
    private static final String CONFIG = "config/config_saas_a.json";
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("backend.data");
    }

    /** The service started once the config is answered and read (given a second), or null. */
    private Intent startedService() {
        // The first wait proves the request was made; the second, bounded to 1000 ms, gives the
        // answer time to be read before a missing start is taken as none.
        AppRun.await(() -> !server.received(CONFIG).isEmpty());
        AppRun.await(() -> shadowOf(AppRun.app()).peekNextStartedService() != null, 1000);
        return shadowOf(AppRun.app()).getNextStartedService();
    }

    @Test
    public void configWithSfOneStartsTheForegroundService() throws Exception {
        server = AppRun.newProcess();
        Intent started = startedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());

        MyService service = Robolectric.buildService(MyService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("BELDETOR_NOTIFICATION_FOREGROUND_BH", notification.getChannelId());
        assertEquals("欢迎使用示例平台！", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void configWithSfZeroLeavesItOff() throws Exception {
        server = AppRun.backend();
        // The sf 0 answer is held before app() creates the application, which is why backend() and
        // app() are called separately here instead of newProcess().
        server.hold("config_saas_a", JSON.parse("{\"sf\":0}"));
        AppRun.app();
        assertNull(startedService());
    }

    @Test
    public void failedConfigRequestLeavesItOff() throws Exception {
        // Pointing backend.data at an empty temporary directory before the server starts makes the
        // config request fail; the request is still made exactly once.
        System.setProperty("backend.data", Files.createTempDirectory("backend").toString());
        server = AppRun.newProcess();
        assertNull(startedService());
        assertEquals(1, server.received(CONFIG).size());
    }
}
