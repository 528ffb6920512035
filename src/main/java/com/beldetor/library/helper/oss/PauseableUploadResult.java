/*
 * Rebuilds a finished multipart upload result as a PauseableUploadResult by copying its bucket,
 * key, ETag, location, request id, headers and status code.
 */
package com.beldetor.library.helper.oss;

import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;

/**
 * OSS断点续传上传结果
 */
public class PauseableUploadResult extends CompleteMultipartUploadResult {

    /**
     * result must be non-null; only the seven fields set here are carried over.
     */
    public PauseableUploadResult(CompleteMultipartUploadResult result) {
        this.setBucketName(result.getBucketName());
        this.setObjectKey(result.getObjectKey());
        this.setETag(result.getETag());
        this.setLocation(result.getLocation());
        this.setRequestId(result.getRequestId());
        this.setResponseHeader(result.getResponseHeader());
        this.setStatusCode(result.getStatusCode());
    }
}
