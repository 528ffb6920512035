package com.beldetor.library.view.xui;

import android.app.Application;

/**
 * Entry point of the small widget set in this package; the Application calls init once.
 */
public class XUI {

    private XUI() {
    }

    /**
     * Nothing to set up: the widgets take their Context from their callers.
     */
    public static void init(Application app) {
    }
}
