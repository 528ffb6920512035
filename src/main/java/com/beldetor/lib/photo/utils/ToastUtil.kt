package com.beldetor.lib.photo.utils

import android.content.Context

/** The detection module's toast, one at a time across the app. */
object ToastUtil {
    fun show(context: Context?, message: String) {
        com.beldetor.detection.common.utils.ToastUtil.show(context, message)
    }
}
