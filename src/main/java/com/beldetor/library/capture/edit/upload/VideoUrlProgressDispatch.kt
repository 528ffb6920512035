/*
 * Captures one (current, total) progress snapshot and replays it to VideoUrlListener.onProgress
 * when invoked.
 */
package com.beldetor.library.capture.edit.upload

internal class VideoUrlProgressDispatch(
    private val listener: CEVideoUploadManager.VideoUrlListener,
    private val current: Long,
    private val total: Long,
) : () -> Unit {
    override fun invoke() = listener.onProgress(current, total)
}
