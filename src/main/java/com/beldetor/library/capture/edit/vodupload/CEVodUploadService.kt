package com.beldetor.library.capture.edit.vodupload

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit service for the VOD upload endpoints; the path is passed with each call.
 */
interface CEVodUploadService {

    @POST
    suspend fun createUploadVideo(
        @Url url: String,
        @Body body: RequestBody,
    ): CreateUploadVideoResponse

    @POST
    suspend fun getPlayInfo(
        @Url url: String,
        @Body body: RequestBody,
    ): GetPlayInfoResponse
}
