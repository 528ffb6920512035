/*
 * Tests how SplashActivity, started by a launcher intent, brings up the uni mini program runtime.
 * The cases are: a first launch that fetches the wgt from the test BackendServer, a failing
 * download that is retried until the served data holds the wgt, and the app-store build, where a
 * privacy dialog must be agreed before the SDK is initialised. Each test keeps its server and
 * splash controller in fields so that tearDown can end both. tearDown also clears backend.data,
 * which the retry test uses to point the server at a temporary folder.
 */
package com.beldetor.uni.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.beldetor.common.base.utils.SharedPreferencesUtils;
import com.beldetor.uni.AppRun;
import com.beldetor.uni.R;
import com.beldetor.uni.backstage.SysApplication;
import com.beldetor.uni.view.PrivacyPolicyDialog;
import com.beldetor.uni.view.UniSplashView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMPInstance;
import server.BackendServer;

/** Job 1: the launcher starts SplashActivity; the wgt comes from the back-end replacement into the uni runtime. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {
    private BackendServer server;
    private ActivityController<SplashActivity> splash;

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @After
    public void tearDown() {
        // splash stays null when a test fails before create; otherwise the activity goes through
        // pause, stop and destroy so it does not outlive the test.
        if (splash != null) splash.pause().stop().destroy();
        server.stop();
        System.clearProperty("backend.data");
    }

    @Test
    public void firstLaunchDownloadsReleasesAndOpensTheWgt() throws Exception {
        server = AppRun.newProcess();
        splash = AppRun.create(SplashActivity.class, launcher());

        AppRun.awaitMiniProgram();
        UniMPInstance uni = UniMPInstance.current();
        TextView tvLoading = splash.get().findViewById(R.id.tvLoading);
        // The loading text has reached 100% by the time the mini program is running.
        assertEquals("加载中100%...", tvLoading.getText().toString());
        String appId = splash.get().getString(R.string.wgt_app_id);
        assertEquals(appId, uni.getAppid());
        assertTrue(new File(uni.getRunPath(), "manifest.json").isFile());
        // A plain launcher start carries no push message, so the extra data handed to the runtime
        // is an empty object.
        assertEquals("{}", uni.getExtraData().toString());
        assertSame(UniSplashView.class, uni.getSplashClass());
        // The wgt request path is built from the wgt_app_id string resource, the same id the
        // runtime reports.
        assertEquals("/wgt/" + appId + ".wgt", server.received(".wgt").get(0).path);
    }

    @Test
    public void failedDownloadRetriesWithForceUntilTheWgtIsThere() throws Exception {
        // The property is set before newProcess so that the server is given this empty folder as
        // its data; with no wgt in it, downloads fail.
        Path data = Files.createTempDirectory("backend");
        System.setProperty("backend.data", data.toString());
        server = AppRun.newProcess();
        splash = AppRun.create(SplashActivity.class, launcher());
        // Two or more wgt requests show that the splash retried, and no mini program has started.
        assertTrue(AppRun.await(() -> server.received(".wgt").size() >= 2));
        assertNull(UniMPInstance.current());

        String appId = splash.get().getString(R.string.wgt_app_id);
        // Creating wgt/<appId>/manifest.json in the data folder gives a later retry something to
        // download, after which the mini program starts.
        Files.createDirectories(data.resolve("wgt/" + appId));
        Files.write(data.resolve("wgt/" + appId + "/manifest.json"), ("{\"id\":\"" + appId + "\"}").getBytes());
        AppRun.awaitMiniProgram();
        assertEquals(appId, UniMPInstance.current().getAppid());
    }

    @Test
    @Config(application = AppStoreBuild.class)
    public void appStoreBuildAsksFirstAndDecliningFinishes() throws Exception {
        server = AppRun.newProcess();
        splash = AppRun.create(SplashActivity.class, launcher());
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Declining through the library dialog's cancel button finishes the splash, and the SDK is
        // never initialised nor the agreement stored.
        dialog.findViewById(com.beldetor.library.R.id.cancel).performClick();
        assertTrue(splash.get().isFinishing());
        assertFalse(DCUniMPSDK.getInstance().isInitialize());
        assertFalse(SharedPreferencesUtils.getBoolean(splash.get(), "SHARED_PREFERENCES_AGREE_WELCOME_TERMS"));
    }

    @Test
    @Config(application = AppStoreBuild.class)
    public void appStoreBuildStartsUniOnceAgreed() throws Exception {
        server = AppRun.newProcess();
        splash = AppRun.create(SplashActivity.class, launcher());
        assertFalse(DCUniMPSDK.getInstance().isInitialize());

        // Submitting initialises the SDK at once, stores the agreement flag and keeps the splash
        // open.
        ShadowDialog.getLatestDialog().findViewById(com.beldetor.library.R.id.submit).performClick();
        assertTrue(DCUniMPSDK.getInstance().isInitialize());
        assertTrue(SharedPreferencesUtils.getBoolean(splash.get(), "SHARED_PREFERENCES_AGREE_WELCOME_TERMS"));
        assertFalse(splash.get().isFinishing());
    }

    /** An app-store build (use_app_store 1): its mini program ships inside it, never downloaded. */
    public static class AppStoreBuild extends SysApplication {
        @Override
        public boolean isAppStore() {
            return true;
        }
    }
}
