package com.beldetor.library.view.xui;

import android.app.Application;

/**
 * Entry point of the small widget set in this package; the Application calls init once.
 */
public class XUI {

    private static Application application;

    private XUI() {
    }

    /**
     * Remembers the application. The widgets take their Context from their callers, so nothing
     * else needs setting up.
     */
    public static void init(Application app) {
        application = app;
    }
}
