/*
 * Lets a view report its new and old width and height to a single registered listener.
 */
package com.beldetor.library.web.view.aliyunphoto;

import android.view.View;

public interface AliyunSizeChangedNotifier {
    public interface Listener {
        public void onSizeChanged(View view, int w, int h, int oldw, int oldh);
    }

    void setOnSizeChangedListener(Listener listener);
}
