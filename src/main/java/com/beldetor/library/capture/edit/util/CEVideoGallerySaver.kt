package com.beldetor.library.capture.edit.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import kotlin.io.copyTo
import kotlin.io.use

/**
 * 视频导出逻辑（VideoGallerySaver）。
 *
 * 职责：
 * - 把本地视频文件保存到系统相册「视频」区域。
 *
 * 版本差异说明：
 * - Android 10（API 29）及以上：使用 MediaStore + relative_path，并通过 IS_PENDING 控制可见性。
 * - Android 9 及以下（API 28-）：写入 EXTERNAL_CONTENT_URI，不设置 relative_path。
 */
object CEVideoGallerySaver {

    private const val DEFAULT_RELATIVE_PATH = "Movies/SampleCapture"
    private const val DEFAULT_MIME_TYPE = "video/mp4"

    /**
     * 保存视频到系统相册「视频」区域。
     *
     * @param context 上下文（用于访问 ContentResolver）。
     * @param videoPath 本地视频文件路径（支持 file:// 前缀）。
     * @param relativePath MediaStore 相对路径（仅 Android 10+ 生效）。
     * @param mimeType MIME 类型（默认 video/mp4）。
     * @return 保存成功返回视频 Uri 字符串，失败返回 null。
     */
    fun saveVideo(
        context: Context,
        videoPath: String,
        relativePath: String = DEFAULT_RELATIVE_PATH,
        mimeType: String = DEFAULT_MIME_TYPE,
    ): String? {
        // 将传入路径标准化为 File（可能带 file:// 前缀）。
        val file = File(videoPath.removePrefix("file://"))
        // Returns before any MediaStore row exists, so there is nothing to clean up.
        if (!file.exists()) return null

        // MediaStore 的 display_name 决定了相册展示名称，这里直接使用真实文件名。
        val movieDetails = ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, file.nameWithoutExtension)
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so only the first is
            // divided by 1000.
            put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 写入 relative_path，让媒体库按目录归档展示。
                put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
                // Android 10+ 使用 IS_PENDING 锁，写入完成前对其他应用不可见，避免读取半截文件。
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
        }

        // API 29+：使用 external_primary 外部主存储。
        // API < 29：使用 EXTERNAL_CONTENT_URI。
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        // 先向 MediaStore 插入一条记录，拿到目标 Uri。
        val resolver = context.contentResolver
        // If the insert gives no Uri, no row was created and the method just returns null.
        val insertedUri: Uri = resolver.insert(collection, movieDetails) ?: return null

        return try {
            // 将本地文件流写入到 Uri。
            resolver.openOutputStream(insertedUri)?.use { output ->
                file.inputStream().use { input -> input.copyTo(output) }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 写入完成，解除 pending，使媒体库可见。
                movieDetails.clear()
                movieDetails.put(MediaStore.Video.Media.IS_PENDING, 0)
                resolver.update(insertedUri, movieDetails, null, null)
            }

            insertedUri.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // Removes the half-written or still-pending row. runCatching keeps a failed delete
            // from hiding the null result.
            runCatching { resolver.delete(insertedUri, null, null) }
            null
        }
    }
}
