package com.beldetor.library.web.view.photodraweeview;

/**
 * A callback to be invoked when the Photo is experiencing a drag or scale
 * gesture.
 */
public interface OnScaleDragGestureListener {

    /**
     * Callback for when the Photo is experiencing a dragging  motion.
     * 
     * @param dx      The change of the coordinates in the x-direction
     * @param dy      The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);
    
    /**
     * Callback for when the Photo is experiencing a scaling gesture.
     * 
     * @param scaleFactor  the change in scale
     * @param focusX       the focal point on the x-axis
     * @param focusY       the focal point on the y-axis
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Callback for when the Photo is experiencing a fling event.
     * @param startX   The starting position on the x-axis
     * @param startY   The starting position on the y-axis
     * @param velocityX the X-component of the current fling velocity
     * @param velocityY the y-component of the current fling velocity.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Called when a Photo has finished a scale gesture.
     */
    void onScaleEnd();
}
