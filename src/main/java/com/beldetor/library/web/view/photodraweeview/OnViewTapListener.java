package com.beldetor.library.web.view.photodraweeview;

import android.view.View;

/**
 * A callback to be invoked when the Photo View is tapped with a single
 * tap.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);

}
