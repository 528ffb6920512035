/*
 * Offers a static init hook taking a Context; its body does nothing.
 */
package com.beldetor.library.web.weixinpay;

import android.content.Context;

public class CheckWXDisplay {
    public static void init(Context context) {
    }
}
