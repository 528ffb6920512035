package com.beldetor.library.ali.album;

import android.view.View;

/**
 * SizeChanged的通知接口
 */
public interface AliyunSizeChangedNotifier {
    /**
     * size change seter
     * @param listener
     */
    void setOnSizeChangedListener(Listener listener);

    /**
     * size change listener
     */
    interface Listener {
        /**
         * onSizeChanged
         * @param view
         * @param width
         * @param height
         * @param oldw
         * @param oldh
         */
        void onSizeChanged(View view, int width, int height, int oldw, int oldh);
    }

}
