/*
 * Handles callbacks from the WeChat Open SDK. On creation it builds an IWXAPI from the app id kept
 * in BusData and passes the launching intent to the SDK, which then calls onReq or onResp on this
 * activity. The activity closes as soon as a response arrives.
 */
package com.beldetor.library.web;

import android.app.Activity;
import android.os.Bundle;

import com.beldetor.library.web.constant.BusData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    public static final String CODE_WX_SHARE_CALLBACK = "code_wx_share_callback";
    public static final String KEY_WX_SHARE_RESULT = "key_wx_share_result";
    private IWXAPI iwxapi;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The app id is read from shared static state, so other code has to fill it in before
        // WeChat launches this activity.
        IWXAPI createWXAPI = WXAPIFactory.createWXAPI(this, BusData.wxAppId);
        this.iwxapi = createWXAPI;
        createWXAPI.handleIntent(getIntent(), this);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        baseResp.getType();
        // Finishing on every response hands control back once WeChat has delivered its result.
        finish();
    }
}
