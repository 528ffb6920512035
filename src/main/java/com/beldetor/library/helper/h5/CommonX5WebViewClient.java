/*
 * Decides for each URL whether the X5 WebView loads it or hands it to the listener as a page
 * action. It shows the progress bar from page start to page finish, and on finish it also reports
 * the URL through newPageCallback.
 */
package com.beldetor.library.helper.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.beldetor.library.helper.h5.listen.X5WebViewClientListen;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5网页加载：beldetor:// 地址交给页面动作处理，其他地址在网页内打开
 */
public class CommonX5WebViewClient extends WebViewClient {
    /**
     * 页面动作协议
     */
    public static final String ACTION_SCHEME = "beldetor";

    private Context context;
    private X5WebViewClientListen listen;
    private ProgressBar progressBar;

    public CommonX5WebViewClient(Context context, X5WebViewClientListen listen, ProgressBar progressBar) {
        this.context = context;
        this.listen = listen;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!ACTION_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        // the action is the host: beldetor://go=back, beldetor://facialRecognition?faceID=...
        String action = uri.getHost();
        // Both actionCallback overloads run for each action, the one with the view first.
        if (listen != null) {
            listen.actionCallback(view, action, uri);
            listen.actionCallback(action, uri);
        }
        // Action URLs are consumed even without a listener, so they are never loaded as pages.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hidden on every finished load, whatever onProgressChanged last set.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (listen != null) {
            listen.newPageCallback(view, url);
        }
    }
}
