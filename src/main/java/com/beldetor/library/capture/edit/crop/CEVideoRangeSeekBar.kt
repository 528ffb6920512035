package com.beldetor.library.capture.edit.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Range bar over the thumbnail strip: two handles pick the part of the video to keep, as fractions
 * 0..1 of its duration, held between the minimum and maximum crop lengths.
 */
class CEVideoRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnRangeChangeListener {
        fun onRangeChange(leftProgress: Float, rightProgress: Float)
        fun onDragging(isLeft: Boolean, progress: Float)
        fun onStopDragging()
    }

    private val handleWidth = 12f * resources.displayMetrics.density
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var minRange = 0f
    private var maxRange = 1f
    private var draggingLeft: Boolean? = null
    private var listener: OnRangeChangeListener? = null

    private var left = 0f
    private var right = 1f

    var leftProgress: Float
        get() = left
        set(value) {
            left = value.coerceIn((right - maxRange).coerceAtLeast(0f), (right - minRange).coerceAtLeast(0f))
            invalidate()
        }

    var rightProgress: Float
        get() = right
        set(value) {
            right = value.coerceIn((left + minRange).coerceAtMost(1f), (left + maxRange).coerceAtMost(1f))
            invalidate()
        }

    fun setOnRangeChangeListener(listener: OnRangeChangeListener) {
        this.listener = listener
    }

    /**
     * Sets the video length and the allowed crop lengths (ms). The range starts at the head of the
     * video and is as long as allowed. A video shorter than the minimum can only be taken whole.
     */
    fun setDuration(duration: Long, minMs: Long, maxMs: Long) {
        if (duration > 0L) {
            minRange = (minMs.toFloat() / duration).coerceIn(0f, 1f)
            maxRange = (maxMs.toFloat() / duration).coerceIn(minRange, 1f)
        } else {
            minRange = 0f
            maxRange = 1f
        }
        left = 0f
        right = maxRange
        invalidate()
    }

    private fun trackWidth() = (width - 2 * handleWidth).coerceAtLeast(1f)

    private fun xOf(progress: Float) = handleWidth + progress * trackWidth()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val progress = ((event.x - handleWidth) / trackWidth()).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer handle is taken.
                draggingLeft = abs(event.x - xOf(leftProgress)) <= abs(event.x - xOf(rightProgress))
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val isLeft = draggingLeft ?: return false
                if (isLeft) leftProgress = progress else rightProgress = progress
                listener?.onDragging(isLeft, if (isLeft) leftProgress else rightProgress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (draggingLeft == null) return false
                draggingLeft = null
                listener?.onRangeChange(leftProgress, rightProgress)
                listener?.onStopDragging()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = xOf(leftProgress)
        val right = xOf(rightProgress)
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, left - handleWidth, h, shadePaint)
        canvas.drawRect(right + handleWidth, 0f, width.toFloat(), h, shadePaint)
        canvas.drawRect(left - handleWidth, 0f, left, h, framePaint)
        canvas.drawRect(right, 0f, right + handleWidth, h, framePaint)
        val line = handleWidth / 4
        canvas.drawRect(left, 0f, right, line, framePaint)
        canvas.drawRect(left, h - line, right, h, framePaint)
    }
}
