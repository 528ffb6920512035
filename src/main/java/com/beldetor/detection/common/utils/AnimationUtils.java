package com.beldetor.detection.common.utils;

import android.view.View;

/**
 * 底部面板的滑入滑出（与 library.util.AnimationUtils 同一动画）
 */
public class AnimationUtils {

    public interface AnimationListener {
        void onFinish();
    }

    public static void slideToUp(View view) {
        com.beldetor.library.util.AnimationUtils.slideToUp(view);
    }

    public static void slideToDown(View view, final AnimationListener listener) {
        com.beldetor.library.util.AnimationUtils.slideToDown(view, () -> {
            if (listener != null) {
                listener.onFinish();
            }
        });
    }
}
