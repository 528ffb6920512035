package com.beldetor.library.web.view.photodraweeview;

import android.view.View;

/**
 * A callback to be invoked when the Photo is tapped with a single
 * tap.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);

}
