/*
 * Tests the middle-desk web screen as the mini program opens it and as WebActivity.toSaasUrl
 * builds it. It calls the page's bridge methods from Java and reads the answers handed back to the
 * page. open() and start() build the screen from the toSaasUrl intent, and webView() finds its web
 * view. The first test runs the back-end replacement, calls toMiddleService and
 * toBaoFeiCheService, and checks the loaded URL, the init script, links, detection and bridge
 * errors. The other tests check the fragment count after recreate, VIN scanning with and without
 * the camera permission, and the player and photo browser screens.
 */
package com.beldetor.library.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.beldetor.activity.CWMiddleServiceActivity;
import com.beldetor.activity.common.CommonX5WebViewActivity;
import com.beldetor.detection.ui.dm.DetectionModuleActivity;
import com.beldetor.library.capture.edit.player.CEVideoPlayerActivity;
import com.beldetor.library.web.jsbridge.WebActivity;
import com.beldetor.library.web.view.ReqPermissionFragment;
import com.beldetor.library.web.view.photobrowser.PhotoBrowserActivity;
import com.beldetor.uni.AppRun;
import com.google.mlkit.vision.VINScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

/**
 * Job 13: the middle-desk page as CustomModule.toMiddleService / toBaoFeiCheService open it; the other tests
 * build the screen as WebActivity.toSaasUrl makes it (CWMiddleServiceActivity is its subclass).
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleDeskPageTest {
    /**
     * A middle-desk URL with a fragment route and query, used both as the URL to load and as the
     * page passed to onPageFinished.
     */
    static final String URL = "https://common.service.example/middledeskservice/#/buypksingle?memberId=7&tab=2";

    /**
     * Package-visible so other tests in this package can open the screen the same way.
     */
    static WebActivity open(String url, String params) {
        return start(url, params).get();
    }

    private static ActivityController<WebActivity> start(String url, String params) {
        Application app = ApplicationProvider.getApplicationContext();
        // Set before toSaasUrl builds the intent that buildActivity then replays.
        WebActivity.setToIntentClass(WebActivity.class);
        Intent intent = WebActivity.toSaasUrl(app, url, params, false);
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void toMiddleServiceOpensTheMiddleDeskWhosePageIsAnsweredThroughTheBridge() throws Exception {
        // Stopped in the finally block, so a failed assertion does not leave the replacement
        // running.
        BackendServer server = AppRun.newProcess();
        try {
            AppRun.startToMiniProgram();
            AppRun.callCustomModule("toMiddleService", "{\"url\":\"" + URL + "\",\"param\":{\"token\":\"t1\"}}");
            // The custom module only starts the screen; the intent is taken from the started list
            // and created here.
            CWMiddleServiceActivity activity = AppRun.create(CWMiddleServiceActivity.class,
                    AppRun.nextStarted(CWMiddleServiceActivity.class)).get();
            WebView page = webView(activity);
            assertEquals(URL, shadowOf(page).getLastLoadedUrl());
            // onPageFinished is called by hand because the shadow web view loads nothing; it runs
            // the init script, which must carry the token from param.
            shadowOf(page).getWebViewClient().onPageFinished(page, URL);
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("zt_syn.initSaas"));
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("t1"));

            assertEquals(0, JsPage.call(page, "getAppUrlOfAliFaceAuth", "{}").getInt("code"));
            // The answer's data is URL-encoded, so :// appears as %3A%2F%2F.
            assertEquals("com.beldetor.store%3A%2F%2FrealNameAuth", JsPage.answer(page).getString("data"));
            // a method the object does not have
            assertEquals(-1, JsPage.call(page, "noSuchMethod", "{}").getInt("code"));

            // a middle-desk URL opens another middle-desk screen with the same params, another URL the web page screen
            JsPage.call(page, "openUrl", "{\"url\":\"https://common.service.example/middledeskservice/#/buypklog\"}");
            // The new middle-desk screen carries the first call's param unchanged as its
            // saasParams extra.
            assertEquals("{\"token\":\"t1\"}", AppRun.nextStarted(CWMiddleServiceActivity.class).getStringExtra("saasParams"));
            JsPage.call(page, "openUrl", "{\"url\":\"https://news.example/a\",\"nativeTitle\":1}");
            // Other URLs go to the web page screen through startActivityForResult; nativeTitle 1
            // keeps the title, so isGoneTitle reads false.
            Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(CommonX5WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://news.example/a", web.getStringExtra("url"));
            assertFalse(web.getBooleanExtra("isGoneTitle", true));

            // detection part 2 from the page; its answer goes back to the page
            JsPage.call(page, "toSDKDetection20", "{\"appId\":\"erp-1\",\"vin\":\"LVIN0001\",\"showShuiPaoBlock\":\"1\"}");
            // The detection screen is started for a result with the vin, and showShuiPaoBlock "1"
            // becomes the boolean true.
            ShadowActivity.IntentForResult detection = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(DetectionModuleActivity.class.getName(), detection.intent.getComponent().getClassName());
            assertEquals("LVIN0001", detection.intent.getStringExtra("vin"));
            assertTrue(detection.intent.getBooleanExtra("showShuiPaoBlock", false));
            // Handing back a completed result makes the screen answer the page with code 0.
            shadowOf(activity).receiveResult(detection.intent, Activity.RESULT_OK, new Intent().putExtra("checkCompleted", true));
            assertEquals(0, JsPage.answer(page).getInt("code"));

            // toBaoFeiCheService without param: the page gets the app's data instead of the params
            String scrapUrl = "https://common.service.example/middledeskservice/baofeiche/#/list";
            // The script checked below must hold zt_syn.init followed by a closing quote, which
            // tells it apart from zt_syn.initSaas.
            AppRun.callCustomModule("toBaoFeiCheService", "{\"url\":\"" + scrapUrl + "\"}");
            WebView scrap = webView(AppRun.create(CWMiddleServiceActivity.class,
                    AppRun.nextStarted(CWMiddleServiceActivity.class)).get());
            assertEquals(scrapUrl, shadowOf(scrap).getLastLoadedUrl());
            shadowOf(scrap).getWebViewClient().onPageFinished(scrap, scrapUrl);
            assertTrue(shadowOf(scrap).getLastEvaluatedJavascript().contains("zt_syn.init\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRecreatedPageHoldsOneWebFragment() {
        // Built without the mini program or the replacement; recreate destroys and rebuilds the
        // screen as a configuration change does.
        ActivityController<WebActivity> page = start(URL, null);
        page.recreate();
        int held = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            // Counts fragments placed in the content container; a restored fragment plus a newly
            // added one would make 2.
            if (fragment.getId() == R.id.flContent) held++;
        }
        assertEquals(1, held);
    }

    @Test
    public void scanVinStartsTheScannerAndSendsVinAndPictureBack() throws Exception {
        WebActivity activity = open(URL, null);
        // With the camera permission granted first, the call starts the scanner instead of asking.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        WebView page = webView(activity);
        JsPage.call(page, "onScanVin", "{}");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VINScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result must come back under request code 25001, and receiveResult below replays
        // it with this same intent.
        assertEquals(25001, scan.requestCode);

        // An 8x8 blue PNG written to the cache is handed back as imgPath, and the answer turns it
        // into a data URI next to the vin.
        File picture = new File(activity.getCacheDir(), "vin.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("vin", "LSVAM4187C2184847").putExtra("imgPath", picture.getPath()));
        JSONObject data = JsPage.answer(page).getJSONObject("data");
        assertEquals("LSVAM4187C2184847", data.getString("vin"));
        assertTrue(data.getString("source").startsWith("data:image/png;base64,"));
        // The data URI must hold more than its prefix, showing the picture bytes were encoded.
        assertTrue(data.getString("source").length() > "data:image/png;base64,".length());
    }

    @Test
    public void scanVinWithoutCameraPermissionAsksForItInstead() throws Exception {
        WebActivity activity = open(URL, null);
        // Without the camera permission the call adds the permission fragment instead; idling the
        // looper lets that transaction run.
        JsPage.call(webView(activity), "onScanVin", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ReqPermissionFragment"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ReqPermissionFragment") instanceof ReqPermissionFragment);
    }

    @Test
    public void videoPlayerAndPhotoBrowserOpenTheirScreens() throws Exception {
        WebActivity activity = open(URL, null);
        WebView page = webView(activity);
        JsPage.call(page, "toVideoPlayer", "{\"filePath\":\"file:///sdcard/a.mp4\"}");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(CEVideoPlayerActivity.class.getName(), player.getComponent().getClassName());

        JsPage.call(page, "toBrowserPhotos", "{\"index\":1,\"images\":[\"http://img.example/1.jpg\",\"http://img.example/2.jpg\"]}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The image list reaches the browser joined with | into one extra, and index becomes
        // selectedIndex.
        assertEquals("http://img.example/1.jpg|http://img.example/2.jpg", browser.getStringExtra("imgUrls"));
        assertEquals(1, browser.getIntExtra("selectedIndex", -1));
    }
}
