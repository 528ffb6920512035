/*
 * Sizes a video view so its box keeps the video's width-to-height ratio. setVideoSize stores the
 * video's pixel size and asks for a new layout. onMeasure then fits that ratio inside the space
 * offered, and uses plain VideoView measuring until a size is known.
 */
package com.beldetor.library.capture.edit.player

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class CEAspectRatioVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {
    private var videoHeight = 0
    private var videoWidth = 0

    fun setVideoSize(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        // Sizes of zero or below are rejected above, so once a size is set it stays positive. An
        // unchanged size skips the relayout.
        if (videoWidth == width && videoHeight == height) return
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (videoWidth <= 0 || videoHeight <= 0 || widthSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var targetWidth = widthSize
        // The video is fitted to the full width first, then shrunk to the height limit if it is
        // too tall. For example, a 1920x1080 video offered 1080 wide and 500 high gives a height
        // of 607, which exceeds 500, so the view ends up 888 wide by 500 high.
        var targetHeight = (targetWidth.toFloat() * videoHeight / videoWidth).toInt()
        if (heightSize > 0 && targetHeight > heightSize) {
            targetHeight = heightSize
            targetWidth = (targetHeight.toFloat() * videoWidth / videoHeight).toInt()
        }
        setMeasuredDimension(targetWidth, targetHeight)
    }
}
