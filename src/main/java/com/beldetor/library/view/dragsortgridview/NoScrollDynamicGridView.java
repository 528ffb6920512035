/*
 * A DynamicGridView that measures itself as tall as all its rows, so it can sit inside a scrolling
 * parent instead of scrolling itself.
 */
package com.beldetor.library.view.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;

public class NoScrollDynamicGridView extends DynamicGridView {
    public NoScrollDynamicGridView(Context context) { super(context); }
    public NoScrollDynamicGridView(Context context, AttributeSet attrs) { super(context, attrs); }
    public NoScrollDynamicGridView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    @Override public void onMeasure(int wMS, int hMS) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, so AT_MOST with it
        // lets the grid report its full content height.
        super.onMeasure(wMS, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
