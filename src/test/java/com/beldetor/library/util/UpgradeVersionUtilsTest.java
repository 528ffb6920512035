/*
 * Tests the upgrade check that the mini program's upgradeAppFunc call starts, with the back-end
 * replacement answering the version request. Each test starts a replacement and reaches the mini
 * program host. publish() makes the replacement hold an app-version record, and tests read what it
 * received on the AppIsUpdate path. A newer build starts the upgrade dialog screen, whose buttons,
 * download, install intent and permission panel are then driven by hand. An equal build opens
 * nothing, and a replacement with an empty data directory raises an alert. tearDown clears the
 * data property so later tests use the default data.
 */
package com.beldetor.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.beldetor.uni.AppRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.uni.backstage.SysApplication;
import com.beldetor.uni.AppRun;
import com.beldetor.uni.R;
import com.beldetor.uni.activity.PrivacyPolicyActivity;
import com.beldetor.uni.activity.UpgradeVersionDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

/** Job 5: the upgrade check from the mini program's CustomModule.upgradeAppFunc, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SysApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeVersionUtilsTest {
    /**
     * Request path of the version check, used to look up the requests the replacement received.
     */
    private static final String CHECK = "api/PublicData/AppIsUpdate";
    private BackendServer server;
    /**
     * The screen startToMiniProgram returns; tests use it as a context and to check whether
     * anything was started from it.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = AppRun.newProcess();
        host = AppRun.startToMiniProgram();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("backend.data");
    }

    /**
     * The build is a string and the version becomes 4.1 followed by the build; forced 1 is what
     * the forced-update test uses to hide the cancel button, 0 is used everywhere else.
     */
    private void publish(String build, int forced) {
        JSONObject version = new JSONObject();
        version.put("version", "4.1." + build);
        version.put("build", build);
        version.put("isForcedUpdate", forced);
        version.put("changeLog", "修复已知问题");
        version.put("downLoadUrl", "http://download.beldetor.example/files/beldetor.apk");
        server.hold("app-version", version);
    }

    /** The mini program calls CustomModule.upgradeAppFunc; the dialog's intent, as it started it. */
    private Intent checkAndGetDialogIntent() throws Exception {
        AppRun.callCustomModule("upgradeAppFunc", null);
        // Waits until the dialog screen has been started and returns its intent, which tests
        // replay with buildActivity to create the screen.
        return AppRun.awaitStarted(UpgradeVersionDialogActivity.class);
    }

    @Test
    public void newerVersionShowsDialogThenDownloadsAndInstalls() throws Exception {
        // the published version of the data files: build 95 against the app's 94
        byte[] apk = server.file("beldetor-4.0.21.apk");
        Intent intent = checkAndGetDialogIntent();
        // The request carries the app's own build, 94; the published data has build 95, so the
        // check finds a newer version and starts the dialog.
        assertEquals("94", server.received(CHECK).get(0).json().getString("build"));

        // setup() runs create, start and resume, so the views are filled from the intent before
        // they are read.
        UpgradeVersionDialogActivity dialog = Robolectric.buildActivity(UpgradeVersionDialogActivity.class, intent).setup().get();
        assertEquals("更新版本：4.0.21", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("更新日志：\n1. 检测报告支持视频\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvActionCancel).getVisibility());

        // Makes the shadow package manager report that this app may request package installs
        // before OK is tapped.
        shadowOf(dialog.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.findViewById(R.id.tvActionOk).performClick();
        Intent[] install = new Intent[1];
        // The download finishes off the test thread, so the test polls for the install intent; the
        // one-element array carries the intent out of the lambda.
        waitFor("the install intent", () -> (install[0] = shadowOf(dialog).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Once the download is done, progress reads 100% and the action row is visible again.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tvDownloadProgress)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llAction).getVisibility());
        // Exactly one file is saved; its name ends the install URI and its bytes equal the served
        // APK.
        File[] saved = dialog.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertTrue(install[0].getData().toString().endsWith(saved[0].getName()));
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        publish("94", 0);
        AppRun.callCustomModule("upgradeAppFunc", null);
        // Seeing the request is not enough, since the answer is handled after it arrives.
        waitFor("the check", () -> server.received(CHECK).size() == 1);
        // A fixed one-second wait built from waitFor, because nothing marks that an equal build
        // was handled and nothing was shown.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the answer", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aWifiOnlyDeviceSendsTheCommonFields() throws Exception {
        for (Context context : new Context[]{AppRun.app(), host}) {
            // Clearing mobile network info on both the application and the host contexts leaves
            // neither with a mobile network, whichever context the check reads.
            shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        }
        publish("94", 0);
        AppRun.callCustomModule("upgradeAppFunc", null);
        waitFor("the check", () -> server.received(CHECK).size() == 1);
        // With no mobile network the check sends requestSource 3.
        assertEquals("3", server.received(CHECK).get(0).json().getString("requestSource"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // Build 120 is newer than 94, and forced 1 makes the dialog hide cancel and ignore back.
        publish("120", 1);
        Intent intent = checkAndGetDialogIntent();
        UpgradeVersionDialogActivity dialog = Robolectric.buildActivity(UpgradeVersionDialogActivity.class, intent).setup().get();

        assertEquals(View.GONE, dialog.findViewById(R.id.tvActionCancel).getVisibility());
        // Back on a forced dialog must leave the screen running.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void deniedStoragePermissionOffersTheAppSettings() {
        // Built straight from an intent with only a version extra, without running the check.
        Intent intent = new Intent(host, UpgradeVersionDialogActivity.class).putExtra("version", "4.0.21");
        UpgradeVersionDialogActivity dialog = Robolectric.buildActivity(UpgradeVersionDialogActivity.class, intent).setup().get();

        // Request code 25 with empty permission and result arrays is taken as not granted, which
        // adds the permission panel.
        dialog.onRequestPermissionsResult(25, new String[0], new int[0]);
        // The panel is added by a fragment transaction on the main looper, so the looper is idled
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = dialog.getSupportFragmentManager().findFragmentByTag("CusRequestPermissionFragment");
        assertEquals("请开启 存储权限，用于APP下载。", ((TextView) panel.getView().findViewById(R.id.tvIntroA)).getText().toString());

        // OK on the panel opens this app's details page in system settings, addressed by a
        // package: URI.
        panel.getView().findViewById(R.id.tvOk).performClick();
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + dialog.getPackageName(), settings.getDataString());
    }

    @Test
    public void installGuideOnlyOnHuaweiOpensTheGuidePage() {
        Intent intent = new Intent(host, UpgradeVersionDialogActivity.class).putExtra("version", "4.0.21");
        // With the default brand the install guide stays hidden.
        UpgradeVersionDialogActivity other = Robolectric.buildActivity(UpgradeVersionDialogActivity.class, intent).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.tvInstallGuide).getVisibility());

        // ShadowBuild changes the brand only for activities built after this line; the guide shows
        // only for this brand.
        ShadowBuild.setBrand("HUAWEI");
        UpgradeVersionDialogActivity huawei = Robolectric.buildActivity(UpgradeVersionDialogActivity.class, intent).setup().get();
        View guide = huawei.findViewById(R.id.tvInstallGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();

        // The guide starts the privacy policy screen with the guide URL as an extra, and that
        // screen loads it into its web view.
        Intent page = shadowOf(huawei).getNextStartedActivity();
        assertEquals("http://m.example/#/huaweiinstall", page.getStringExtra("url"));
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, page).setup().get();
        WebView webView = policy.findViewById(R.id.webViewPrivacyPolicy);
        assertEquals("http://m.example/#/huaweiinstall", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void serverErrorReachesTheErrorPath() throws Exception {
        // a replacement without published versions answers the check with an error code
        System.setProperty("backend.data", Files.createTempDirectory("no-data").toString());
        server.stop();
        server = BackendServer.start();

        // Calls the check directly on the host screen, so the error answer must raise an alert
        // rather than start the dialog screen.
        UpgradeVersionUtils.getInstance().setActivity(host).checkVersionOfBeldetor(true, true, null);
        waitFor("the error alert", () -> ShadowDialog.getLatestDialog() != null);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        // The alert shows the error text expected for an empty data set, and no screen is started
        // from the host.
        assertEquals("没有已发布的版本", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
