package com.beldetor.library.view.xui.utils;

import android.content.Context;

import com.beldetor.library.view.xui.dialog.LoadingDialog;

/**
 * Factories for the widgets of this package.
 */
public class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * A loading dialog showing the given message; not shown yet.
     */
    public static LoadingDialog getLoadingDialog(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
