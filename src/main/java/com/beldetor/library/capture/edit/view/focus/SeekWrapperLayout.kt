package com.beldetor.library.capture.edit.view.focus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.beldetor.library.capture.edit.databinding.LayoutWrapperBinding

/**
 * Focus frame with the exposure bar beside it. It shows where the preview was tapped and hides
 * itself a few seconds after the last touch.
 */
class SeekWrapperLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutWrapperBinding.inflate(LayoutInflater.from(context), this)
    private val hideRunnable = Runnable { visibility = View.INVISIBLE }

    /** Exposure bar progress as a fraction 0..1 (0.5 leaves the exposure as metered). */
    var onExposureChange: ((Float) -> Unit)? = null

    init {
        binding.verticalSeekbar.setOnProgressChangeListener { progress ->
            scheduleHide()
            onExposureChange?.invoke(progress.toFloat() / binding.verticalSeekbar.max)
        }
    }

    /** Centres the focus frame on the tapped point (in the parent's coordinates) and shows it. */
    fun showAt(x: Float, y: Float) {
        translationX = x - binding.ivFocus.left - binding.ivFocus.width / 2f
        translationY = y - binding.ivFocus.top - binding.ivFocus.height / 2f
        binding.verticalSeekbar.progress = binding.verticalSeekbar.max / 2
        visibility = View.VISIBLE
        scheduleHide()
    }

    private fun scheduleHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, HIDE_DELAY_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val HIDE_DELAY_MS = 3_000L
    }
}
