/*
 * Talks to the upload backend in two steps: fetching temporary storage credentials, then recording
 * a finished upload. Both calls go through one lazily built Retrofit service whose OkHttp client
 * runs CEUploadCommonInterceptor, so every request leaves as a JSON POST with the configured
 * headers. Each method throws IllegalStateException when the response code is negative or the data
 * is missing.
 */
package com.beldetor.library.capture.edit.upload

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class CEUploadTokenRetrofitClient(
    private val baseUrl: String,
    private val getTokenParams: CEVideoUploadManager.GetTokenParams,
    private val headers: Map<String, String>
) {
    /**
     * The service is built on first use, so a baseUrl that Retrofit rejects (it must end in '/')
     * fails only then. The 30-second limits apply separately to connect, read and write.
     */
    private val service: CEUploadTokenService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(CEUploadCommonInterceptor(getTokenParams, headers))
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CEUploadTokenService::class.java)
    }

    suspend fun fetchUploadToken(tokenPath: String): CEVideoUploadManager.UploadStsToken {
        // Sends an empty JSON object, which the interceptor fills with the token params before the
        // request goes out.
        val response = service.getUploadToken(
            tokenPath,
            "{}".toRequestBody(JSON_MEDIA_TYPE)
        )
        // Only negative codes count as failure; zero and positive codes go on to the data check.
        if (response.code < 0) {
            throw IllegalStateException(response.message ?: "GetUploadToken failed.")
        }
        val data = response.data
            ?: throw IllegalStateException("GetUploadToken response missing data.")
        // Null fields become empty strings so the checks below can fail with the field's name.
        // Expiration is not checked and may stay empty.
        val token = CEVideoUploadManager.UploadStsToken(
            accessKeyId = data.accessKeyId.orEmpty(),
            accessKeySecret = data.accessKeySecret.orEmpty(),
            securityToken = data.securityToken.orEmpty(),
            expiration = data.expiration.orEmpty(),
            ossEndpoint = data.ossEndpoint.orEmpty(),
            bucketName = data.bucketName.orEmpty()
        )
        // require throws IllegalArgumentException, unlike the IllegalStateException used above for
        // failures reported by the server.
        require(token.accessKeyId.isNotBlank()) { "accessKeyId is empty." }
        require(token.accessKeySecret.isNotBlank()) { "accessKeySecret is empty." }
        require(token.securityToken.isNotBlank()) { "securityToken is empty." }
        require(token.ossEndpoint.isNotBlank()) { "ossEndpoint is empty." }
        require(token.bucketName.isNotBlank()) { "bucketName is empty." }
        return token
    }

    suspend fun saveVideoUpload(
        savePath: String,
        request: CEVideoUploadManager.SaveVideoUploadRequest
    ): CEVideoUploadManager.SaveVideoUploadData {
        // The request's JSON is sent as it is; unless it serializes to an empty object, the
        // interceptor adds no token params to it.
        val response = service.saveVideoUpload(savePath, request.toJson().toRequestBody(JSON_MEDIA_TYPE))
        if (response.code < 0) {
            throw IllegalStateException(response.message ?: "SaveVideoUpload failed.")
        }
        return response.data ?: throw IllegalStateException("SaveVideoUpload response missing data.")
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
