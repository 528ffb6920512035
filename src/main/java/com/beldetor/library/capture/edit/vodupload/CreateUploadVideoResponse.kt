/*
 * Envelope pairing upload-creation data with a status code and message.
 */
package com.beldetor.library.capture.edit.vodupload

data class CreateUploadVideoResponse(
    val data: CreateUploadVideoData? = null,
    val code: Int = 0,
    val message: String? = null
)
