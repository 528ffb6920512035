/*
 * Bridges the OSS completion callback to a suspended coroutine. On success it resumes the
 * coroutine with an UploadResult built from the object key and its access URL. On failure it
 * resumes with an UploadException that carries both exception kinds.
 */
package com.beldetor.library.capture.edit.upload

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class OssUploadCallback(
    private val continuation: CancellableContinuation<CEVideoUploadManager.UploadResult>,
    private val token: CEVideoUploadManager.UploadStsToken,
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
        // If the continuation was cancelled or already completed, the callback returns without
        // resuming it, so a late or second callback has no effect.
        if (!continuation.isActive) return
        continuation.resume(
            CEVideoUploadManager.UploadResult(
                request.objectKey,
                CEVideoUploadManager.buildAccessUrl(token, request.objectKey),
                result,
            )
        )
    }

    override fun onFailure(
        request: PutObjectRequest,
        clientException: ClientException?,
        serviceException: ServiceException?,
    ) {
        // This uses the same guard as onSuccess. Either exception argument may be null, and both
        // are passed on unchanged.
        if (!continuation.isActive) return
        continuation.resumeWithException(
            CEVideoUploadManager.UploadException(
                objectKey = request.objectKey,
                clientException = clientException,
                serviceException = serviceException,
            )
        )
    }
}
