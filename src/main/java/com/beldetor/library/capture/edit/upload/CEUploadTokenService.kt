/*
 * Declares two POST calls whose path is passed per call through @Url and resolved against the
 * client's baseUrl. Each takes a prebuilt raw body, and its response is parsed by Gson.
 */
package com.beldetor.library.capture.edit.upload

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface CEUploadTokenService {
    @POST
    suspend fun getUploadToken(
        @Url url: String,
        @Body body: RequestBody
    ): CEVideoUploadManager.UploadTokenResponse

    @POST
    suspend fun saveVideoUpload(
        @Url url: String,
        @Body body: RequestBody
    ): CEVideoUploadManager.SaveVideoUploadResponse
}
