/*
 * Forwards X5 page events to the hosting page and drives an optional progress bar. The constructor
 * keeps the context as the listener only when it implements X5FileChooserListen. Without a
 * listener, titles and file choices go nowhere, and permission requests fall back to the default
 * handling. The page answers a file choice later through multiUploadImage or cancel, which pass
 * the result to the stored callback once and then clear it.
 */
package com.beldetor.library.helper.h5;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.beldetor.library.helper.h5.listen.X5FileChooserListen;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5网页：进度、标题、文件选择与授权请求交给页面（context 即 X5FileChooserListen）
 */
public class CommonX5WebChromeClient extends WebChromeClient {
    private X5FileChooserListen listen;
    private ProgressBar progressBar;
    /**
     * 等待选择结果的网页回调
     */
    private ValueCallback<Uri[]> filePathCallback;

    public CommonX5WebChromeClient(Context context, ProgressBar progressBar) {
        // A context that does not implement X5FileChooserListen leaves listen null, and each
        // callback below checks for that.
        this.listen = context instanceof X5FileChooserListen ? (X5FileChooserListen) context : null;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // Hidden at 100 and shown again for any lower value, so a new load brings the bar
            // back.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listen != null) {
            listen.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // an earlier chooser still waiting is answered with nothing
        cancel();
        // Kept so that multiUploadImage can answer it later.
        this.filePathCallback = filePathCallback;
        if (listen != null) {
            listen.fileChooserCallback(webView, filePathCallback, fileChooserParams);
        }
        // Returning true tells the WebView the choice is handled here. Without a listener, the
        // callback waits until cancel or the next chooser.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (listen != null) {
            listen.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    /**
     * 把选中的文件交给网页（null 或空数组为未选择），每次选择只回调一次
     */
    public void multiUploadImage(Uri[] uris) {
        // After the first answer the field is null, so later calls do nothing until a new chooser
        // stores a callback.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    }

    /**
     * 取消选择
     */
    public void cancel() {
        // Null tells the page that no file was chosen.
        multiUploadImage(null);
    }
}
