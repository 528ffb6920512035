/*
 * Describes a local file to upload and copies its title, description, category and tags into the
 * VOD SDK's VodInfo; filePath is not copied.
 */
package com.beldetor.library.capture.edit.vodupload

import com.alibaba.sdk.android.vod.upload.model.VodInfo

data class CEVodUploadRequest(
    val filePath: String,
    val title: String,
    val description: String,
    val cateId: Int = DEFAULT_CATE_ID,
    val tags: List<String> = emptyList(),
) {
    fun toVodInfo(): VodInfo {
        return VodInfo().apply {
            this.title = this@CEVodUploadRequest.title
            this.desc = description
            this.cateId = this@CEVodUploadRequest.cateId
            this.tags = this@CEVodUploadRequest.tags
        }
    }

    companion object {
        /**
         * Category ID used when a caller passes none.
         */
        private const val DEFAULT_CATE_ID = 19
    }
}
