// Stand-in for com.tencent.smtt.sdk.WebViewClient of Tencent X5 (TBS): the page callbacks the app uses,
// called by the X5 WebView stand-in from the system WebView's client.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    /** True when the app handled the URL itself; false lets the WebView load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
