/*
 * Starts an Alipay payment from an order string. alipayReq only logs and stops when the string is
 * empty. Otherwise payStart runs the SDK's PayTask on a new thread, wraps the returned map in an
 * AliPayResult, and posts it to the caller's Handler in a message whose what is SDK_ALIPAY_FLAG.
 */
package com.beldetor.library.web.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.beldetor.library.web.alipay.entity.AliPayResult;

import java.util.Map;

public class AliPayHelper {
    public static final int SDK_ALIPAY_FLAG = 2017;
    /**
     * This has to be an Activity, because payStart casts it when building the PayTask.
     */
    private Context mContext;

    public AliPayHelper(Context context) {
        this.mContext = context;
    }

    public void alipayReq(String str, Handler handler) {
        if (TextUtils.isEmpty(str)) {
            Log.i("alipay", "config error");
        } else {
            payStart(str, handler);
        }
    }

    private void payStart(final String str, final Handler handler) {
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Map<String, String> payV2 = new PayTask((Activity) AliPayHelper.this.mContext).payV2(str, true);
                AliPayResult aliPayResult = new AliPayResult(payV2);
                aliPayResult.getResult();
                aliPayResult.getResultStatus();
                Message message = new Message();
                message.what = SDK_ALIPAY_FLAG;
                message.obj = aliPayResult;
                handler.sendMessage(message);
            }
        };
        // The payment call runs on its own thread, so its outcome reaches the caller only through
        // the Handler message.
        new Thread(runnable).start();
    }
}
