/*
 * Implements the page-facing calls of BeldetorJavaInterface against the hosting activity.
 * JavaScript calls arrive off the UI thread, so methods that touch views or dialogs post their
 * work with runOnUiThread. goUrl, goPhotoBrowser and log start activities or log directly. Views
 * are looked up by id in the activity, so a layout without layoutTitle, tvTitleRight or
 * webviewDetail changes the result or turns the call into a no-op.
 */
package com.beldetor.library.helper.h5.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.util.Utils;
import com.beldetor.library.web.view.photobrowser.PhotoBrowserActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 网页 JS 对象 "beldetor"：返回、打开网页、进度、提示、浏览图片、标题栏保存按钮
 */
public class BeldetorJsApi extends BeldetorJavaInterface {
    private static final String TAG = "BeldetorJsApi";

    /**
     * Created by the first showActive and reused afterwards, so later calls only change its
     * message.
     */
    private ProgressDialog progressDialog;

    public BeldetorJsApi(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isHideNativeNavigation() {
        View layoutTitle = activity.findViewById(R.id.layoutTitle);
        // The native title counts as hidden when the layout has no layoutTitle or when it is
        // INVISIBLE or GONE.
        return layoutTitle == null || layoutTitle.getVisibility() != View.VISIBLE;
    }

    @Override
    @JavascriptInterface
    public void goBack() {
        activity.runOnUiThread(() -> activity.onBackPressed());
    }

    /**
     * 没有可跳转的原生页面编号，只记录
     */
    @Override
    @JavascriptInterface
    public void goPage(String pageCode, String param) {
        Log.i(TAG, "goPage " + pageCode + " " + param);
    }

    /**
     * 在新的同类页面中打开网页
     */
    @Override
    @JavascriptInterface
    public void goUrl(String url) {
        if (Utils.stringIsValid(url)) {
            // Starts another instance of the current activity class with the address under the
            // extra "url". An address that Utils.stringIsValid rejects is ignored.
            activity.startActivity(new Intent(activity, activity.getClass()).putExtra("url", url));
        }
    }

    @Override
    @JavascriptInterface
    public void showActive(String message) {
        activity.runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(activity, message);
            }
            // The message is set again because a reused dialog would otherwise keep its old text.
            progressDialog.setMessage(message);
            progressDialog.show();
        });
    }

    @Override
    @JavascriptInterface
    public void hideActive() {
        activity.runOnUiThread(() -> {
            // Calling hideActive before any showActive does nothing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void alert(String message) {
        activity.runOnUiThread(() -> Utils.alert(activity, message));
    }

    @Override
    @JavascriptInterface
    public void goPhotoBrowser(String[] urls, String[] titles, int currentIndex) {
        // Nothing opens for a null or empty list.
        if (urls == null || urls.length == 0) {
            return;
        }
        Intent intent = new Intent(activity, PhotoBrowserActivity.class)
                .putStringArrayListExtra("imgList", new ArrayList<>(Arrays.asList(urls)))
                .putExtra("selectedIndex", currentIndex);
        // titles is optional, and when given it is not matched against urls in length.
        if (titles != null) {
            intent.putStringArrayListExtra("itemsIntro", new ArrayList<>(Arrays.asList(titles)));
        }
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void log(String message) {
        Log.i(TAG, Utils.toString(message));
    }

    @Override
    @JavascriptInterface
    public void showTips(String message) {
        activity.runOnUiThread(() -> Utils.toast(activity, message));
    }

    /**
     * 标题栏右侧显示保存按钮，点击时调用网页的 functionName()
     */
    @Override
    @JavascriptInterface
    public void addSaveBtn(String text, String functionName) {
        activity.runOnUiThread(() -> {
            TextView tvTitleRight = activity.findViewById(R.id.tvTitleRight);
            WebView webView = activity.findViewById(R.id.webviewDetail);
            // Both views are looked up on each call, and if either id is missing the button stays
            // as it was.
            if (tvTitleRight == null || webView == null) {
                return;
            }
            tvTitleRight.setText(text);
            tvTitleRight.setVisibility(View.VISIBLE);
            // A click runs the named function in that WebView, with the name inserted as given:
            // "save" becomes javascript:save().
            tvTitleRight.setOnClickListener(v -> webView.loadUrl("javascript:" + functionName + "()"));
        });
    }
}
