package com.beldetor.library.web.view.photodraweeview;

/**
 * A callback to be invoked when the scale of a Photo has been changed by the user
 * (either by double-tap or by pinch zooming).
 */
public interface OnScaleChangeListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
