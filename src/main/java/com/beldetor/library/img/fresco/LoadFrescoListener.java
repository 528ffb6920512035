package com.beldetor.library.img.fresco;

import android.graphics.Bitmap;

/**
 * Result of a Fresco image fetch.
 */
public interface LoadFrescoListener {
    void onSuccess(Bitmap bitmap);

    void onFail();
}
