/*
 * Measures itself as a square and tells an optional listener whenever its size changes.
 */
package com.beldetor.library.web.view.aliyunphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AliyunSquareFrameLayout extends FrameLayout implements AliyunSizeChangedNotifier {
    private Listener mOnSizeChangedListener;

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
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With no size from either spec, children are measured normally and the result is cut to
        // its smaller side; for example, 120x80 becomes 80x80.
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            width = getMeasuredWidth();
            height = getMeasuredHeight();

            int size = Math.min(width, height);

            setMeasuredDimension(size, size);
        } else {
            int size;

            // One zero side takes the other: 300x0 gives 300. Otherwise the smaller side wins:
            // 300x200 gives 200.
            if (width == 0 || height == 0) {
                size = Math.max(width, height);
            } else {
                size = Math.min(width, height);
            }

            // The same exact spec on both axes forces a square and lays out the children inside
            // it.
            int exactMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(exactMeasureSpec, exactMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only one listener is held; setting a new one replaces the old, and null stops
        // notifications.
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    @Override
    public void setOnSizeChangedListener(Listener listener) {
        mOnSizeChangedListener = listener;
    }
}
