/*
 * Wraps an OSS client bound to a single bucket and starts asynchronous file uploads into it, with
 * progress and completion reported through callbacks.
 */
package com.beldetor.library.helper.oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads files into one bucket of Aliyun OSS.
 */
public class OssService {
    private final OSSClient ossClient;
    private final String bucket;

    public OssService(OSSClient ossClient, String bucket) {
        this.ossClient = ossClient;
        this.bucket = bucket;
    }

    /** Puts the file under the object key; the callbacks report progress and the result. */
    public OSSAsyncTask<PutObjectResult> asyncPutImage(String objectKey, String filePath,
                                                       UploadCallback<PutObjectRequest, PutObjectResult> callback,
                                                       OSSProgressCallback<PutObjectRequest> progressCallback) {
        // The request names the fixed bucket, the object key and the local file path to upload.
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, filePath);
        request.setProgressCallback(progressCallback);
        // Returns at once; the completion callback receives the result or the failure.
        return ossClient.asyncPutObject(request, callback);
    }
}
