// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), not served: the client interface.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public interface VODUploadClient {
    /** Sets the base64 upload auth and address of a file; the app calls it from onUploadStarted. */
    void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress);

    /** Stops uploading: the files not yet started are dropped. */
    void stop();
}
