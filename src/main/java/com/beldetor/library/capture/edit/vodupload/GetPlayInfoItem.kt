/*
 * One play-info entry, carrying a playback URL that may be null.
 */
package com.beldetor.library.capture.edit.vodupload

data class GetPlayInfoItem(
    val playURL: String? = null
)
