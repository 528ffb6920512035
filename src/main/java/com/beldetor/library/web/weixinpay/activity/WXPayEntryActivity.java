/*
 * Holds two string constants, one for the pay result status and one for the pay callback marker.
 */
package com.beldetor.library.web.weixinpay.activity;

public class WXPayEntryActivity {

    /**微信支付结果状态标识*/
    public static final String KEY_WX_PAY_RESULT = "key_wx_pay_result";
    /**微信支付结果回调处理标识*/
    public static final String CODE_WX_PAY_CALLBACK = "code_wx_pay_callback";

}
