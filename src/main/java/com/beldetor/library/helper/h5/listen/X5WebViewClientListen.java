/*
 * Callback contract for web page loads: one method when a new page finishes loading, and two
 * overloads for actions a page requests.
 */
package com.beldetor.library.helper.h5.listen;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页加载回调
 */
public interface X5WebViewClientListen {

    /**
     * 新页面加载完成
     */
    void newPageCallback(WebView webView, String url);

    /**
     * 页面请求的动作（beldetor://动作?参数）
     */
    void actionCallback(WebView webView, String action, Uri uri);

    void actionCallback(String action, Uri uri);
}
