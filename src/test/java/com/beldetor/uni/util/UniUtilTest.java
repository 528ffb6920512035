/*
 * Tests the native events sent by the running mini program and the push notifications received by
 * the app. setUp starts a backend server and a launcher SplashActivity, waits for the mini program
 * and keeps its instance in uni. Tests that make the app relaunch the splash replace both splash
 * and uni through relaunchSplash, so tearDown destroys whichever splash is current. Pushes are
 * imitated by broadcasts addressed to the app's own package that carry JPush title, alert and
 * extra fields.
 */
package com.beldetor.uni.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beldetor.uni.AppRun;
import com.beldetor.uni.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.dcloud.feature.sdk.UniMPInstance;
import server.BackendServer;

/** Job 2: events from the mini program and push notifications, through UniUtil and the running SplashActivity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UniUtilTest {
    private BackendServer server;
    private ActivityController<SplashActivity> splash;
    private UniMPInstance uni;

    @Before
    public void setUp() throws Exception {
        server = AppRun.newProcess();
        splash = AppRun.create(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.awaitMiniProgram();
        uni = UniMPInstance.current();
    }

    @After
    public void tearDown() {
        splash.pause().stop().destroy();
        server.stop();
    }

    /** The push service hands a notification to the app's receiver. */
    private static void push(String action, String title) {
        // setPackage limits the broadcast to this app's receivers, and the alert is the title plus
        // " text" so tests can tell the two fields apart.
        AppRun.app().sendBroadcast(new Intent(action).setPackage(AppRun.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, title + " text")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"7\"}"));
        AppRun.await(() -> true);
    }

    /** The splash the app relaunched (CLEAR_TOP: the old one ends first) up to its mini program. */
    private Intent relaunchSplash() {
        Intent relaunch = AppRun.awaitStarted(SplashActivity.class);
        splash.pause().stop().destroy();
        splash = AppRun.create(SplashActivity.class, relaunch);
        AppRun.awaitMiniProgram();
        // uni must be read again because the earlier instance has stopped running.
        uni = UniMPInstance.current();
        return relaunch;
    }

    @Test
    public void loginAndLogoutJPushSetAndDeleteTheAlias() {
        // The event data is the alias: a login sets it on JPushInterface, and a logout with null
        // data clears it back to null.
        uni.sendNativeEvent("loginJPush", "u-1024", null);
        assertTrue(AppRun.await(() -> "u-1024".equals(JPushInterface.alias())));

        uni.sendNativeEvent("logoutJPush", null, null);
        assertTrue(AppRun.await(() -> JPushInterface.alias() == null));
    }

    @Test
    public void reopenUniClosesItAndRelaunchesTheSplash() {
        UniMPInstance first = uni;
        uni.sendNativeEvent("on_reopen_uni", null, null);
        AppRun.await(() -> !first.isRunning());

        Intent relaunch = relaunchSplash();
        // The flags are compared exactly, so the relaunch intent carries NEW_TASK and CLEAR_TOP
        // and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.getFlags());
        assertTrue(uni.isRunning());
        // A reopen that is not caused by a push adds no push_message extra.
        assertFalse(relaunch.hasExtra("push_message"));
    }

    @Test
    public void openedPushesReopenWithTheirMessageOneAfterTheOther() throws Exception {
        // Two pushes in a row check that each opened notification closes the current mini program
        // and relaunches with its own message, not the first one's.
        for (String title : new String[]{"检测完成", "新订单"}) {
            UniMPInstance before = uni;
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, title);
            // An opened notification stops the running mini program before any relaunch happens.
            assertFalse(before.isRunning());

            JSONObject message = new JSONObject(relaunchSplash().getStringExtra("push_message"));
            assertEquals(title, message.getString("title"));
            assertEquals("push_message", message.getString("event"));
            assertEquals(title, uni.getExtraData().getString("title"));

            // init_complete is sent twice, yet exactly one push_message host event must appear, so
            // the message is delivered only once per launch.
            uni.sendNativeEvent("init_complete", null, null);
            uni.sendNativeEvent("init_complete", null, null);
            List<Object[]> events = uni.getHostEvents();
            assertEquals(1, events.size());
            assertEquals("push_message", events.get(0)[0]);
            assertEquals(title, ((JSONObject) events.get(0)[1]).getString("title"));
        }
    }

    @Test
    public void arrivedPushIsSentIntoTheRunningMiniProgram() throws Exception {
        // A received notification that is not opened leaves the mini program running and starts no
        // splash.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "保养提醒");

        assertTrue(uni.isRunning());
        assertNull(AppRun.nextStarted(SplashActivity.class));
        // The event data holds the alert as content and the extra JSON as a raw string under
        // extras.
        Object[] event = uni.getHostEvents().get(0);
        assertEquals("push_message_arrived", event[0]);
        JSONObject data = (JSONObject) event[1];
        assertEquals("保养提醒 text", data.getString("content"));
        assertEquals("{\"orderId\":\"7\"}", data.getString("extras"));
    }
}
