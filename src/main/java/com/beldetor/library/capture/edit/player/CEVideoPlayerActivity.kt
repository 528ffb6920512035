package com.beldetor.library.capture.edit.player

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.beldetor.library.capture.edit.R
import com.beldetor.library.capture.edit.databinding.LibceActivityVideoPlayerBinding
import com.beldetor.library.capture.edit.util.setDebouncedClickListener
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays one video, local or remote: play/pause, a seekable progress bar with times, a
 * landscape/portrait toggle, and the last frame kept on screen once playback ends.
 */
class CEVideoPlayerActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_FILE_PATH = "libce_extra_file_path"
        private const val PROGRESS_INTERVAL_MS = 500L

        fun createIntent(context: Context, filePath: String): Intent {
            return Intent(context, CEVideoPlayerActivity::class.java).putExtra(EXTRA_FILE_PATH, filePath)
        }
    }

    private lateinit var binding: LibceActivityVideoPlayerBinding
    private val handler = Handler(Looper.getMainLooper())
    private var videoUri: Uri? = null
    private var prepared = false
    private var userSeeking = false

    private val progressRunnable = object : Runnable {
        override fun run() {
            if (!userSeeking) {
                val position = binding.libceVvPlayer.currentPosition
                binding.libceSbProgress.progress = position
                binding.libceTvCurrent.text = formatTime(position)
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LibceActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initControls()

        videoUri = toUri(intent.getStringExtra(EXTRA_FILE_PATH))
        val uri = videoUri
        if (uri == null) {
            showStatus(getString(R.string.libce_video_player_invalid_url))
            return
        }
        showStatus(getString(R.string.libce_video_player_loading))
        binding.libceVvPlayer.setOnPreparedListener { mp ->
            prepared = true
            binding.libceTvStatus.visibility = View.GONE
            binding.libceVvPlayer.setVideoSize(mp.videoWidth, mp.videoHeight)
            val duration = binding.libceVvPlayer.duration.coerceAtLeast(0)
            binding.libceSbProgress.max = duration
            binding.libceTvDuration.text = formatTime(duration)
            play()
        }
        binding.libceVvPlayer.setOnCompletionListener {
            updatePlayState()
            binding.libceSbProgress.progress = binding.libceSbProgress.max
            binding.libceTvCurrent.text = formatTime(binding.libceSbProgress.max)
            showLastFrame()
        }
        binding.libceVvPlayer.setOnErrorListener { _, _, _ ->
            showStatus(getString(R.string.libce_video_player_error))
            updatePlayState()
            true
        }
        binding.libceVvPlayer.setVideoURI(uri)
    }

    private fun initControls() {
        binding.libceIvBack.setDebouncedClickListener { finish() }
        binding.libceIvPlayState.setOnClickListener {
            if (binding.libceVvPlayer.isPlaying) {
                binding.libceVvPlayer.pause()
                updatePlayState()
            } else if (prepared) {
                play()
            }
        }
        binding.libceTvRotate.setDebouncedClickListener {
            requestedOrientation = if (isLandscape()) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        binding.libceSbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) binding.libceTvCurrent.text = formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                userSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                userSeeking = false
                binding.libceVvPlayer.seekTo(seekBar.progress)
            }
        })
        updateRotateIcon()
        updatePlayState()
    }

    private fun play() {
        binding.libceIvLastFrame.visibility = View.GONE
        binding.libceVvPlayer.start()
        updatePlayState()
        handler.removeCallbacks(progressRunnable)
        handler.post(progressRunnable)
    }

    private fun updatePlayState() {
        binding.libceIvPlayState.setImageResource(
            if (binding.libceVvPlayer.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    /** Keeps the final frame visible after playback ends, read off the main thread. */
    private fun showLastFrame() {
        val uri = videoUri ?: return
        lifecycleScope.launch {
            val frame = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    if (uri.scheme == "http" || uri.scheme == "https") {
                        retriever.setDataSource(uri.toString(), HashMap())
                    } else {
                        retriever.setDataSource(this@CEVideoPlayerActivity, uri)
                    }
                    val durationUs = binding.libceSbProgress.max * 1000L
                    retriever.getFrameAtTime(durationUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                } catch (e: Exception) {
                    null
                } finally {
                    retriever.release()
                }
            } ?: return@launch
            binding.libceIvLastFrame.setImageBitmap(frame)
            binding.libceIvLastFrame.visibility = View.VISIBLE
        }
    }

    private fun showStatus(text: String) {
        binding.libceTvStatus.text = text
        binding.libceTvStatus.visibility = View.VISIBLE
    }

    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun updateRotateIcon() {
        val landscape = isLandscape()
        binding.libceTvRotate.setImageResource(
            if (landscape) R.mipmap.libce_player_orientation_portrait else R.mipmap.libce_player_orientation_landscape
        )
        binding.libceTvRotate.contentDescription = getString(
            if (landscape) R.string.libce_video_player_exit_landscape else R.string.libce_video_player_landscape
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateRotateIcon()
    }

    override fun onPause() {
        super.onPause()
        if (binding.libceVvPlayer.isPlaying) {
            binding.libceVvPlayer.pause()
            updatePlayState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        binding.libceVvPlayer.stopPlayback()
    }

    /**
     * A plain path, file://, content:// or http(s) address. A blank value or a local file that
     * does not exist gives null.
     */
    private fun toUri(filePath: String?): Uri? {
        val path = filePath?.trim().orEmpty()
        if (path.isEmpty()) return null
        val uri = Uri.parse(path)
        return when (uri.scheme) {
            "http", "https", "content" -> uri
            "file" -> uri.path?.let { File(it) }?.takeIf { it.isFile }?.let { Uri.fromFile(it) }
            null -> File(path).takeIf { it.isFile }?.let { Uri.fromFile(it) }
            else -> null
        }
    }

    private fun formatTime(ms: Int): String {
        val totalSeconds = ms.coerceAtLeast(0) / 1000
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }
}
