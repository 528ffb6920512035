/*
 * When invoked, hands an UploadException's object key and its client and service exceptions to
 * UploadListener.onFailure.
 */
package com.beldetor.library.capture.edit.upload

internal class UploadFailureNotifier(
    private val listener: CEVideoUploadManager.UploadListener,
    private val exception: CEVideoUploadManager.UploadException,
) : () -> Unit {
    override fun invoke() = listener.onFailure(
        exception.objectKey,
        exception.clientException,
        exception.serviceException,
    )
}
