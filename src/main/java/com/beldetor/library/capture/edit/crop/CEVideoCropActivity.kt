/*
 * Lets the user pick a time range from a local video file, then exports that range as a compressed
 * MP4 and returns its path to the calling activity. onCreate reads the intent extras and sets up
 * the activity. initVideo first resolves the video's length from the MP4 track headers or the file
 * metadata. The player's own length can later replace that value. The range seek bar's left and
 * right fractions are multiplied by the current duration wherever a time is needed: playback
 * looping, the length label, and the crop bounds. cropVideo builds a media3 Transformer export.
 * Completion, error and onDestroy share the isCropping flag, the transformer and the output path.
 * If the export fails and the selection covers nearly the whole video, the source file is copied
 * to the output instead.
 */
package com.beldetor.library.capture.edit.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.library.capture.edit.databinding.LibceActivityVideoCropBinding
import com.beldetor.library.capture.edit.util.CEVideoGallerySaver
import com.beldetor.library.capture.edit.util.setDebouncedClickListener
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callers launch it through start() and read EXTRA_START_TIME, EXTRA_END_TIME and EXTRA_VIDEO_PATH
 * from the RESULT_OK intent.
 */
class CEVideoCropActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "CEVideoCropActivity"
        private const val DEFAULT_MIN_CROP_DURATION_MS = 5_000L
        private const val DEFAULT_MAX_CROP_DURATION_MS = 180_000L
        /**
         * A metadata or parser duration longer than five times the player's duration is treated as
         * wrong and replaced by the player's value.
         */
        private const val MAX_METADATA_PLAYER_DURATION_RATIO = 5L
        /**
         * Twelve hours, which is 43,200,000 ms; isReasonableDuration rejects anything above this
         * or below 1 ms.
         */
        private const val MAX_REASONABLE_VIDEO_DURATION_MS = 12L * 60L * 60L * 1000L
        private const val COMPRESS_OUTPUT_HEIGHT = 720
        private const val VIDEO_BITRATE_KBPS = 2000
        private const val CROP_CACHE_PREFIX = "crop_video_"
        private const val CROP_CACHE_SUFFIX = ".mp4"
        private const val CROP_CACHE_EXPIRE_MS = 24L * 60L * 60L * 1000L
        private const val DEFAULT_SAVE_TO_GALLERY = false
        private const val VIDEO_TRACK_HANDLER = "vide"
        /**
         * A selection whose start is within this many ms of 0 and whose end is within this many ms
         * of the duration counts as the whole video.
         */
        private const val FULL_RANGE_THRESHOLD_MS = 1_000L
        const val EXTRA_VIDEO_PATH = "video_path"
        const val EXTRA_START_TIME = "start_time"
        const val EXTRA_END_TIME = "end_time"
        const val EXTRA_MIN_CROP_DURATION_MS = "libce_extra_min_crop_duration_ms"
        const val EXTRA_MAX_CROP_DURATION_MS = "libce_extra_max_crop_duration_ms"

        const val EXTRA_SAVE_TO_GALLERY = "libce_extra_crop_save_to_gallery"
        /**
         * Uses startActivityForResult, so the result arrives in the caller's onActivityResult
         * under the given requestCode. The min and max limits are sanitized on arrival, not here.
         */
        fun start(
            activity: Activity,
            videoPath: String,
            requestCode: Int,
            saveToGallery: Boolean = DEFAULT_SAVE_TO_GALLERY,
            minCropDurationMs: Long = DEFAULT_MIN_CROP_DURATION_MS,
            maxCropDurationMs: Long = DEFAULT_MAX_CROP_DURATION_MS,
        ) {
            val intent = Intent(activity, CEVideoCropActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_PATH, videoPath)
                putExtra(EXTRA_SAVE_TO_GALLERY, saveToGallery)
                putExtra(EXTRA_MIN_CROP_DURATION_MS, minCropDurationMs)
                putExtra(EXTRA_MAX_CROP_DURATION_MS, maxCropDurationMs)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var binding: LibceActivityVideoCropBinding

    private var videoPath: String? = null
    /**
     * Every time conversion in the class multiplies a seek bar fraction by this value, so it must
     * be set before those fractions are read.
     */
    private var duration: Long = 0 // ms
    /**
     * Set only in cropVideo, then read by isFullRangeSelected, the error log and the result
     * intent.
     */
    private var cropStartTimeMs: Long = 0L
    private var cropEndTimeMs: Long = 0L
    private var transformer: Transformer? = null
    private var isCropping = false
    private var outputVideoPath: String? = null
    private var saveToGallery: Boolean = DEFAULT_SAVE_TO_GALLERY
    private var minCropDurationMs: Long = DEFAULT_MIN_CROP_DURATION_MS
    private var maxCropDurationMs: Long = DEFAULT_MAX_CROP_DURATION_MS
    /**
     * When true and the duration is reasonable, the player's reported duration is ignored.
     */
    private var durationResolvedByMp4Parser = false
    /**
     * Reused on every progress poll so that no new holder is allocated each tick.
     */
    private val exportProgressHolder = ProgressHolder()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Loops playback inside the selection: once the position reaches the right handle's time, it
     * seeks back to the left handle. It reposts itself every 100 ms regardless of play state,
     * until onDestroy clears the handler.
     */
    private val updateProgressRunnable = object : Runnable {
        override fun run() {
            if (binding.videoView.isPlaying) {
                val currentMs = binding.videoView.currentPosition.toLong()
                val rightMs = (binding.videoRangeSeekBar.rightProgress * duration).toLong()
                if (currentMs >= rightMs) {
                    val leftMs = (binding.videoRangeSeekBar.leftProgress * duration).toInt()
                    binding.videoView.seekTo(leftMs)
                }
            }
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Polls export progress every 200 ms into the circular indicator. It stops rescheduling itself
     * once the transformer is gone or isCropping is false, and hideCropProgress also removes it.
     */
    private val updateCropProgressRunnable = object : Runnable {
        override fun run() {
            val currentTransformer = transformer ?: return
            if (!isCropping) {
                return
            }
            // The holder is only written when the state is available, so other states leave the
            // indicator at its previous value.
            if (currentTransformer.getProgress(exportProgressHolder) == Transformer.PROGRESS_STATE_AVAILABLE) {
                binding.circleCropProgress.progress = exportProgressHolder.progress
            }
            handler.postDelayed(this, 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LibceActivityVideoCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setupSystemBars()

        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH)
        saveToGallery = intent.getBooleanExtra(EXTRA_SAVE_TO_GALLERY, DEFAULT_SAVE_TO_GALLERY)
        minCropDurationMs = intent.getLongExtra(EXTRA_MIN_CROP_DURATION_MS, DEFAULT_MIN_CROP_DURATION_MS)
        maxCropDurationMs = intent.getLongExtra(EXTRA_MAX_CROP_DURATION_MS, DEFAULT_MAX_CROP_DURATION_MS)
        // Sanitizing runs before the path check, so the limits are valid even though the activity
        // may finish immediately.
        sanitizeCropDurationConfig()
        if (videoPath.isNullOrEmpty()) {
            finish()
            return
        }

        // Order matters: initVideo sets duration, which initView's updateTimeTip and the thumbnail
        // sampling then read.
        initVideo()
        initView()
        loadThumbnails()
    }

    private fun setupSystemBars() {
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        // Draws edge to edge. The inset listener below then pads the root by the system bar sizes
        // so the content stays clear of the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    private fun initVideo() {
        val sourceFile = File(videoPath!!)
        if (!sourceFile.exists()) {
            finish()
            return
        }

        // 1. 设置视频源
        duration = resolveVideoDuration(sourceFile)
        // The prepared callback fires asynchronously after this, so the duration may still change
        // after the seek bar below is first configured.
        binding.videoView.setVideoPath(videoPath)
        binding.videoView.setOnPreparedListener { mp ->
            updateDurationFromPlayer(mp.duration)
            mp.isLooping = false
            binding.videoView.setVideoSize(mp.videoWidth, mp.videoHeight)
            mp.setOnVideoSizeChangedListener { _, width, height ->
                binding.videoView.setVideoSize(width, height)
            }
            startPlayback()
        }
        // Configures the bar with the parsed duration now; updateDurationFromPlayer may call this
        // again with the player's value.
        binding.videoRangeSeekBar.setDuration(duration, minCropDurationMs, maxCropDurationMs)
    }

    /**
     * Decides whether the player's duration replaces the parsed one. Example: metadata gives
     * 600,000 ms and the player gives 100,000 ms. Since 600,000 > 5 × 100,000, the player value
     * wins and the seek bar and label are refreshed. With metadata at 400,000 ms, the metadata
     * value is kept. A current duration of 0 is never reasonable, so a valid player value always
     * replaces it.
     */
    private fun updateDurationFromPlayer(playerDurationMs: Int) {
        val playerDuration = playerDurationMs.toLong().coerceAtLeast(0L)
        if (playerDuration <= 0L) {
            return
        }

        val currentDuration = duration
        if (durationResolvedByMp4Parser && isReasonableDuration(currentDuration)) {
            return
        }

        val shouldUseCurrent = isReasonableDuration(currentDuration) &&
            currentDuration <= playerDuration * MAX_METADATA_PLAYER_DURATION_RATIO
        if (isReasonableDuration(playerDuration) && !shouldUseCurrent) {
            duration = playerDuration
            binding.videoRangeSeekBar.setDuration(duration, minCropDurationMs, maxCropDurationMs)
            updateTimeTip()
        }
    }

    /**
     * Tries the MP4 parser first and records which source succeeded. If neither source gives a
     * reasonable value, the result is 0, which later blocks cropping.
     */
    private fun resolveVideoDuration(sourceFile: File): Long {
        readMp4ParserDuration(sourceFile)?.let {
            durationResolvedByMp4Parser = true
            return it
        }
        durationResolvedByMp4Parser = false
        return readMetadataDuration() ?: 0L
    }

    /**
     * Converts each video track's duration from timescale units to ms, multiplying before dividing
     * to keep precision. Example: 900,000 units at timescale 90,000 gives 10,000 ms. It takes the
     * longest reasonable value. If no track qualifies or parsing throws, the result is null.
     */
    private fun readMp4ParserDuration(sourceFile: File): Long? {
        return try {
            val movie = MovieCreator.build(sourceFile.absolutePath)
            movie.tracks
                .filter { it.handler == VIDEO_TRACK_HANDLER }
                .mapNotNull { track ->
                    val timescale = track.trackMetaData.timescale
                    if (timescale > 0) {
                        track.duration * 1000L / timescale
                    } else {
                        null
                    }
                }
                .filter { isReasonableDuration(it) }
                .max()
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns the container's duration key only when it parses as a number inside the reasonable
     * range. The retriever is released on every path.
     */
    private fun readMetadataDuration(): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?.takeIf { isReasonableDuration(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            retriever.release()
        }
    }

    /**
     * Scans every codec the device lists for an encoder that accepts AVC. Any exception from the
     * codec list counts as not found.
     */
    private fun hasH264Encoder(): Boolean {
        return try {
            MediaCodecList(MediaCodecList.ALL_CODECS)
                .codecInfos
                .any { codecInfo ->
                    codecInfo.isEncoder &&
                        codecInfo.supportedTypes.any { type ->
                            type.equals(MediaFormat.MIMETYPE_VIDEO_AVC, ignoreCase = true)
                        }
                }
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Samples ten frames at even steps on the IO dispatcher, then sets the adapter on the main
     * thread. Example: a 60,000 ms video gives a 6,000 ms step, so frames at 0 through 54 s; the
     * ms value is converted to µs for the retriever. A duration of 0 makes all ten requests at
     * time 0. Frames the retriever cannot return are skipped, so the list may hold fewer than ten.
     */
    private fun loadThumbnails() {
        binding.rvThumbnails.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        lifecycleScope.launch(Dispatchers.IO) {
            val thumbnails = mutableListOf<Bitmap>()
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                val interval = if (duration > 0) duration / 10 else 0L
                for (i in 0 until 10) {
                    val timeUs = i * interval * 1000
                    val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    frame?.let { thumbnails.add(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }

            withContext(Dispatchers.Main) {
                binding.rvThumbnails.adapter = CEVideoThumbnailAdapter(thumbnails)
            }
        }
    }

    /**
     * Removing the loop runnable before posting keeps exactly one copy scheduled, even when this
     * runs repeatedly from range changes.
     */
    private fun startPlayback() {
        val startMs = (binding.videoRangeSeekBar.leftProgress * duration).toInt()
        binding.videoView.seekTo(startMs)
        binding.videoView.start()
        handler.removeCallbacks(updateProgressRunnable)
        handler.post(updateProgressRunnable)
    }

    private fun initView() {
        binding.videoRangeSeekBar.setOnRangeChangeListener(object : CEVideoRangeSeekBar.OnRangeChangeListener {
            override fun onRangeChange(leftProgress: Float, rightProgress: Float) {
                startPlayback()
            }

            // Pauses and scrubs to the dragged handle's time so the preview shows the frame at
            // that edge. Playback resumes only through onRangeChange.
            override fun onDragging(isLeft: Boolean, progress: Float) {
                if (binding.videoView.isPlaying) {
                    binding.videoView.pause()
                }
                val seekMs = (progress * duration).toInt()
                binding.videoView.seekTo(seekMs)
                updateTimeTip()
            }

            override fun onStopDragging() {

            }
        })

        binding.ivCancel.setDebouncedClickListener {
            finish()
        }

        binding.ivConfirm.setDebouncedClickListener {
            cropVideo()
        }

        updateTimeTip()
    }

    /**
     * Shows the selected length, not the positions. Example: fractions 0.1 and 0.6 on a 20,000 ms
     * video give 2.0 s and 12.0 s, shown as "10.000 s".
     */
    private fun updateTimeTip() {
        val start = binding.videoRangeSeekBar.leftProgress * duration / 1000f
        val end = binding.videoRangeSeekBar.rightProgress * duration / 1000f
        binding.tvTimeTip.text = String.format(Locale.getDefault(), "%.3f s", end - start)
    }

    /**
     * Guarded by isCropping so repeated confirms cannot start a second export. Every early return
     * happens before that flag is set, which leaves the UI usable.
     */
    private fun cropVideo() {
        if (isCropping) {
            return
        }

        val sourcePath = videoPath ?: return
        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) {
            Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show()
            return
        }
        if (duration <= 0L) {
            Toast.makeText(this, "视频裁剪时间无效", Toast.LENGTH_SHORT).show()
            return
        }

        // Clamping keeps 0 ≤ start ≤ end ≤ duration, so the only invalid case left is a
        // zero-length range.
        cropStartTimeMs = (binding.videoRangeSeekBar.leftProgress * duration)
            .toLong()
            .coerceIn(0L, duration)
        cropEndTimeMs = (binding.videoRangeSeekBar.rightProgress * duration)
            .toLong()
            .coerceIn(cropStartTimeMs, duration)

        if (cropEndTimeMs <= cropStartTimeMs) {
            Toast.makeText(this, "视频裁剪时间无效", Toast.LENGTH_SHORT).show()
            return
        }
        val cropDurationMs = cropEndTimeMs - cropStartTimeMs
        // Example with the defaults: a 3,000 ms selection is below 5,000 ms and is rejected with
        // the allowed range shown in whole seconds.
        if (cropDurationMs < minCropDurationMs || cropDurationMs > maxCropDurationMs) {
            Toast.makeText(
                this,
                String.format(
                    Locale.getDefault(),
                    "请选择 %.0f-%.0f s 的视频片段",
                    minCropDurationMs / 1000f,
                    maxCropDurationMs / 1000f
                ),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Computed from the start and end fields just assigned. A near-full selection skips
        // clipping and exports the whole file.
        val fullRangeSelected = isFullRangeSelected()

        binding.videoView.pause()
        binding.ivConfirm.isEnabled = false
        // From here until onCropComplete or onCropError, onDestroy treats the export as in
        // progress and will cancel it.
        isCropping = true
        showCropProgress()

        val outputFile = createCropOutputFile()
        val outputPath = outputFile.absolutePath
        outputVideoPath = outputPath

        val mediaItemBuilder = MediaItem.Builder()
            .setUri(Uri.fromFile(sourceFile))
        if (!fullRangeSelected) {
            mediaItemBuilder.setClippingConfiguration(
                MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs(cropStartTimeMs)
                    .setEndPositionMs(cropEndTimeMs)
                    .build()
            )
        }
        val mediaItem = mediaItemBuilder.build()
        // Presentation scales frames to 720 px height and keeps the aspect ratio. No audio
        // processors are applied.
        val editedMediaItem = EditedMediaItem.Builder(mediaItem)
            .setEffects(
                Effects(
                    emptyList<AudioProcessor>(),
                    listOf(Presentation.createForHeight(COMPRESS_OUTPUT_HEIGHT))
                )
            )
            .build()
        val encoderSettings = VideoEncoderSettings.Builder()
            .setBitrate(VIDEO_BITRATE_KBPS * 1_000)
            .build()
        val transformerBuilder = Transformer.Builder(this)

        // H.264 is requested only when the device lists an AVC encoder; otherwise the Transformer
        // keeps its default output type.
        if (hasH264Encoder()) {
            transformerBuilder.setVideoMimeType(MimeTypes.VIDEO_H264)
        }

        transformer = transformerBuilder
            .setEncoderFactory(
                DefaultEncoderFactory.Builder(this)
                    .setRequestedVideoEncoderSettings(encoderSettings)
                    .build()
            )
            .addListener(object : Transformer.Listener {
                override fun onCompleted(
                    composition: Composition,
                    exportResult: ExportResult
                ) {
                    // Listener callbacks are moved to the UI thread because the completion and
                    // error handlers touch views.
                    runOnUiThread {
                        onCropComplete(outputPath)
                    }
                }

                override fun onError(
                    composition: Composition,
                    exportResult: ExportResult,
                    exportException: ExportException
                ) {
                    exportException.printStackTrace()
                    runOnUiThread {
                        onCropError(outputPath, exportException)
                    }
                }
            })
            .build()

        // A synchronous failure from start goes through the same error path as an asynchronous
        // export error.
        try {
            transformer?.start(editedMediaItem, outputPath)
        } catch (e: Exception) {
            onCropError(outputPath, e)
            return
        }
        // Progress polling starts only after the export has started successfully.
        handler.post(updateCropProgressRunnable)
        Toast.makeText(this, "正在处理视频...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Prefers the external cache and falls back to internal cache. It removes stale crop files
     * before naming the new one with the current time in ms.
     */
    private fun createCropOutputFile(): File {
        val dir = externalCacheDir ?: cacheDir
        dir.mkdirs()
        cleanOldCropFiles(dir)
        return File(dir, "${CROP_CACHE_PREFIX}${System.currentTimeMillis()}$CROP_CACHE_SUFFIX")
    }

    /**
     * Deletes only this activity's prefixed .mp4 files last modified more than 24 hours
     * (86,400,000 ms) ago. Delete failures are ignored.
     */
    private fun cleanOldCropFiles(dir: File) {
        val expiredBefore = System.currentTimeMillis() - CROP_CACHE_EXPIRE_MS
        dir.listFiles { file ->
            file.isFile &&
                file.name.startsWith(CROP_CACHE_PREFIX) &&
                file.name.endsWith(CROP_CACHE_SUFFIX)
        }?.forEach { cacheFile ->
            if (cacheFile.lastModified() < expiredBefore) {
                runCatching { cacheFile.delete() }
            }
        }
    }

    private fun showCropProgress() {
        binding.circleCropProgress.progress = 0
        binding.flCropProgressOverlay.visibility = android.view.View.VISIBLE
    }

    private fun hideCropProgress() {
        handler.removeCallbacks(updateCropProgressRunnable)
        binding.flCropProgressOverlay.visibility = android.view.View.GONE
    }

    /**
     * The output path goes back under the same key the caller used for the input path, alongside
     * the chosen range in ms.
     */
    private fun finishWithCroppedVideo(outputPath: String) {
        val result = Intent().apply {
            putExtra(EXTRA_START_TIME, cropStartTimeMs)
            putExtra(EXTRA_END_TIME, cropEndTimeMs)
            putExtra(EXTRA_VIDEO_PATH, outputPath)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * An export that reports success but leaves a missing or empty file is treated as a failure.
     * The overlay stays visible while an optional gallery save runs on IO, and the activity
     * finishes after that.
     */
    private fun onCropComplete(outputPath: String) {
        isCropping = false
        binding.ivConfirm.isEnabled = true
        binding.circleCropProgress.progress = 100

        val outputFile = File(outputPath)
        if (!outputFile.exists() || outputFile.length() <= 0L) {
            hideCropProgress()
            Toast.makeText(this, "视频压缩失败", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            if (saveToGallery) {
                withContext(Dispatchers.IO) {
                    CEVideoGallerySaver.saveVideo(this@CEVideoCropActivity, outputPath)
                }
            }
            hideCropProgress()
            finishWithCroppedVideo(outputPath)
        }
    }

    /**
     * Deletes any partial output first, because the fallback copy reuses the same path. Only
     * near-full selections can fall back, since copying the source would otherwise return more
     * than the user chose.
     */
    private fun onCropError(outputPath: String, throwable: Throwable? = null) {
        isCropping = false
        binding.ivConfirm.isEnabled = true
        hideCropProgress()
        runCatching { File(outputPath).delete() }
        Log.e(
            TAG,
            "Crop video failed. duration=$duration, start=$cropStartTimeMs, end=$cropEndTimeMs, output=$outputPath",
            throwable
        )
        if (canFallbackToSourceVideo()) {
            lifecycleScope.launch {
                val fallbackPath = withContext(Dispatchers.IO) {
                    copySourceVideoToOutput(outputPath)
                }
                if (fallbackPath == null) {
                    Toast.makeText(this@CEVideoCropActivity, "视频压缩失败", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                if (saveToGallery) {
                    withContext(Dispatchers.IO) {
                        CEVideoGallerySaver.saveVideo(this@CEVideoCropActivity, fallbackPath)
                    }
                }
                finishWithCroppedVideo(fallbackPath)
            }
            return
        }
        Toast.makeText(this, "视频压缩失败", Toast.LENGTH_SHORT).show()
    }

    private fun canFallbackToSourceVideo(): Boolean {
        val sourcePath = videoPath ?: return false
        if (!File(sourcePath).exists()) {
            return false
        }
        return isFullRangeSelected()
    }

    /**
     * Copies the untouched source over the target path. The path is returned only if the copy
     * exists and is non-empty; any error yields null.
     */
    internal fun copySourceVideoToOutput(outputPath: String): String? {
        val sourceFile = File(videoPath ?: return null)
        if (!sourceFile.exists()) {
            return null
        }
        val outputFile = File(outputPath)
        outputFile.parentFile?.mkdirs()
        return try {
            sourceFile.copyTo(outputFile, overwrite = true)
            if (outputFile.exists() && outputFile.length() > 0L) {
                outputPath
            } else {
                null
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Example: on a 60,000 ms video, a start of 800 ms and an end of 59,500 ms are both within
     * 1,000 ms of the edges, so this returns true. A zero duration always returns false.
     */
    private fun isFullRangeSelected(): Boolean {
        if (duration <= 0L) {
            return false
        }
        return cropStartTimeMs <= FULL_RANGE_THRESHOLD_MS &&
            duration - cropEndTimeMs <= FULL_RANGE_THRESHOLD_MS
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Clears both polling runnables and any other pending posts on this handler.
        handler.removeCallbacksAndMessages(null)
        // An export still running when the activity dies is cancelled, and its incomplete file is
        // removed.
        if (isCropping) {
            hideCropProgress()
            transformer?.cancel()
            outputVideoPath?.let { runCatching { File(it).delete() } }
        }
        transformer = null
    }

    /**
     * A negative minimum becomes 0, and a maximum below the minimum is raised to it. Example: min
     * 10,000 ms with max 3,000 ms gives max 10,000 ms, allowing exactly one length.
     */
    private fun sanitizeCropDurationConfig() {
        minCropDurationMs = minCropDurationMs.coerceAtLeast(0L)
        maxCropDurationMs = maxCropDurationMs.coerceAtLeast(minCropDurationMs)
    }

    private fun isReasonableDuration(value: Long): Boolean {
        return value in 1..MAX_REASONABLE_VIDEO_DURATION_MS
    }
}
