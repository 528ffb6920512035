package com.beldetor.library.web;

import static org.junit.Assert.assertEquals;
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

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.capture.edit.player.CEVideoPlayerActivity;
import com.beldetor.library.web.constant.BusData;
import com.beldetor.library.web.jsbridge.WebActivity;
import com.beldetor.library.web.view.ReqPermissionFragment;
import com.beldetor.library.web.view.photobrowser.PhotoBrowserActivity;
import com.google.mlkit.vision.VINScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 13: the middle-desk page as CustomModule.toMiddleService opens it (WebActivity.toSaasUrl with the
 * url and param of its JSON; CWMiddleServiceActivity, the class it names, is this screen's subclass).
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleDeskPageTest {
    static final String URL = "https://common.service.example/middledeskservice/#/buypksingle?memberId=7&tab=2";

    static WebActivity open(String url, String params) {
        Application app = ApplicationProvider.getApplicationContext();
        WebActivity.setToIntentClass(WebActivity.class);
        Intent intent = WebActivity.toSaasUrl(app, url, params, false);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void loadsTheUrlHandsThePageItsParamsAndAnswersThroughTheBridge() throws Exception {
        WebActivity activity = open(URL, "{\"token\":\"t1\"}");
        WebView page = webView(activity);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        assertEquals("{\"token\":\"t1\"}", BusData.saasParams);
        shadowOf(page).getWebViewClient().onPageFinished(page, URL);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("zt_syn.initSaas"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("t1"));

        assertEquals(0, JsPage.call(page, "getAppUrlOfAliFaceAuth", "{}").getInt("code"));
        assertEquals("com.beldetor.store%3A%2F%2FrealNameAuth", JsPage.answer(page).getString("data"));
        // a method the object does not have
        assertEquals(-1, JsPage.call(page, "noSuchMethod", "{}").getInt("code"));
    }

    @Test
    public void scanVinStartsTheScannerAndSendsVinAndPictureBack() throws Exception {
        WebActivity activity = open(URL, null);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        WebView page = webView(activity);
        JsPage.call(page, "onScanVin", "{}");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VINScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(25001, scan.requestCode);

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
        assertTrue(data.getString("source").length() > "data:image/png;base64,".length());
    }

    @Test
    public void scanVinWithoutCameraPermissionAsksForItInstead() throws Exception {
        WebActivity activity = open(URL, null);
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
        assertEquals("http://img.example/1.jpg|http://img.example/2.jpg", browser.getStringExtra("imgUrls"));
        assertEquals(1, browser.getIntExtra("selectedIndex", -1));
    }
}
