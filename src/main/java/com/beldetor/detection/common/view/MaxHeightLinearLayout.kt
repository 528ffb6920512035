/*
 * Caps a LinearLayout's height at maxHeightPx: the parent's height spec is narrowed to AT_MOST the
 * cap, then the measured height is clamped and remeasured if needed.
 */
package com.beldetor.detection.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MaxHeightLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Cap in pixels; zero or negative disables it, leaving only the minimum-height floor.
     */
    var maxHeightPx = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var adjusted = heightMeasureSpec
        if (maxHeightPx > 0) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val size = MeasureSpec.getSize(heightMeasureSpec)
            // For example, a parent spec of EXACTLY 800 with a cap of 500 becomes AT_MOST 500,
            // while UNSPECIFIED uses the cap itself.
            val newSize = if (mode == MeasureSpec.UNSPECIFIED) maxHeightPx else minOf(size, maxHeightPx)
            adjusted = MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, adjusted)
        // 将测量高度限制在最小高度与最大高度之间，不一致时按精确高度重新测量
        val minH = suggestedMinimumHeight
        val measured = measuredHeight
        val finalH = if (maxHeightPx > 0) measured.coerceAtLeast(minH).coerceAtMost(maxHeightPx) else measured.coerceAtLeast(minH)
        if (finalH != measured) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalH, MeasureSpec.EXACTLY))
        }
    }
}
