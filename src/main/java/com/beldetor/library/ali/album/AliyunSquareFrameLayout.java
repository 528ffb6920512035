/*
 * FrameLayout that measures itself as a square and reports each size change to an optional
 * listener set through AliyunSizeChangedNotifier. onMeasure picks one side length and passes it to
 * the parent as an exact spec for both dimensions.
 */
package com.beldetor.library.ali.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 正方形的 SquareFrameLayout
 */
public class AliyunSquareFrameLayout extends FrameLayout implements AliyunSizeChangedNotifier {

    public AliyunSquareFrameLayout(Context context) {
        super(context);
    }

    public AliyunSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public AliyunSquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 && height == 0) { // 宽高都未给出时，先正常测量再取较短边
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            int min = Math.min(width, height);
            // For example, a normal measure of 300x200 is cut to 200x200.
            setMeasuredDimension(min, min);
            return;
        }
        int size;
        if (width == 0 || height == 0) {// 只给出一边时以该边为准
            // The nonzero side wins: 0 and 400 give 400.
            size = Math.max(width, height);
        } else {
            // When both sides are given the shorter one is used, so 1080x720 gives 720.
            size = Math.min(width, height);
        }
        // An EXACTLY spec on both axes makes the parent lay out its children inside the square,
        // not within the original specs.
        int newMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener runs after the parent has handled the change and receives this view with
        // both the new and the old sizes.
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    private Listener mOnSizeChangedListener;

    @Override
    public void setOnSizeChangedListener(Listener listener) {
        this.mOnSizeChangedListener = listener;
    }
}
