/*
 * Holds the play-info list from a reply.
 */
package com.beldetor.library.capture.edit.vodupload

data class GetPlayInfoData(
    val requestId: String? = null,
    val playInfoList: List<GetPlayInfoItem>? = null
) {
    /**
     * Null when the list is absent or empty.
     */
    fun firstPlayUrl(): String? {
        return playInfoList?.firstOrNull()?.playURL
    }
}
