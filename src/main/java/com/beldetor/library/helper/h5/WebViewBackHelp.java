package com.beldetor.library.helper.h5;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * 处理X5 webview返回键逻辑类：X5 WebView 内的系统 WebView 交给 jsbridge 的同名类处理
 */
public class WebViewBackHelp extends com.beldetor.library.web.jsbridge.WebViewBackHelp {

    public WebViewBackHelp(Activity context, WebView wv) {
        super(context, wv != null ? wv.getView() : null);
    }
}
