/*
 * When invoked, delivers the finished video URL string to VideoUrlListener.onSuccess.
 */
package com.beldetor.library.capture.edit.upload

internal class VideoUrlSuccessNotifier(
    private val listener: CEVideoUploadManager.VideoUrlListener,
    private val videoUrl: String,
) : () -> Unit {
    override fun invoke() = listener.onSuccess(videoUrl)
}
