/*
 * Drives the network check screen that the mini program opens through toNetworkDetection and reads
 * the results it shows. Setup reaches the mini program with the back-end replacement, stops it,
 * and grants the internet permission. It then starts a loopback server whose /index.html handler
 * counts hits in pageHits. start() passes the domain and page, opens the started check screen,
 * taps the start button and waits up to 30 seconds for the result panel. The tests then compare
 * the result labels and how often the page was fetched.
 */
package com.beldetor.library.net.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.beldetor.library.net.diagnostics.activity.NDNetCheckActivity;
import com.beldetor.uni.AppRun;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;

/** Job 23: the network check from the mini program's CustomModule.toNetworkDetection. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NDNetCheckActivityTest {
    private HttpServer server;
    /**
     * Incremented on the server's handler thread and read by the test, so the tests can tell
     * whether the check fetched the page: once for a reachable domain, never for an unresolvable
     * one.
     */
    private final AtomicInteger pageHits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        BackendServer backend = AppRun.newProcess();
        try {
            AppRun.startToMiniProgram();
        } finally {
            // the back end serves the start; the check runs against the loopback server below
            backend.stop();
        }
        // INTERNET is a normal permission, granted when the app is installed.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.INTERNET);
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

    /** The mini program calls CustomModule.toNetworkDetection; the check runs on the screen it opened. */
    private NDNetCheckActivity start(String domain, String page) throws Exception {
        // %2$s reuses the second argument, so both the static page and the static resource fields
        // get the same page URL.
        AppRun.callCustomModule("toNetworkDetection", String.format("{\"userName\":\"tester\",\"ip\":\"10.1.2.3\","
                + "\"netCheckDomain\":\"%s\",\"netCheckStaticPage\":\"%2$s\",\"netCheckStaticResource\":\"%2$s\"}", domain, page));
        // The custom module only starts the screen; the started intent is taken and replayed here
        // to create the activity.
        NDNetCheckActivity activity = AppRun.create(NDNetCheckActivity.class, AppRun.nextStarted(NDNetCheckActivity.class)).get();
        activity.findViewById(R.id.tvStartCheck).performClick();
        View result = activity.findViewById(R.id.rlResult);
        // Polls for the result panel for at most 30000 ms; the assertion after it fails if the
        // panel never showed.
        AppRun.await(() -> result.getVisibility() == View.VISIBLE, 30000);
        assertEquals("the result page shows", View.VISIBLE, result.getVisibility());
        return activity;
    }

    private static String text(NDNetCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reachableDomainShowsConnectivityDnsAndTimedGet() throws Exception {
        // localhost resolves, and the URL points at the port the loopback server was given.
        String page = "http://localhost:" + server.getAddress().getPort() + "/index.html";
        NDNetCheckActivity activity = start("localhost", page);

        assertEquals("网络状况正常", text(activity, R.id.tvResult));
        assertEquals("正常", text(activity, R.id.tvResultPermission));
        assertEquals("正常", text(activity, R.id.tvResultConnected));
        assertEquals("正常", text(activity, R.id.tvResultServerConnected));
        // The time must be a whole number followed by ms or s.
        assertTrue(text(activity, R.id.tvResultParseDomainTime).matches("\\d+(ms|s)"));
        assertTrue(text(activity, R.id.tvResultHttpRequestTime).matches("\\d+(ms|s)"));
        assertTrue(text(activity, R.id.tvUserName).endsWith("tester"));
        assertEquals(1, pageHits.get());
    }

    @Test
    public void unresolvableDomainShowsItsFailure() throws Exception {
        // The reserved .invalid top-level domain never resolves, so the check fails before any
        // page request and pageHits stays 0.
        NDNetCheckActivity activity = start("no-such-host.invalid", "http://no-such-host.invalid/index.html");

        assertEquals("网络状况异常", text(activity, R.id.tvResult));
        assertEquals("异常", text(activity, R.id.tvResultServerConnected));
        // A double dash stands where no time was measured.
        assertEquals("--", text(activity, R.id.tvResultParseDomainTime));
        assertEquals("--", text(activity, R.id.tvResultHttpRequestTime));
        assertEquals(0, pageHits.get());
    }
}
