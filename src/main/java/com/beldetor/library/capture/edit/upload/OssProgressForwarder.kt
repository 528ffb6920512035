/*
 * Adapts OSS put-object progress events into an optional (current, total) lambda and drops the
 * request argument.
 */
package com.beldetor.library.capture.edit.upload

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

internal class OssProgressForwarder(
    private val progressCallback: ((Long, Long) -> Unit)?,
) : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        // A null callback means progress events are ignored.
        progressCallback?.invoke(currentSize, totalSize)
    }
}
