/*
 * Contract between an X5 WebView chrome client and its host for file choosing, page titles and
 * permission requests. The int constants are the type codes passed to the single-argument
 * fileChooserCallback.
 */
package com.beldetor.library.helper.h5.listen;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 文件选择回调
 */
public interface X5FileChooserListen {

    //选择：相册/拍照
    int PHOTO_ALBUM_CAMERA_CHOICE = 10;
    //选择：相册
    int PHOTO_ALBUM = 11;
    //选择：拍照
    int PHOTO_CAMERA = 12;
    //多选
    int MULTI_PHOTO = 13;
    //选择：相册/拍照(包含视频)
    int VIDEO_ALBUM_CAMERA_CHOICE = 14;

    /**
     * 打开文件选择器
     *
     * @param type
     */
    void fileChooserCallback(int type);


    /**
     * Overload that receives the X5 file-chooser callback itself, so the implementer can deliver
     * the chosen Uri array through filePathCallback.
     */
    void fileChooserCallback(WebView webView, ValueCallback<Uri[]> filePathCallback,
                             WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * 标题
     *
     * @param webView
     * @param s
     */
    void onReceivedTitle(WebView webView, String s);

    /**
     * 授权请求
     *
     * @param permissionRequest
     */
    void onPermissionRequest(PermissionRequest permissionRequest);
}
