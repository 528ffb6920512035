/*
 * Envelope pairing play-info data with a status code and message.
 */
package com.beldetor.library.capture.edit.vodupload

data class GetPlayInfoResponse(
    val data: GetPlayInfoData? = null,
    val code: Int = 0,
    val message: String? = null
)
