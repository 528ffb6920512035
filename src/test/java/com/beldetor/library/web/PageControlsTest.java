/*
 * Drives the middle-desk page's JavaScript bridge under Robolectric and checks what the
 * device-side handlers do. Each test opens the page through MiddleDeskPageTest's helpers and sends
 * a named call with a JSON argument through JsPage. It then reads either the page's answer (its
 * code and message) or the shadowed Vibrator, WebView or media scanner. Calls made with
 * callInBackground come from another thread, as the page's own calls do, so their effects are seen
 * only after the main looper is idled or a wait loop finds them.
 */
package com.beldetor.library.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;

import com.beldetor.library.web.jsbridge.WebActivity;
import com.beldetor.uni.AppRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/** Job 25: the page's other controls on the middle-desk page. */
@RunWith(RobolectricTestRunner.class)
public class PageControlsTest {

    @Test
    public void vibrateNavigateAndClose() throws Exception {
        WebActivity activity = MiddleDeskPageTest.open(MiddleDeskPageTest.URL, null);
        WebView page = MiddleDeskPageTest.webView(activity);

        // The duration form: the shadow Vibrator records the milliseconds, and answer code 0 marks
        // success.
        JsPage.call(page, "vibrate", "{\"milliseconds\":300}");
        assertEquals(0, JsPage.answer(page).getInt("code"));
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // a pattern without isRepeat plays once
        JsPage.call(page, "vibrate", "{\"pattern\":[0,100,50,100]}");
        // A repeat index of -1 is the Vibrator's no-repeat value, so the pattern plays once
        // instead of looping from some index.
        assertEquals(-1, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getRepeat());
        // nothing to vibrate with
        JsPage.call(page, "vibrate", "{}");
        // With neither milliseconds nor a pattern, the handler answers with code -1.
        assertEquals(-1, JsPage.answer(page).getInt("code"));

        // from the JavaBridge thread, as a page calls it
        JsPage.callInBackground(page, "goUrl", "{\"url\":\"https://common.service.example/middledeskservice/#/buypklog?memberId=7\"}");
        // The background call's load reaches the WebView only when the main looper runs, so the
        // looper is idled before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://common.service.example/middledeskservice/#/buypklog?memberId=7", shadowOf(page).getLastLoadedUrl());
        // With close set to 1, the page is not loaded directly: a location.replace script is
        // evaluated instead, and the expected script shows the URL quoted with its slashes
        // escaped.
        JsPage.call(page, "goUrl", "{\"url\":\"https://common.service.example/a\",\"close\":1}");
        assertEquals("location.replace(\"https:\\/\\/common.service.example\\/a\");", shadowOf(page).getLastEvaluatedJavascript());

        // onClose finishes the activity only once the posted work runs on the main looper.
        JsPage.call(page, "onClose", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadPictureSavesItUnderPicturesAndScansIt() throws Exception {
        WebActivity activity = MiddleDeskPageTest.open(MiddleDeskPageTest.URL, null);
        WebView page = MiddleDeskPageTest.webView(activity);
        // A real PNG file in the cache directory, whose plain path is passed as imageUrl, so a
        // local path must be accepted as the image address.
        File source = new File(activity.getCacheDir(), "report.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        JsPage.callInBackground(page, "toDownloadPicture", "{\"imageUrl\":\"" + source.getPath() + "\"}");
        // Saved pictures are expected in a beldetor folder under the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beldetor");
        // the picture is loaded and saved on a thread of its own
        AppRun.waitFor("the scanned picture", () -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // Exactly one file must appear. It must have a .jpg name although the source was a PNG, be
        // non-empty, and have its absolute path among those handed to the media scanner.
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // An empty images array gives no address; awaitAnswer waits for the code -1 answer, whose
        // message is then checked.
        JsPage.callInBackground(page, "toDownloadPicture", "{\"images\":[]}");
        JSONObject answer = JsPage.awaitAnswer(page, -1);
        assertEquals("图片地址错误!", answer.getString("message"));
    }
}
