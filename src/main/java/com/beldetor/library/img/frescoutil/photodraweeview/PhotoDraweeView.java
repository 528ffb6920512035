/*
 * Adds zoom and pan on top of a Fresco drawee view by keeping one extra Matrix that onDraw applies
 * to the canvas before the hierarchy draws. Touch events go to a pinch detector and a gesture
 * detector. Both change the matrix through scaleBy or a translation, and then keepInBounds pulls
 * the content back so it covers the view. The current zoom is read back from the matrix, so the
 * identity matrix means scale 1 and no pan.
 */
package com.beldetor.library.img.frescoutil.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view the user can zoom (pinch or double tap, 1x to 3x) and pan; update(w, h)
 * is called once an image has loaded.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    /**
     * Only scale and translation are ever applied, so its MSCALE_X entry equals the zoom factor.
     */
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At scale 1 there is nothing to pan; returning false leaves the drag to the rest
                // of onTouchEvent.
                if (getScale() <= 1f) {
                    return false;
                }
                matrix.postTranslate(-dx, -dy);
                keepInBounds();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the two limits: at 1.5 the target is 3 and the factor passed is
                // 2; at 3 the target is 1 and the factor is 1/3.
                float target = getScale() < MAX_SCALE ? MAX_SCALE : 1f;
                scaleBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    /** A new image of this size is shown: back to scale 1, fitted by the hierarchy. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        matrix.reset();
        invalidate();
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the result to 1..3 and applies only the remaining ratio: at 2.5 with factor 1.5
        // the target is 3, so the matrix is scaled by 1.2 around the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
    }

    /** Keeps the zoomed view covering the whole viewport. */
    private void keepInBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        // At scale 1 or above the mapped rectangle is at least as large as the view, so at most
        // one edge per axis can show a gap; e.g. width 1000 with the left edge moved to 100 gives
        // dx -100.
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > 1f && getParent() != null) {
            // while zoomed, a pager around must not take the drag
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
