package com.beldetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.web.JsPage;
import com.beldetor.library.web.R;
import com.beldetor.library.web.jsbridge.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 15: Alipay's face check returns through the realNameAuth link; the middle-desk screen hands the faceID to its page. */
@RunWith(RobolectricTestRunner.class)
public class CWIntentTransitionActivityTest {

    @Test
    public void realNameAuthLinkReturnsToTheMiddleDeskWhichHandsTheFaceIdToThePage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WebActivity.setToIntentClass(CWMiddleServiceActivity.class);
        ActivityController<CWMiddleServiceActivity> middle = Robolectric.buildActivity(CWMiddleServiceActivity.class,
                WebActivity.toSaasUrl(app, "https://common.service.example/middledeskservice/#/realname", "{}", false)).setup();
        WebView page = middle.get().findViewById(R.id.webview);

        // the page sends the user to the face check with its faceID and the app's return link
        JsPage.call(page, "openOutSideUrl", "{\"url\":\"https://facecheck.example/auth?callback=com.beldetor.store%3A%2F%2FrealNameAuth\","
                + "\"faceID\":\"fc-20261216\"}");
        assertEquals("facecheck.example", shadowOf(app).getNextStartedActivity().getData().getHost());
        middle.pause().stop();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.beldetor.store://realNameAuth?faceID=fc-20261216"));
        assertEquals(CWIntentTransitionActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(CWIntentTransitionActivity.class, link).setup().get().isFinishing());

        // back on the middle-desk screen: its onResume hands the faceID to the page (read before the fragment's
        // resume hands the page its data again: Robolectric's WebView keeps only the last script)
        middle.restart();
        middle.get().onResume();
        JSONObject answer = JsPage.answer(page);
        assertEquals(0, answer.getInt("code"));
        assertEquals("fc-20261216", answer.getString("data"));
    }

    @Test
    public void aReusedTransitionScreenHandlesTheNewLink() {
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<CWIntentTransitionActivity> transition =
                Robolectric.buildActivity(CWIntentTransitionActivity.class, new Intent(app, CWIntentTransitionActivity.class)).setup();
        assertFalse(transition.get().isFinishing());
        transition.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.beldetor.store://realNameAuth?faceID=fc-20261217")));
        assertTrue(transition.get().isFinishing());
    }
}
