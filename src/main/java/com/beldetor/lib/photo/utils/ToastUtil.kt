package com.beldetor.lib.photo.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private var toast: Toast? = null
    fun show(context: Context?, message: String) {
        if (context == null) return
        // The application context keeps the static field from holding on to an Activity.
        val appContext = context.applicationContext
        // Cancel the previous toast so a new message replaces it at once.
        toast?.cancel()
        toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT)
        toast?.show()
    }
}
