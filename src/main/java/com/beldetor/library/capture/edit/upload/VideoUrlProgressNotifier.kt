/*
 * Progress lambda that records the activity time and posts each value to the listener through
 * CEVideoUploadManager.postToMainThread.
 */
package com.beldetor.library.capture.edit.upload

import java.util.concurrent.atomic.AtomicLong

internal class VideoUrlProgressNotifier(
    private val lastActiveAt: AtomicLong,
    private val listener: CEVideoUploadManager.VideoUrlListener,
) : (Long, Long) -> Unit {
    override fun invoke(current: Long, total: Long) {
        // The time is stamped before posting, so the activity is recorded even if the main-thread
        // dispatch runs late.
        lastActiveAt.set(System.currentTimeMillis())
        CEVideoUploadManager.postToMainThread(
            VideoUrlProgressDispatch(listener, current, total)
        )
    }
}
