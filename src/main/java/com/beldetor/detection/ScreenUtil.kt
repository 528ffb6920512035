/*
 * Reads the screen's width and height and the status bar height, all in pixels, from a Context's
 * resources.
 */
package com.beldetor.detection

import android.content.Context

/**
 * 屏幕尺寸与状态栏高度（像素）
 */
object ScreenUtil {

    fun getStatusHeight(context: Context): Int {
        // The status bar height is found by name among the platform's dimen resources; when no
        // such id exists (0), the height is reported as 0.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
