/*
 * Turns a WeChat share response into a local broadcast whose boolean extra is true only for
 * ERR_OK. The response is then passed on to the base class as well.
 */
package com.beldetor.store.wxapi;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetor.library.web.WXEntryBaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信回调页：分享结果以本地广播交给网页（JsApi）
 */
public class WXEntryActivity extends WXEntryBaseActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        // Only share responses are broadcast; other response types go straight to the base class.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Intent intent = new Intent(CODE_WX_SHARE_CALLBACK)
                    .putExtra(KEY_WX_SHARE_RESULT, baseResp.errCode == BaseResp.ErrCode.ERR_OK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Runs for every response type after any broadcast, so the base class also sees share
        // results.
        super.onResp(baseResp);
    }
}
