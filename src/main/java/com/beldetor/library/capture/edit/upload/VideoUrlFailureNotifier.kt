/*
 * When invoked, unpacks an UploadException into VideoUrlListener.onFailure, in the same way as
 * UploadFailureNotifier does for UploadListener.
 */
package com.beldetor.library.capture.edit.upload

internal class VideoUrlFailureNotifier(
    private val listener: CEVideoUploadManager.VideoUrlListener,
    private val exception: CEVideoUploadManager.UploadException,
) : () -> Unit {
    override fun invoke() = listener.onFailure(
        exception.objectKey,
        exception.clientException,
        exception.serviceException,
    )
}
