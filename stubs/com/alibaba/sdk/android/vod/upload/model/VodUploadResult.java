// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), not served: the result of one upload.
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
}
