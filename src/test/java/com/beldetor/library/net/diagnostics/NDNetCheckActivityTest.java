package com.beldetor.library.net.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.net.diagnostics.activity.NDNetCheckActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 23: the network check as CustomModule.toNetworkDetection starts it. */
@RunWith(RobolectricTestRunner.class)
public class NDNetCheckActivityTest {
    private HttpServer server;
    private final AtomicInteger pageHits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // INTERNET is a normal permission, granted when the app is installed.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.INTERNET);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index.html", exchange -> {
            pageHits.incrementAndGet();
            byte[] body = "<html>ok</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The extras that CustomModule.toNetworkDetection puts. */
    private NDNetCheckActivity start(String domain, String page) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NDNetCheckActivity.class)
                .putExtra("testNetCheckUserName", "tester")
                .putExtra("testNetCheckIP", "10.1.2.3")
                .putExtra("testNetCheckDomain", domain)
                .putExtra("testNetCheckStaticPage", page)
                .putExtra("testNetCheckStaticResource", page);
        NDNetCheckActivity activity = Robolectric.buildActivity(NDNetCheckActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvStartCheck).performClick();
        View result = activity.findViewById(R.id.rlResult);
        long end = System.currentTimeMillis() + 30000;
        while (result.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("the result page shows", View.VISIBLE, result.getVisibility());
        return activity;
    }

    private static String text(NDNetCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reachableDomainShowsConnectivityDnsAndTimedGet() {
        String page = "http://localhost:" + server.getAddress().getPort() + "/index.html";
        NDNetCheckActivity activity = start("localhost", page);

        assertEquals("网络状况正常", text(activity, R.id.tvResult));
        assertEquals("正常", text(activity, R.id.tvResultPermission));
        assertEquals("正常", text(activity, R.id.tvResultConnected));
        assertEquals("正常", text(activity, R.id.tvResultServerConnected));
        assertTrue(text(activity, R.id.tvResultParseDomainTime).matches("\\d+(ms|s)"));
        assertTrue(text(activity, R.id.tvResultHttpRequestTime).matches("\\d+(ms|s)"));
        assertTrue(text(activity, R.id.tvUserName).endsWith("tester"));
        assertEquals(1, pageHits.get());
    }

    @Test
    public void unresolvableDomainShowsItsFailure() {
        NDNetCheckActivity activity = start("no-such-host.invalid", "http://no-such-host.invalid/index.html");

        assertEquals("网络状况异常", text(activity, R.id.tvResult));
        assertEquals("异常", text(activity, R.id.tvResultServerConnected));
        assertEquals("--", text(activity, R.id.tvResultParseDomainTime));
        assertEquals("--", text(activity, R.id.tvResultHttpRequestTime));
        assertEquals(0, pageHits.get());
    }
}
