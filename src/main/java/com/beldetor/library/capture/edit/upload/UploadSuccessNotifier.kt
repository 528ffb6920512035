/*
 * When invoked, passes an UploadResult and its raw OSS result to UploadListener.onSuccess.
 */
package com.beldetor.library.capture.edit.upload

internal class UploadSuccessNotifier(
    private val listener: CEVideoUploadManager.UploadListener,
    private val uploadResult: CEVideoUploadManager.UploadResult,
) : () -> Unit {
    override fun invoke() = listener.onSuccess(uploadResult, uploadResult.result)
}
