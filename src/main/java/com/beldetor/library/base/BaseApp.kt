package com.beldetor.library.base

import android.app.Application
import android.content.Context

/**
 * Base Application of the app. It keeps the running instance so that code outside any
 * component (e.g. PathConst's static initialisers) can reach a Context.
 */
open class BaseApp : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Set as soon as the base context exists, before any onCreate runs.
        app = this
    }

    companion object {
        private var app: BaseApp? = null

        /** The running application, or null before it has been attached. */
        fun getApp(): BaseApp? = app
    }
}
