// Stand-in for com.tencent.smtt.sdk.DownloadListener of Tencent X5 (TBS).
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
