/*
 * A ViewPager that remembers the latest disallow-intercept request and, for touch events with more
 * than one pointer, turns interception back on during dispatch, so the pager can react to
 * multi-touch even after a child has blocked it; the child's block is put back afterwards.
 */
package com.beldetor.library.img.frescoutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// 多点触控时临时恢复事件拦截的ViewPager
public class ImageViewPager extends ViewPager {

    /**
     * 是否禁止拦截事件
     */
    private boolean mIsDisallowIntercept;
    /**
     * 重写，记录是否禁止拦截事件
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stored so that dispatchTouchEvent knows whether a child has currently blocked
        // interception.
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
    public ImageViewPager(Context context) {
        super(context);
        mIsDisallowIntercept = false;
    }
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsDisallowIntercept = false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果事件中触点数目大于1，同时mIsDisallowIntercept为真，
        // 先将其设置为false再分发事件，分发之后重新设置为true。
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Puts the child's block back; this goes through the override, so the field is also
            // set back to true.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
