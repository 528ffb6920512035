/*
 * Sends JSON requests to create an upload and fetch play info, through a Retrofit service that
 * takes its endpoint path on each call. The OkHttp client and the service are built once, on first
 * use, from the base URL, token parameters and headers. Each call turns its request into JSON,
 * posts it, checks the response code, and then returns the data payload or throws
 * IllegalStateException.
 */
package com.beldetor.library.capture.edit.vodupload

import com.beldetor.library.capture.edit.upload.CEUploadCommonInterceptor
import com.beldetor.library.capture.edit.upload.CEVideoUploadManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Aliyun VOD HTTP client for obtaining upload credentials and play info.
 */
class CEVodUploadRetrofitClient(
    private val baseUrl: String,
    private val getTokenParams: CEVideoUploadManager.GetTokenParams,
    private val headers: Map<String, String>,
) {
    /**
     * Being lazy, no client is built until the first call; after that every request passes through
     * CEUploadCommonInterceptor with the given token parameters and headers.
     */
    private val service: CEVodUploadService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(CEUploadCommonInterceptor(getTokenParams, headers))
            .build()

        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CEVodUploadService::class.java)
    }

    suspend fun createUploadVideo(
        apiPath: String,
        request: CEVodUploadAuthRequest,
    ): CreateUploadVideoData {
        val body = request.toJson().toRequestBody(JSON_MEDIA_TYPE)
        val response = service.createUploadVideo(apiPath, body)
        // Only a negative code counts as failure: code -1 throws with the server message, or with
        // the fallback text if message is null, while 0 or any positive code goes on.
        if (response.code < 0) {
            throw IllegalStateException(response.message ?: "CreateUploadVideo failed.")
        }
        // A non-negative code with null data still throws, so callers get either a payload or an
        // exception.
        return response.data ?: throw IllegalStateException("CreateUploadVideo response missing data.")
    }

    suspend fun getPlayInfo(
        apiPath: String,
        request: CEVodGetPlayInfoRequest,
    ): GetPlayInfoData {
        val body = request.toJson().toRequestBody(JSON_MEDIA_TYPE)
        val response = service.getPlayInfo(apiPath, body)
        if (response.code < 0) {
            throw IllegalStateException(response.message ?: "GetPlayInfo failed.")
        }
        return response.data ?: throw IllegalStateException("GetPlayInfo response missing data.")
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
