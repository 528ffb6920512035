/*
 * Robolectric tests that run the app through AppRun as far as the mini program, call its toWebPage
 * module method, and drive the CommonX5WebViewActivity this opens. Each test starts a fresh
 * backend process and stops it afterwards. The page is reached through the system WebView inside
 * the X5 view, whose shadow exposes the loaded URL, the JavaScript interfaces and both clients.
 * Cases cover the title bar, the beldetor object, the facialRecognition and photobrowser scheme
 * links, and a file chooser round trip.
 */
package com.beldetor.activity.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.filter.util.PhotoBrowserActivity;
import com.beldetor.library.R;
import com.beldetor.library.helper.h5.api.BeldetorJavaInterface;
import com.beldetor.uni.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/** Job 14: the web page as the mini program's CustomModule.toWebPage opens it (url URL-decoded, title shown when showTitle is "1"). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonX5WebViewActivityTest {
    /**
     * The decoded form of the url argument sent by open; the activity must load exactly this.
     */
    private static final String URL = "https://h5.example/report/index.html?carId=12&from=app";

    private BackendServer server;

    @Before
    public void startToMiniProgram() throws Exception {
        // A new backend for each test; stopServer shuts it down, so no state carries into the next
        // test.
        server = AppRun.newProcess();
        AppRun.startToMiniProgram();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The mini program calls CustomModule.toWebPage with the URL encoded; the page it opened. */
    private static CommonX5WebViewActivity open(boolean showTitle) throws Exception {
        // The url is percent-encoded (%3A is ':', %2F is '/', %3F is '?', %3D is '=', %26 is '&')
        // and decodes to URL; showTitle goes as the string "1" or "0".
        AppRun.callCustomModule("toWebPage", "{\"url\":\"https%3A%2F%2Fh5.example%2Freport%2Findex.html%3FcarId%3D12%26from%3Dapp\","
                + "\"showTitle\":\"" + (showTitle ? 1 : 0) + "\",\"title\":\"检测报告\"}");
        // Takes the intent that toWebPage started and builds the activity from it.
        return AppRun.create(CommonX5WebViewActivity.class, AppRun.nextStarted(CommonX5WebViewActivity.class)).get();
    }

    private static WebView page(Activity activity) {
        // getView returns the system WebView held by the X5 view, which Robolectric's shadows can
        // inspect.
        return ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webviewDetail)).getView();
    }

    @Test
    public void loadsThePageUnderItsTitleAndTheBeldetorObjectAnswersFromResources() throws Exception {
        CommonX5WebViewActivity activity = open(true);
        assertEquals(URL, shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals("检测报告", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTitle).getVisibility());

        // The interface the page reaches as window.beldetor.
        BeldetorJavaInterface beldetor = (BeldetorJavaInterface) shadowOf(page(activity)).getJavascriptInterface("beldetor");
        assertEquals(activity.getString(R.string.host), beldetor.getHost());
        // The image host is checked against a literal, not a string resource like the other hosts.
        assertEquals("http://images.example/", beldetor.getImageHost());
        assertEquals(activity.getString(R.string.h5_report_host), beldetor.getReportHost());
        assertEquals(activity.getString(R.string.saasv5host), beldetor.getSaasv5host());
    }

    @Test
    public void facialRecognitionReturnsTheFaceId() throws Exception {
        CommonX5WebViewActivity activity = open(false);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutTitle).getVisibility());
        WebView page = page(activity);
        // true means the activity handled the link itself: it finishes with RESULT_OK and returns
        // the query's sourceType and faceID as string extras.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "beldetor://facialRecognition?sourceType=2&faceID=fa8c0e1d"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("sourceType"));
        assertEquals("fa8c0e1d", shadowOf(activity).getResultIntent().getStringExtra("faceID"));
        // ordinary links stay in the page
        assertTrue(!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://h5.example/next.html"));
    }

    @Test
    public void photoBrowserActionOpensTheBrowserAtTheChosenPicture() throws Exception {
        CommonX5WebViewActivity activity = open(true);
        WebView page = page(activity);
        // joinedImgUrls is passed on as one '|'-joined string, selectedIndex 1 picks the second
        // picture, and tag carries the page title.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "beldetor://photobrowser?joinedImgUrls=http://img.example/a.jpg|http://img.example/b.jpg&selectedIndex=1");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://img.example/a.jpg|http://img.example/b.jpg", browser.getStringExtra("imgUrls"));
        assertEquals(1, browser.getIntExtra("selectedIndex", -1));
        assertEquals("检测报告", browser.getStringExtra("tag"));

        // without the index parameter nothing opens
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "beldetor://photobrowser?joinedImgUrls=http://img.example/a.jpg");
        // getNextStartedActivity removes each intent it returns, so null shows that this second
        // link started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileChooserAnswersThePageWithThePickedFile() throws Exception {
        CommonX5WebViewActivity activity = open(true);
        // The camera and media-read permissions are granted before the page asks for a file.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WebView page = page(activity);
        // One-element arrays let the lambda record the answer, because captured locals must be
        // effectively final.
        Uri[][] chosen = new Uri[1][];
        boolean[] answered = new boolean[1];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // true means the client kept the callback and will answer it later.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> {
            chosen[0] = value;
            answered[0] = true;
        }, params));

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps the real pick intent in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/31");
        // The result sets only data and no ClipData, so the handler takes its single-Uri path.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(answered[0]);
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }
}
