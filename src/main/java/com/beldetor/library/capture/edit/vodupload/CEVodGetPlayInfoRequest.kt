/*
 * Builds the JSON body for a play-info lookup: videoId is always sent, and loginUserID is sent
 * only when it is neither null nor empty.
 */
package com.beldetor.library.capture.edit.vodupload

import org.json.JSONObject

data class CEVodGetPlayInfoRequest(
    val videoId: String,
    val loginUserID: String? = null,
) {
    fun toJson(): String {
        val DataObject = JSONObject().apply {
            put("videoId", videoId)
            if (!loginUserID.isNullOrEmpty()) {
                put("loginUserID", loginUserID)
            }
        }
        return DataObject.toString()
    }
}
