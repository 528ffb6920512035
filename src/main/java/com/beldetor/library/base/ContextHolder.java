package com.beldetor.library.base;

import android.content.Context;

/**
 * Holds the application Context for code that has none at hand (repositories, user storage).
 */
public class ContextHolder {

    private static Context applicationContext;

    private ContextHolder() {
    }

    /**
     * Keeps the application context of the given one. Called once from the Application.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /**
     * The context given to init, else the running BaseApp.
     *
     * @throws IllegalStateException when neither exists yet
     */
    public static Context getContext() {
        if (applicationContext != null) {
            return applicationContext;
        }
        Context app = BaseApp.Companion.getApp();
        if (app == null) {
            throw new IllegalStateException("ContextHolder.init has not been called");
        }
        return app;
    }
}
