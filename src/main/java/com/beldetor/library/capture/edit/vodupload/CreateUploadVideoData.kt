/*
 * Carries upload-creation reply fields and converts them into upload credentials.
 */
package com.beldetor.library.capture.edit.vodupload

data class CreateUploadVideoData(
    val requestId: String? = null,
    val videoId: String? = null,
    val uploadAddress: String? = null,
    val uploadAuth: String? = null
) {
    /**
     * Missing auth or address becomes empty; videoId stays nullable.
     */
    fun toCredentials(): CEVodUploadCredentials {
        return CEVodUploadCredentials(
            uploadAuth ?: "",
            uploadAddress ?: "",
            videoId
        )
    }
}
