/*
 * Checks the bridge's payment and share calls when no WeChat or Alipay app is present. Each test
 * gets a fresh page from page(), calls a bridge handler and reads the page's latest answer. For
 * WeChat, the SDK's response is fed in afterwards: the store's entry activity is created and its
 * onResp is called, and the result must reach the page as a new answer. The Alipay test polls,
 * because its answer is posted from another thread and arrives only once the main looper runs.
 */
package com.beldetor.library.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.beldetor.library.web.constant.BusData;
import com.beldetor.library.web.jsbridge.WebActivity;
import com.beldetor.store.wxapi.WXEntryActivity;
import com.beldetor.store.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 19 and 20: WeChat share and pay, Alipay, from the middle-desk page's bridge. No WeChat or Alipay app is installed. */
@RunWith(RobolectricTestRunner.class)
public class PagePaymentShareTest {

    /**
     * Sets the static BusData.wxAppId before the page opens, so the WeChat handlers find an app id
     * already set. Every test calls this first.
     */
    private WebView page() {
        BusData.wxAppId = "wx5f1d0c2e9a7b3c4d";
        return MiddleDeskPageTest.webView(MiddleDeskPageTest.open(MiddleDeskPageTest.URL, null));
    }

    @Test
    public void weChatPayFailsWithoutTheAppAndAResponseReachesThePage() throws Exception {
        WebView page = page();
        // A complete payment request; with no app installed, the handler answers code -1 at once.
        JsPage.call(page, "toWeChatPay", "{\"prepayId\":\"wx201410272009395522657a690389285100\",\"nonceStr\":\"5K8264ILTKCH16CQ\","
                + "\"mchId\":\"1900000109\",\"packageParams\":\"Sign=WXPay\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}");
        JSONObject answer = JsPage.answer(page);
        assertEquals(-1, answer.getInt("code"));
        assertEquals("微信支付失败，请检查您的微信是否正常。", answer.getString("message"));

        // WeChat's answer to an earlier order arrives at the pay entry screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The entry screen finishes after passing the response on. ERR_OK becomes code 0 with the
        // success message in the page's latest answer.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        answer = JsPage.answer(page);
        assertEquals(0, answer.getInt("code"));
        assertEquals("支付成功", answer.getString("message"));
    }

    @Test
    public void shareTextAndWebpageThenWeChatsAnswerReachesThePage() throws Exception {
        WebView page = page();
        // Type 1 and type 4 requests are sent, one on each calling path. Neither answers the page
        // by itself; the page's result comes only from the entry screen below.
        JsPage.call(page, "toShareWeChat", "{\"type\":1,\"scene\":0,\"data\":{\"title\":\"车况报告\",\"description\":\"d\"}}");
        JsPage.callInBackground(page, "toShareWeChat", "{\"type\":4,\"scene\":1,\"data\":{\"title\":\"车况报告\","
                + "\"webpageUrl\":\"https://report.example/r/1\"}}");
        assertNull(JsPage.answer(page));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A user cancel reaches the page as code -1 with an empty message.
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        JSONObject answer = JsPage.answer(page);
        assertEquals(-1, answer.getInt("code"));
        assertEquals("", answer.getString("message"));
    }

    @Test
    public void anImageThatCannotBeLoadedIsNotShared() throws Exception {
        WebView page = page();
        // Type 2 shares an image; a path with no file behind it makes the handler answer -1, which
        // awaitAnswer waits for.
        JsPage.callInBackground(page, "toShareWeChat", "{\"type\":2,\"data\":{\"imageUrl\":\"/no/such/picture.jpg\"}}");
        JSONObject answer = JsPage.awaitAnswer(page, -1);
        assertEquals("图片分享失败", answer.getString("message"));
    }

    @Test
    public void aliPayAnswersUnpaidAndAnOrderlessCallIsIgnored() throws Exception {
        WebView page = page();
        // Without orderStr the call is dropped: after 200 ms of real time the page still has no
        // answer.
        JsPage.call(page, "toAliPay", "{}");
        SystemClock.sleep(200);
        assertNull(JsPage.answer(page));

        JsPage.call(page, "toAliPay", "{\"orderStr\":\"app_id=2015052600090779&biz_content=%7B%22out_trade_no%22%3A%2270501111111S001111119%22%7D&sign=x\"}");
        JSONObject answer = null;
        // Polls up to 300 times at 100 ms, about 30 s in all, idling the main looper each round so
        // that an answer posted from the payment thread is delivered. With no payment app the
        // result is code -1 with the failure message.
        for (int i = 0; i < 300 && answer == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            answer = JsPage.answer(page);
        }
        assertNotNull(answer);
        assertEquals(-1, answer.getInt("code"));
        assertEquals("支付失败", answer.getString("message"));
    }
}
