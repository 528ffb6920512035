/*
 * Abstract bridge that a WebView page calls into through methods marked with JavascriptInterface.
 * Subclasses supply navigation, progress, alert, photo, log, toast and save-button actions. The
 * concrete getters read host strings from the resources of the held activity. The activity must be
 * set, since every getter dereferences it. isHideNativeNavigation has no JavascriptInterface mark,
 * so it is meant for native callers rather than the page.
 */
package com.beldetor.library.helper.h5.api;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.beldetor.library.R;

/**
 * JavaScript调用Java接口的基类
 */
public abstract class BeldetorJavaInterface {
    /**
     * Shared with subclasses; the resource and package-name lookups below all go through it.
     */
    protected Activity activity;

    public BeldetorJavaInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否隐藏原生导航
     *
     * @return
     */
    public abstract boolean isHideNativeNavigation();

    /**
     * 返回上一个页面
     */
    @JavascriptInterface
    public abstract void goBack();

    /**
     * 跳转到某个原生页面
     *
     * @param pageCode
     * @param param
     */
    @JavascriptInterface
    public abstract void goPage(String pageCode, String param);

    /**
     * 跳转到某个H5页面
     *
     * @param url
     */
    @JavascriptInterface
    public abstract void goUrl(String url);

    /**
     * 显示进度条
     *
     * @param message
     */
    @JavascriptInterface
    public abstract void showActive(String message);

    /**
     * 隐藏进度条
     */
    @JavascriptInterface
    public abstract void hideActive();

    /**
     * 提示信息
     *
     * @param message
     */
    @JavascriptInterface
    public abstract void alert(String message);

    /**
     * 浏览多张图片
     *
     * @param urls
     * @param titles
     * @param currentIndex
     */
    @JavascriptInterface
    public abstract void goPhotoBrowser(String[] urls, String[] titles, int currentIndex);

    /**
     * 日志
     *
     * @param message
     */
    @JavascriptInterface
    public abstract void log(String message);

    /**
     * 接口地址
     *
     * @return
     */
    @JavascriptInterface
    public String getHost() {
        return activity.getResources().getString(R.string.host);
    }

    /**
     * 图片地址
     *
     * @return
     */
    @JavascriptInterface
    public String getImageHost() {
        // Lowercased first, so the matches below are case-insensitive, and the returned prefix
        // comes back lowercase too.
        String mobilePath = activity.getResources().getString(R.string.image_mobile_path).toLowerCase();
        // With "/images/" present, the cut keeps its leading slash: for "abc/images/x" the index
        // is 3, plus 1 gives "abc/". Otherwise the cut stops just before "/car/" and drops that
        // slash. If neither marker is present, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        return mobilePath.substring(0, mobilePath.contains("/images/") ? mobilePath.indexOf("/images/") + 1 : mobilePath.indexOf("/car/"));
    }

    /**
     * 报告web地址
     *
     * @return
     */
    @JavascriptInterface
    public String getReportHost() {
        // Chooses the UAT report host when the lowercased package name contains ".uat", and the
        // normal one otherwise.
        return activity.getPackageName().toLowerCase().contains(".uat") ? activity.getResources().getString(R.string.h5_report_host_uat)
                : activity.getResources().getString(R.string.h5_report_host);
    }

    /**
     * saas地址
     *
     * @return
     */
    @JavascriptInterface
    public String getSaasv5host() {
        return activity.getResources().getString(R.string.saasv5host);
    }

    /**
     * H5 图片地址
     *
     * @return
     */
    @JavascriptInterface
    public String getH5ImageHost() {
        return activity.getResources().getString(R.string.h5_image_mobile_path);
    }

    /**
     * 显示TOAST消息
     *
     * @param message
     */
    @JavascriptInterface
    public abstract void showTips(String message);

    /**
     * 在标题栏新增保存按钮和保存回调
     *
     * @param text
     * @param functionName
     */
    @JavascriptInterface
    public abstract void addSaveBtn(String text, String functionName);
}
