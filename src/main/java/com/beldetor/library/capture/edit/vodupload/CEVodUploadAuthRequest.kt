/*
 * Turns upload-authorization parameters into a JSON string. carId and groupId are always written.
 * Each optional string is written only when it is neither null nor empty, so an empty string is
 * left out just as null is.
 */
package com.beldetor.library.capture.edit.vodupload

import org.json.JSONObject

data class CEVodUploadAuthRequest(
    val carId: Int,
    val coverUrl: String? = null,
    val groupId: Int,
    val loginUserId: String? = null,
    val videoId: String? = null,
    val videoType: String? = null,
) {
    fun toJson(): String {
        val DataObject = JSONObject().apply {
            put("carId", carId)
            if (!coverUrl.isNullOrEmpty()) {
                put("coverUrl", coverUrl)
            }
            put("groupId", groupId)
            // The JSON key is loginUserID with a capital ID, unlike the property name, and it
            // matches the key the play-info request uses.
            if (!loginUserId.isNullOrEmpty()) {
                put("loginUserID", loginUserId)
            }
            if (!videoId.isNullOrEmpty()) {
                put("videoId", videoId)
            }
            if (!videoType.isNullOrEmpty()) {
                put("videoType", videoType)
            }
        }
        return DataObject.toString()
    }
}
