/*
 * Adds a click listener that drops any click arriving within intervalMs of the last accepted one.
 */
package com.beldetor.library.capture.edit.util

import android.os.SystemClock
import android.view.View

private const val DEFAULT_CLICK_INTERVAL_MS = 600L

/**
 * View 防快速双击扩展方法。
 *
 * 规则：
 * - intervalMs（默认 600ms）内连续触发无效
 * - 使用 SystemClock.elapsedRealtime（不受系统时间修改影响）
 */
fun View.setDebouncedClickListener(
    intervalMs: Long = DEFAULT_CLICK_INTERVAL_MS,
    onClick: (View) -> Unit,
) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMs) return@setOnClickListener
        // Only accepted clicks reset the window: clicks at 1000, 1400 and 1700 ms fire at 1000 and
        // 1700.
        lastClickTime = now
        onClick(view)
    }
}
