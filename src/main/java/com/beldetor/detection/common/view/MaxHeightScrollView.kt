/*
 * Caps a ScrollView's height at maxHeightPx by rewriting the parent's height spec to AT_MOST the
 * cap before the normal measure. Unlike MaxHeightLinearLayout, it does no clamp or remeasure
 * afterward.
 */
package com.beldetor.detection.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {
    /**
     * Zero or less leaves measuring unchanged.
     */
    var maxHeightPx = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var adjusted = heightMeasureSpec
        if (maxHeightPx > 0) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val size = MeasureSpec.getSize(heightMeasureSpec)
            val newSize = if (mode == MeasureSpec.UNSPECIFIED) maxHeightPx else minOf(size, maxHeightPx)
            adjusted = MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, adjusted)
    }
}
