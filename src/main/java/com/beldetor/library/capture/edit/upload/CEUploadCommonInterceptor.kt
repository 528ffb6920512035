/*
 * Rewrites each outgoing request as a JSON POST. A JSON body is kept, while any other or missing
 * body becomes an empty object filled from getTokenParams. Fixed JSON headers and the caller's
 * extra headers are set before the request goes on down the chain.
 */
package com.beldetor.library.capture.edit.upload

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

class CEUploadCommonInterceptor(
    private val getTokenParams: CEVideoUploadManager.GetTokenParams,
    private val extraHeaders: Map<String, String>
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The body is read through writeTo into a buffer only for JSON content types. A body of
        // any other type is dropped and replaced by an empty object.
        val bodyString = request.body?.let { body ->
            if (body.contentType()?.subtype?.contains("json") == true) bodyToString(body) else "{}"
        } ?: "{}"
        val body = if (bodyString.isBlank()) JSONObject() else JSONObject(bodyString)
        // Token params are added only when the body has no keys, so a request that already carries
        // JSON fields is forwarded with just those fields.
        if (body.length() == 0) {
            getTokenParams.applyTo(body)
        }

        val requestBody = body.toString().toRequestBody(JSON_MEDIA_TYPE)
        val newRequest = request.newBuilder()
            .post(requestBody)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json; charset=utf-8")
        // These are set after the fixed headers, so an extra header with the same name replaces
        // Accept or Content-Type.
        extraHeaders.forEach { (key, value) -> newRequest.header(key, value) }
        return chain.proceed(newRequest.build())
    }

    private fun bodyToString(requestBody: RequestBody): String {
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        return buffer.readUtf8()
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
