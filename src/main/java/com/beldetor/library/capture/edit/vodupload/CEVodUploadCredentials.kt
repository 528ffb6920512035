/*
 * Holds an upload auth and address pair, with an optional video ID.
 */
package com.beldetor.library.capture.edit.vodupload

data class CEVodUploadCredentials(
    val uploadAuth: String,
    val uploadAddress: String,
    val videoId: String? = null,
)
