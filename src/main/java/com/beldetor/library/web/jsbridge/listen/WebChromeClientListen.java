/*
 * Receives show and hide events for a web page's custom view, with its callback.
 */
package com.beldetor.library.web.jsbridge.listen;

import android.view.View;
import android.webkit.WebChromeClient;

public interface WebChromeClientListen {

    void onHideCustomView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

}
