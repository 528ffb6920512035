package com.beldetor.library.capture.edit.upload

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.watchUploadCallbacks(
    parentScope: CoroutineScope,
    terminalCallbackDelivered: AtomicBoolean,
    lastActiveAt: AtomicLong,
) {
    // Every five seconds, cancels the parent scope once no callback activity
    // has been seen for ten minutes; stops when a terminal callback arrived.
    if (!isActive || terminalCallbackDelivered.get()) return
    delay(5000L)
    while (true) {
        // Last activity 601000 ms ago gives elapsed >= 600000, so cancellation fires.
        val elapsed = System.currentTimeMillis() - lastActiveAt.get()
        if (elapsed >= 600000L) {
            parentScope.cancel(
                CEVideoUploadManager.CallbackIdleTimeoutException(
                    "Video upload timed out due to inactivity.",
                )
            )
        }
        // Cancelling the parent does not return; the loop ends only when this scope is inactive or
        // a terminal callback arrived.
        if (!isActive || terminalCallbackDelivered.get()) return
        delay(5000L)
    }
}
