/*
 * Runs one video upload alongside a watchdog coroutine launched in the same scope, which shares
 * the lastProgressAt timestamp that every progress tick refreshes. The upload result, or whichever
 * exception it throws, becomes a success or failure notification through the manager, each given
 * the shared terminalCallbackDelivered flag. The watchdog is cancelled in finally, so it does not
 * outlive the upload.
 */
package com.beldetor.library.capture.edit.upload

import com.beldetor.library.capture.edit.upload.CEVideoUploadManager.CallbackIdleTimeoutException
import com.beldetor.library.capture.edit.upload.CEVideoUploadManager.UploadException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 执行视频上传并处理回调与异常。
 */
internal suspend fun CoroutineScope.uploadVideoWatched(
    localFilePath: String,
    objectKey: String,
    saveRequest: CEVideoUploadManager.SaveVideoUploadRequest,
    saveHeaders: Map<String, String>,
    listener: CEVideoUploadManager.UploadListener,
    terminalCallbackDelivered: AtomicBoolean,
) {
    // Seeded with the start time, so before any progress tick the watchdog reads the launch moment
    // rather than zero.
    val lastProgressAt = AtomicLong(System.currentTimeMillis())
    // 看门狗协程，上传结束（无论成功或失败）后取消。
    val watchdogJob = launch { watchUploadCallbacks(this@uploadVideoWatched, terminalCallbackDelivered, lastProgressAt) }

    try {
        val result = CEVideoUploadManager.uploadVideo(
            localFilePath = localFilePath,
            objectKey = objectKey,
            saveRequest = saveRequest,
            saveHeaders = saveHeaders,
            onProgress = uploadProgressCallback(lastProgressAt, listener),
        )

        CEVideoUploadManager.notifySuccess(listener, result, terminalCallbackDelivered)
    } catch (e: CallbackIdleTimeoutException) {
        // An idle timeout keeps its own message when it has one; otherwise a default inactivity
        // text is used.
        CEVideoUploadManager.notifyFailure(
            listener,
            CEVideoUploadManager.toUploadException(
                objectKey,
                e,
                e.message ?: "Video upload timed out due to inactivity.",
            ),
            terminalCallbackDelivered,
        )
    } catch (e: CancellationException) {
        // Cancellation, including coroutine cancellation, is reported to the listener as a failure
        // with a fixed message.
        CEVideoUploadManager.notifyFailure(
            listener,
            CEVideoUploadManager.toUploadException(objectKey, e, "Video upload was cancelled."),
            terminalCallbackDelivered,
        )
    } catch (e: UploadException) {
        // Already an UploadException, so it is passed on without wrapping.
        CEVideoUploadManager.notifyFailure(listener, e, terminalCallbackDelivered)
    } catch (e: Exception) {
        CEVideoUploadManager.notifyFailure(
            listener,
            CEVideoUploadManager.toUploadException(objectKey, e),
            terminalCallbackDelivered,
        )
    } finally {
        // Runs on every exit path; otherwise the launched watchdog would keep running as a child
        // of the caller's scope.
        watchdogJob.cancel()
    }
}

/**
 * Marks each progress tick as activity for the watchdog and hands it to the listener on the main thread.
 */
internal fun uploadProgressCallback(
    lastProgressAt: AtomicLong,
    listener: CEVideoUploadManager.UploadListener,
): (Long, Long) -> Unit = { currentSize, totalSize ->
    lastProgressAt.set(System.currentTimeMillis())
    CEVideoUploadManager.postToMainThread { listener.onProgress(currentSize, totalSize) }
}
