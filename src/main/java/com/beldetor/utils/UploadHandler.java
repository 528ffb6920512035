/*
 * Turns a web page's file-input request into a system picker intent, and turns the picker's result
 * into the Uri array the page expects. openFileChooser stores the page's callback and returns a
 * chooser for the caller to start. The caller passes the activity result to onResultOnJianRong.
 * The stored callback is only kept and cleared here.
 */
package com.beldetor.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页文件选择：按网页要求的类型打开系统文件选择，并把选择结果转成 Uri[]
 */
public class UploadHandler {
    private Activity activity;
    /**
     * 网页等待结果的回调（结果由页面的 chrome client 交回）
     */
    private ValueCallback<Uri[]> uploadMessage;

    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 选择文件的意图；accept 为空时不限类型，可多选时允许多选
     */
    public Intent openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessage = filePathCallback;
        List<String> types = new ArrayList<>();
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            for (String type : fileChooserParams.getAcceptTypes()) {
                if (!TextUtils.isEmpty(type)) {
                    types.add(type.trim());
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        if (types.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // Null params give a single-pick chooser with no type limit.
        if (fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return Intent.createChooser(intent, "选择文件");
    }

    /**
     * 选择结果：未选择（取消或无数据）为 null
     */
    public Uri[] onResultOnJianRong(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        // Multi-pick results arrive as ClipData, and the array keeps the picker's order.
        if (clipData != null && clipData.getItemCount() > 0) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
        // A single pick comes in getData; with neither, the result is null, the same as a cancel.
        return data.getData() != null ? new Uri[]{data.getData()} : null;
    }

    /**
     * openFileChooser stores a new callback on its next call.
     */
    public void clearUploadMessage() {
        uploadMessage = null;
    }
}
