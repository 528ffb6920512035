package com.beldetor.library.web.jsbridge.listen;

import android.net.Uri;
import android.webkit.WebView;

/**
 * shouldOverrideUrlLoading
 */
public interface WebViewClientListen {
    /**
     * @param action: action to be performed
     * @param uri: the url that triggered the action
     * */
    void actionCallback(String action, Uri uri);

    /**
     * Receives the WebView together with the url of the new page.
     */
    void newPageCallback(WebView view, String url);
}
