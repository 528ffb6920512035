/*
 * Receives WeChat's payment result. The IWXAPI, built with the app id, hands the launching Intent
 * to onResp. onResp broadcasts a true or false result locally and closes the page. It uses the
 * same action and extra keys as the library's WXPayEntryActivity, so receivers registered for
 * those keys get the result.
 */
package com.beldetor.store.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetor.library.web.constant.BusData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import static com.beldetor.library.web.weixinpay.activity.WXPayEntryActivity.CODE_WX_PAY_CALLBACK;
import static com.beldetor.library.web.weixinpay.activity.WXPayEntryActivity.KEY_WX_PAY_RESULT;

/**
 * 微信支付回调页：支付结果以本地广播交给网页（JsApi），然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BusData.wxAppId);
        // The result arrives in the launching Intent, so it is handled as soon as the page is
        // created.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent so that getIntent returns it, then handles it the same way as at
        // creation.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are broadcast. The flag is true only for ERR_OK, so a cancelled
        // payment and a failed one both read as false.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(CODE_WX_PAY_CALLBACK)
                    .putExtra(KEY_WX_PAY_RESULT, baseResp.errCode == BaseResp.ErrCode.ERR_OK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // The page finishes for every response type, pay or not, so it never stays on screen.
        finish();
    }
}
