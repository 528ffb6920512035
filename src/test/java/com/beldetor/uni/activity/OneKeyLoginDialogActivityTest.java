/*
 * Tests the one-key login page in two ways. In the first, the whole app runs: the mini program
 * calls toOneKeyLogin, and the page's result is handed back to the mini program's activity until
 * its callback receives JSON. In the second, a plain FragmentActivity starts the page for a result
 * and the auth dialog is clicked directly. CarrierGateway.answer sets what the carrier hands back,
 * and the @After reset clears it for the next test. Each click on the dialog is followed by idling
 * the main looper, so the page's result is set before it is checked.
 */
package com.beldetor.uni.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.beldetor.R;
import com.beldetor.uni.AppRun;

import cn.jiguang.verifysdk.api.CarrierGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 21: one-key login from the mini program's CustomModule.toOneKeyLogin (both forms) to its callback; the page's rules as that starts it (request 2002). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OneKeyLoginDialogActivityTest {

    @After
    public void noGateway() {
        CarrierGateway.reset();
    }

    /** A China Mobile SIM with mobile data on, whose carrier answers with the given token. */
    private static void carrierAnswers(String token) {
        TelephonyManager tm = (TelephonyManager) ApplicationProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setDataEnabled(true);
        CarrierGateway.answer("138****8000", token);
    }

    /**
     * click and request code 2002 are passed to startOneKeyLoginForResult. The intent queued on
     * the caller is taken and used to create the page, and idling lets the auth dialog show.
     */
    private static Activity start(boolean click) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OneKeyLoginDialogActivity.startOneKeyLoginForResult(caller, click, 2002);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(OneKeyLoginDialogActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void click(Dialog authPage, String tag) {
        authPage.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page must finish with RESULT_OK. The default of 1 in getIntExtra means a missing action
     * fails every check here, since the expected actions are 0 and 3.
     */
    private static void assertAnswer(Activity page, int action, String token) {
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        assertEquals(action, data.getIntExtra("action", 1));
        assertEquals(token, data.getStringExtra("token"));
        assertNull(data.getStringExtra("errorMsg"));
    }

    /** The mini program calls toOneKeyLogin (json null: the deprecated form); the page's answer reaches its callback. */
    private static String login(String json, String token) throws Exception {
        BackendServer server = AppRun.newProcess();
        try {
            DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
            // The carrier is set up only after the app has started, so the start itself runs with
            // the default telephony state. A null token skips it, which is the no-network case in
            // the first test.
            if (token != null) carrierAnswers(token);
            AppRun.Answers answers = AppRun.callCustomModule("toOneKeyLogin", json);
            // nextStarted returns the intent only when the next queued activity is the login page,
            // which is then created and resumed here from that intent.
            Intent started = AppRun.nextStarted(OneKeyLoginDialogActivity.class);
            Activity page = AppRun.create(OneKeyLoginDialogActivity.class, started).get();
            AppRun.await(() -> true);
            if (token != null) {
                // Both clicks use the latest dialog, the auth page shown once the page resumed;
                // the privacy box is ticked before the login button.
                click(ShadowDialog.getLatestDialog(), "privacyBox");
                click(ShadowDialog.getLatestDialog(), "logBtn");
            }
            // The page's result code and intent are delivered to the mini program's activity,
            // which turns them into the callback's first answer.
            AppRun.returnResult(miniProgram, started, page);
            return answers.first();
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutCarrierNetworkAnswersActionZeroAndTellsWhy() throws Exception {
        // Without a carrier network, action is 0 and token and errorMsg come back as empty strings
        // rather than missing.
        assertEquals("{\"action\":0,\"token\":\"\",\"errorMsg\":\"\"}", login(null, null));
        assertEquals("当前网络环境不支持, 请检查手机是否开启了移动网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedNumberHandsTheTokenThrough() throws Exception {
        // {click:0} is the current form; the gateway's token is passed through unchanged with
        // action 1.
        assertEquals("{\"action\":1,\"token\":\"token-6000\",\"errorMsg\":\"\"}", login("{\"click\":0}", "token-6000"));
    }

    @Test
    public void tokenRefusedAnswersActionZeroWithItsMessage() {
        // A null token is a refused one: the page still finishes with RESULT_OK, but with action 0
        // and no token extra.
        carrierAnswers(null);
        Activity page = start(true);
        Dialog authPage = ShadowDialog.getLatestDialog();

        click(authPage, "privacyBox");
        click(authPage, "logBtn");

        assertAnswer(page, 0, null);
        assertEquals("获取loginToken失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerClosesThePageWithActionThree() {
        carrierAnswers("token-6000");
        Activity page = start(false);
        Dialog authPage = ShadowDialog.getLatestDialog();

        // The register view is found by id rather than by tag; clicking it closes the dialog and
        // answers action 3.
        authPage.findViewById(R.id.tvRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertAnswer(page, 3, null);
        assertTrue(!authPage.isShowing());
    }
}
