/*
 * Draws a vertical track with a sun drawable as its thumb and turns the touch position into a
 * progress value between 0 and max. Each touch writes progress through its setter, which clamps
 * the value and redraws, and the listener then gets the clamped value. onDraw places the thumb
 * from progress and leaves a gap in the line around it. Setting progress from code does not notify
 * the listener.
 */
package com.beldetor.library.capture.edit.view.focus

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.beldetor.library.capture.edit.R

/**
 * Vertical bar beside the focus frame: dragging the sun up brightens the picture, down darkens it.
 * Progress runs from 0 at the bottom to [max] at the top.
 */
class AlivcVerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * ContextCompat.getDrawable can return null, and onDraw then draws only the line.
     */
    private val thumb = ContextCompat.getDrawable(context, R.drawable.alivc_record_light_sun)
    /**
     * Thumb edge in pixels: 20 dp, for example 60 px at density 3. Half of it is kept free at each
     * end of the track so the thumb is not clipped.
     */
    private val thumbSize = (20 * resources.displayMetrics.density).toInt()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }
    private var listener: ((Int) -> Unit)? = null

    /**
     * Changing max does not clamp progress again; only the next write to progress does.
     */
    var max: Int = 100

    var progress: Int = 50
        set(value) {
            // Touches above or below the track end up here as max or 0.
            field = value.coerceIn(0, max)
            invalidate()
        }

    /** Called with the new progress while the user drags. */
    fun setOnProgressChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Travel of the thumb centre. It is at least 1, so the division below stays finite
                // when the view is no taller than the thumb.
                val track = (height - thumbSize).coerceAtLeast(1)
                // Example: height 260 and thumb 60 give a track of 200. A touch at y 130 gives
                // (130 - 30) / 200 = 0.5, so progress is 50 of 100. A touch at y 30 gives 100, and
                // at y 230 gives 0.
                progress = ((1f - (event.y - thumbSize / 2f) / track) * max).toInt()
                // Fires on every down and move, even when progress did not change.
                listener?.invoke(progress)
            }
        }
        // Every event is claimed, so up and cancel are consumed but change nothing.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val track = height - thumbSize
        // Centre of the thumb: progress max puts it at thumbSize / 2, and progress 0 puts it at
        // height - thumbSize / 2.
        val top = thumbSize / 2 + (track * (1f - progress.toFloat() / max)).toInt()
        // The upper line ends at the thumb's top edge and the lower line starts at its bottom
        // edge, so no line crosses the sun.
        canvas.drawLine(cx, thumbSize / 2f, cx, top - thumbSize / 2f, linePaint)
        canvas.drawLine(cx, top + thumbSize / 2f, cx, height - thumbSize / 2f, linePaint)
        thumb?.setBounds((cx - thumbSize / 2f).toInt(), top - thumbSize / 2, (cx + thumbSize / 2f).toInt(), top + thumbSize / 2)
        thumb?.draw(canvas)
    }
}
