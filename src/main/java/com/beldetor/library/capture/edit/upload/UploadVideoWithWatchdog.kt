package com.beldetor.library.capture.edit.upload

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs the real upload while a watchdog job watches the callback stream's idle window.
 *
 * The watchdog runs in a child coroutine. When it sees inactivity, it cancels the parent
 * scope, which cancels both the upload and the watchdog itself. The finally block also cancels the
 * watchdog so a completed or failed upload does not leave an orphan timer running.
 */
internal suspend fun CoroutineScope.uploadVideoWithWatchdog(
    localFilePath: String,
    objectKey: String,
    listener: CEVideoUploadManager.VideoUrlListener,
    terminalCallbackDelivered: AtomicBoolean
) {
    // Seeded with the start time so the first idle window counts from launch; only onProgress
    // refreshes it.
    val lastActiveAt = AtomicLong(System.currentTimeMillis())
    val parentScope = this
    val watchdogJob = launch {
        // Stops polling once any terminal callback has been delivered.
        while (isActive && !terminalCallbackDelivered.get()) {
            // Polling every 5 s means the timeout fires between 600 s and 605 s after the last
            // progress tick.
            delay(5000L)
            val idleMs = System.currentTimeMillis() - lastActiveAt.get()
            if (idleMs >= 600000L) {
                // Cancel the parent scope so the upload and watchdog unwind together.
                parentScope.cancel(
                    CEVideoUploadManager.CallbackIdleTimeoutException(
                        "Video upload timed out due to inactivity."
                    )
                )
            }
        }
    }

    try {
        val result = CEVideoUploadManager.uploadVideo(
            localFilePath = localFilePath,
            objectKey = objectKey,
            onProgress = { completed, total ->
                lastActiveAt.set(System.currentTimeMillis())
                CEVideoUploadManager.postToMainThread { listener.onProgress(completed, total) }
            }
        )
        CEVideoUploadManager.notifySuccess(listener, result.url, terminalCallbackDelivered)
    } catch (error: CEVideoUploadManager.CallbackIdleTimeoutException) {
        CEVideoUploadManager.notifyFailure(
            listener,
            CEVideoUploadManager.toUploadException(
                objectKey = objectKey,
                throwable = error,
                fallbackMessage = error.message ?: "Video upload timed out due to inactivity."
            ),
            terminalCallbackDelivered
        )
    } catch (error: CancellationException) {
        CEVideoUploadManager.notifyFailure(
            listener,
            CEVideoUploadManager.toUploadException(
                objectKey = objectKey,
                throwable = error,
                fallbackMessage = "Video upload was cancelled."
            ),
            terminalCallbackDelivered
        )
    } catch (error: CEVideoUploadManager.UploadException) {
        CEVideoUploadManager.notifyFailure(listener, error, terminalCallbackDelivered)
    } catch (error: Exception) {
        // Any other failure is wrapped with the objectKey, so listeners always get an
        // UploadException.
        CEVideoUploadManager.notifyFailure(
            listener,
            CEVideoUploadManager.toUploadException(objectKey, error),
            terminalCallbackDelivered
        )
    } finally {
        watchdogJob.cancel()
    }
}
