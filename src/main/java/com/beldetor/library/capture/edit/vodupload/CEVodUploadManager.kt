/*
 * Drives one video upload at a time through the VOD upload SDK, along with the HTTP calls around
 * it. CreateUploadVideo fetches the upload auth, address and video id, uploadVideo hands them to a
 * fresh SDK client, and GetPlayInfo can follow a finished upload. Network calls run in an IO
 * coroutine scope, and their results reach callers through postToMainThread. The public methods
 * and the SDK callback object share per-upload state: credentials, listener, file path, SDK file
 * info and refresh context. clear() resets all of it after success, failure or a failed refresh.
 */
package com.beldetor.library.capture.edit.vodupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClient
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.beldetor.library.capture.edit.upload.CEVideoUploadManager
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Each uploadVideo call stops the previous SDK client and overwrites the shared state, so only the
 * latest upload gets callbacks.
 */
class CEVodUploadManager(context: Context) {

    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A new client is created for every upload and set to null by clear(); calls through it become
     * no-ops while it is null.
     */
    private var uploader: VODUploadClient? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the rest, and every launch also wraps
     * its work in runCatching. clear() does not cancel this scope, so requests already in flight
     * still post their results.
     */
    private val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The videoId reported on upload success is read from here, not from the SDK result.
     */
    private var currentCredentials: CEVodUploadCredentials? = null
    private var currentListener: Listener? = null
    private var currentFilePath: String? = null
    /**
     * Stays null until the SDK calls onUploadStarted. refreshUploadAuth does nothing while it is
     * null.
     */
    private var currentUploadFileInfo: UploadFileInfo? = null
    /**
     * Set by every CreateUploadVideo entry point and not reset by uploadVideo. An upload started
     * directly can therefore refresh through a context stored by an earlier request, until clear()
     * runs.
     */
    private var refreshContext: RefreshUploadAuthContext? = null

    /**
     * Starts uploading a single local video file with the provided upload credentials.
     */
    fun uploadVideo(
        credentials: CEVodUploadCredentials,
        request: CEVodUploadRequest,
        listener: Listener
    ) {
        // A blank value throws IllegalArgumentException before any state is touched.
        require(credentials.uploadAuth.isNotBlank()) { "uploadAuth can not be blank." }
        require(credentials.uploadAddress.isNotBlank()) { "uploadAddress can not be blank." }
        require(request.filePath.isNotBlank()) { "filePath can not be blank." }

        currentCredentials = credentials
        currentListener = listener
        currentFilePath = request.filePath
        currentUploadFileInfo = null

        // Stopping the old client before replacing it keeps two uploads from running against the
        // same shared fields.
        uploader?.stop()
        val client = VODUploadClientImpl(appContext)
        // Every client shares the single vodUploadCallback, which reads the fields assigned just
        // above.
        client.init(vodUploadCallback)
        uploader = client
        client.addFile(request.filePath, request.toVodInfo())
        client.start()
    }

    /**
     * Refreshes the upload auth of the file being uploaded. If a refresh context is stored, the auth is
     * requested again through it; otherwise the given credentials are applied directly.
     */
    fun refreshUploadAuth(credentials: CEVodUploadCredentials) {
        // Before onUploadStarted there is no file to attach auth to, so the call returns silently.
        // The captured value is reused after the coroutine, so the new auth targets this file even
        // if the field changes meanwhile.
        val uploadFileInfo = currentUploadFileInfo ?: return
        val refreshContext = refreshContext

        // With no stored context the given credentials are applied at once. With a context, the
        // credentials argument is ignored and fresh ones are requested.
        if (refreshContext == null) {
            currentCredentials = credentials
            uploader?.setUploadAuthAndAddress(uploadFileInfo, credentials.uploadAuth, credentials.uploadAddress)
            return
        }

        requestScope.launch {
            runCatching {
                refreshContext.createUploadVideo()
            }.onSuccess { result ->
                postToMainThread {
                    val newCredentials = result.toCredentials()
                    currentCredentials = newCredentials
                    uploader?.setUploadAuthAndAddress(uploadFileInfo, newCredentials.uploadAuth, newCredentials.uploadAddress)
                }
            }.onFailure { throwable ->
                val errorMessage = throwable.message ?: "Refresh upload auth failed."
                postToMainThread {
                    // The failure code is REFRESH_UPLOAD_AUTH_FAILED rather than an SDK code. The
                    // clear() that follows stops the upload and drops the listener, so no further
                    // upload callbacks arrive.
                    currentListener?.onUploadFailed(
                        currentFilePath.orEmpty(),
                        REFRESH_UPLOAD_AUTH_FAILED,
                        errorMessage
                    )
                    clear()
                }
            }
        }
    }

    /**
     * Calls the GetTokenParams constructor positionally. DEFAULT_REQUEST_SOURCE goes in the second
     * slot and the four arguments go in slots three, four, six and twelve; every other slot is
     * null.
     */
    fun createGetTokenParams(
        bundleId: String?,
        requestGroupId: String?,
        loginUserId: String?,
        appVersion: String?
    ): CEVideoUploadManager.GetTokenParams {
        return CEVideoUploadManager.GetTokenParams(
            null,
            DEFAULT_REQUEST_SOURCE,
            bundleId,
            requestGroupId,
            null,
            loginUserId,
            null,
            null,
            null,
            null,
            null,
            appVersion,
            null
        )
    }

    /**
     * Calls CreateUploadVideo with caller-supplied headers and request body.
     */
    fun createUploadVideo(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        headers: Map<String, String>,
        request: CEVodUploadAuthRequest,
        apiPath: String = CREATE_UPLOAD_VIDEO_API,
        callback: CreateUploadVideoCallback
    ) {
        // The headers are copied into a new map, so later changes to the caller's map do not alter
        // what a refresh sends.
        refreshContext = RefreshUploadAuthContext.ByHeaders(
            manager = this,
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = LinkedHashMap(headers),
            request = request,
            apiPath = apiPath
        )

        requestScope.launch {
            runCatching {
                requestCreateUploadVideo(
                    baseUrl = baseUrl,
                    getTokenParams = getTokenParams,
                    headers = headers,
                    request = request,
                    apiPath = apiPath
                )
            }.onSuccess { result ->
                postToMainThread {
                    callback.createUploadVideoSuccess(result)
                }
            }.onFailure { throwable ->
                postToMainThread {
                    // Every failure is reported with errorCode -1, and the message falls back to a
                    // fixed text when the throwable has none.
                    callback.createUploadVideoFail(
                        errorCode = -1,
                        errorMessage = throwable.message ?: "CreateUploadVideo failed."
                    )
                }
            }
        }
    }

    /**
     * Signs the request with appId and secret and calls CreateUploadVideo to fetch upload params.
     */
    fun createUploadVideo(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        appId: String,
        secret: String,
        request: CEVodUploadAuthRequest,
        callback: CreateUploadVideoCallback
    ) {
        // The inner call stores a ByHeaders context whose timespan, guid and sign are fixed. The
        // assignment after it replaces that context, so a refresh signs again with a new timestamp
        // and guid.
        createUploadVideo(
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = buildRequestHeaders(
                appId = appId,
                secret = secret,
                request = request
            ),
            request = request,
            apiPath = CREATE_UPLOAD_VIDEO_API,
            callback = callback
        )
        refreshContext = RefreshUploadAuthContext.BySignature(
            manager = this,
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            appId = appId,
            secret = secret,
            request = request,
            apiPath = CREATE_UPLOAD_VIDEO_API
        )
    }

    /**
     * Calls CreateUploadVideo first, then starts uploading the local file after upload params are returned.
     */
    fun createUploadVideoAndUpload(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        headers: Map<String, String>,
        authRequest: CEVodUploadAuthRequest,
        uploadRequest: CEVodUploadRequest,
        apiPath: String = CREATE_UPLOAD_VIDEO_API,
        listener: CreateUploadVideoAndUploadListener
    ) {
        // This assignment is repeated with the same values by the createUploadVideo call below.
        refreshContext = RefreshUploadAuthContext.ByHeaders(
            manager = this,
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = LinkedHashMap(headers),
            request = authRequest,
            apiPath = apiPath
        )

        createUploadVideo(
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = headers,
            request = authRequest,
            apiPath = apiPath,
            callback = object : CreateUploadVideoCallback {
                override fun createUploadVideoSuccess(result: CreateUploadVideoData) {
                    // The listener learns the CreateUploadVideo result before the upload starts.
                    // The same listener object then receives the upload callbacks, because it also
                    // implements Listener.
                    listener.createUploadVideoSuccess(result)
                    // This runs inside postToMainThread's runSafely, so a require failure for
                    // blank auth or address is only printed. In that case the listener gets no
                    // upload callback.
                    uploadVideo(
                        credentials = result.toCredentials(),
                        request = uploadRequest,
                        listener = listener
                    )
                }

                override fun createUploadVideoFail(errorCode: Int, errorMessage: String) {
                    listener.createUploadVideoFail(errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Calls CreateUploadVideo under the hood and automatically uploads after the credentials are returned.
     */
    fun createUploadVideoAndUpload(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        headers: Map<String, String>,
        authRequest: CEVodUploadAuthRequest,
        uploadRequest: CEVodUploadRequest,
        listener: CreateUploadVideoAndUploadListener
    ) {
        // Delegates to the overload above with CREATE_UPLOAD_VIDEO_API as the path.
        createUploadVideoAndUpload(
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = headers,
            authRequest = authRequest,
            uploadRequest = uploadRequest,
            apiPath = CREATE_UPLOAD_VIDEO_API,
            listener = listener
        )
    }

    /**
     * Signs the request with appId and secret, fetches CreateUploadVideo and then uploads the file.
     */
    fun createUploadVideoAndUpload(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        appId: String,
        secret: String,
        authRequest: CEVodUploadAuthRequest,
        uploadRequest: CEVodUploadRequest,
        listener: CreateUploadVideoAndUploadListener
    ) {
        createUploadVideoAndUpload(
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = buildRequestHeaders(
                appId = appId,
                secret = secret,
                request = authRequest
            ),
            authRequest = authRequest,
            uploadRequest = uploadRequest,
            apiPath = CREATE_UPLOAD_VIDEO_API,
            listener = listener
        )
        // Replaces the ByHeaders context stored by the delegated call. A later refresh then
        // rebuilds the signed headers instead of replaying the ones made here.
        refreshContext = RefreshUploadAuthContext.BySignature(
            manager = this,
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            appId = appId,
            secret = secret,
            request = authRequest,
            apiPath = CREATE_UPLOAD_VIDEO_API
        )
    }

    /**
     * Calls CreateUploadVideo, uploads the local file, and then calls GetPlayInfo after upload succeeds.
     */
    fun createUploadVideoAndUpload(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        appId: String,
        secret: String,
        authRequest: CEVodUploadAuthRequest,
        uploadRequest: CEVodUploadRequest,
        listener: CreateUploadVideoAndUploadWithPlayInfoListener
    ) {
        // Wraps the caller's listener so that every callback is forwarded unchanged and upload
        // success is extended with a GetPlayInfo request.
        createUploadVideoAndUpload(
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            appId = appId,
            secret = secret,
            authRequest = authRequest,
            uploadRequest = uploadRequest,
            listener = object : CreateUploadVideoAndUploadListener {
                override fun createUploadVideoSuccess(result: CreateUploadVideoData) {
                    listener.createUploadVideoSuccess(result)
                }

                override fun createUploadVideoFail(errorCode: Int, errorMessage: String) {
                    listener.createUploadVideoFail(errorCode, errorMessage)
                }

                override fun onUploadStarted(filePath: String) {
                    listener.onUploadStarted(filePath)
                }

                override fun onUploadProgress(filePath: String, uploadedSize: Long, totalSize: Long) {
                    listener.onUploadProgress(filePath, uploadedSize, totalSize)
                }

                override fun onUploadSucceed(filePath: String, videoId: String?) {
                    // The success callback is forwarded before GetPlayInfo is attempted. The
                    // manager's clear() runs right after this method returns, but the launched
                    // request is not affected by it.
                    listener.onUploadSucceed(filePath, videoId)

                    // A null or blank videoId skips the network call and is reported as a
                    // GetPlayInfo failure with code -1.
                    if (videoId.isNullOrBlank()) {
                        listener.onGetPlayInfoFail(
                            videoId = videoId,
                            errorCode = -1,
                            errorMessage = "videoId can not be blank."
                        )
                        return
                    }

                    requestScope.launch {
                        runCatching {
                            // Reuses the same appId and secret, and takes the login user id from
                            // the token params used for CreateUploadVideo.
                            getPlayInfo(
                                baseUrl = baseUrl,
                                getTokenParams = getTokenParams,
                                appId = appId,
                                secret = secret,
                                request = CEVodGetPlayInfoRequest(
                                    videoId = videoId,
                                    loginUserID = getTokenParams.loginUserID
                                )
                            )
                        }.onSuccess { result ->
                            postToMainThread {
                                listener.onGetPlayInfoSuccess(videoId, result)
                            }
                        }.onFailure { throwable ->
                            postToMainThread {
                                listener.onGetPlayInfoFail(
                                    videoId = videoId,
                                    errorCode = -1,
                                    errorMessage = throwable.message ?: "GetPlayInfo failed."
                                )
                            }
                        }
                    }
                }

                override fun onUploadFailed(filePath: String, code: String?, message: String?) {
                    listener.onUploadFailed(filePath, code, message)
                }

                override fun onUploadTokenExpired(filePath: String) {
                    listener.onUploadTokenExpired(filePath)
                }

                override fun onUploadRetry(code: String?, message: String?) {
                    listener.onUploadRetry(code, message)
                }

                override fun onUploadRetryResume() {
                    listener.onUploadRetryResume()
                }
            }
        )
    }

    /**
     * Calls CreateUploadVideo and returns the parsed response.
     */
    suspend fun createUploadVideo(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        headers: Map<String, String>,
        request: CEVodUploadAuthRequest,
        apiPath: String = CREATE_UPLOAD_VIDEO_API
    ): CreateUploadVideoData {
        // The context is stored before the request, so it remains set even when the request
        // throws.
        refreshContext = RefreshUploadAuthContext.ByHeaders(
            manager = this,
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = LinkedHashMap(headers),
            request = request,
            apiPath = apiPath
        )
        // No thread switch happens here; the request runs in the caller's coroutine context.
        return requestCreateUploadVideo(baseUrl, getTokenParams, headers, request, apiPath)
    }

    private suspend fun requestCreateUploadVideo(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        headers: Map<String, String>,
        request: CEVodUploadAuthRequest,
        apiPath: String
    ): CreateUploadVideoData {
        // A new client is built for each request. Leading slashes are trimmed from the path, so
        // "/api/x" and "api/x" are passed the same way onto a base URL that always ends in a
        // slash.
        return CEVodUploadRetrofitClient(
            baseUrl = normalizeBaseUrl(baseUrl),
            getTokenParams = getTokenParams,
            headers = headers
        ).createUploadVideo(apiPath.trimStart('/'), request)
    }

    /**
     * Signs the request with appId and secret and calls CreateUploadVideo.
     */
    suspend fun createUploadVideo(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        appId: String,
        secret: String,
        request: CEVodUploadAuthRequest
    ): CreateUploadVideoData {
        // If this request throws, the BySignature assignment below is skipped, and the ByHeaders
        // context stored by the inner call stays in place.
        val result = createUploadVideo(
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            headers = buildRequestHeaders(
                appId = appId,
                secret = secret,
                request = request
            ),
            request = request,
            apiPath = CREATE_UPLOAD_VIDEO_API
        )
        refreshContext = RefreshUploadAuthContext.BySignature(
            manager = this,
            baseUrl = baseUrl,
            getTokenParams = getTokenParams,
            appId = appId,
            secret = secret,
            request = request,
            apiPath = CREATE_UPLOAD_VIDEO_API
        )
        return result
    }

    /**
     * Calls GetPlayInfo with auth headers signed with appId and secret.
     */
    suspend fun getPlayInfo(
        baseUrl: String,
        getTokenParams: CEVideoUploadManager.GetTokenParams,
        appId: String,
        secret: String,
        request: CEVodGetPlayInfoRequest
    ): GetPlayInfoData {
        // The signature is computed over request.toJson(), the body text this request describes.
        // The constant path is passed as is, without trimming.
        return CEVodUploadRetrofitClient(
            baseUrl = normalizeBaseUrl(baseUrl),
            getTokenParams = getTokenParams,
            headers = buildRequestHeaders(
                appId = appId,
                secret = secret,
                bodyString = request.toJson()
            )
        ).getPlayInfo(GET_PLAY_INFO_API, request)
    }

    /**
     * Resets every per-upload field, including the refresh context, so a later refreshUploadAuth
     * returns early until a new upload starts.
     */
    fun clear() {
        uploader?.stop()
        uploader = null
        currentCredentials = null
        currentListener = null
        currentFilePath = null
        currentUploadFileInfo = null
        refreshContext = null
    }

    /**
     * Filled by vodUploadCallback. filePath is the SDK's path, except on token expiry, where it is
     * the stored request path and is empty after clear().
     */
    interface Listener {
        fun onUploadStarted(filePath: String)
        fun onUploadProgress(filePath: String, uploadedSize: Long, totalSize: Long)
        fun onUploadSucceed(filePath: String, videoId: String?)
        fun onUploadFailed(filePath: String, code: String?, message: String?)
        fun onUploadTokenExpired(filePath: String)
        fun onUploadRetry(code: String?, message: String?)
        fun onUploadRetryResume()
    }

    interface CreateUploadVideoCallback {
        fun createUploadVideoSuccess(result: CreateUploadVideoData)
        fun createUploadVideoFail(errorCode: Int, errorMessage: String)
    }

    /**
     * Combines upload callbacks with CreateUploadVideo callbacks, so one object can follow the
     * whole request-then-upload flow.
     */
    interface CreateUploadVideoAndUploadListener : Listener, CreateUploadVideoCallback

    /**
     * Adds GetPlayInfo results. onGetPlayInfoFail takes a nullable videoId because it also reports
     * a missing id.
     */
    interface CreateUploadVideoAndUploadWithPlayInfoListener : CreateUploadVideoAndUploadListener {
        fun onGetPlayInfoSuccess(videoId: String, result: GetPlayInfoData)
        fun onGetPlayInfoFail(videoId: String?, errorCode: Int, errorMessage: String)
    }

    /**
     * Holds everything needed to call CreateUploadVideo again when upload auth must be refreshed.
     * The manager reference gives it access to the private request and signing methods.
     */
    private sealed interface RefreshUploadAuthContext {
        suspend fun createUploadVideo(): CreateUploadVideoData

        /**
         * Replays the stored headers unchanged on every refresh.
         */
        data class ByHeaders(
            val manager: CEVodUploadManager,
            val baseUrl: String,
            val getTokenParams: CEVideoUploadManager.GetTokenParams,
            val headers: Map<String, String>,
            val request: CEVodUploadAuthRequest,
            val apiPath: String
        ) : RefreshUploadAuthContext {
            override suspend fun createUploadVideo(): CreateUploadVideoData {
                return manager.requestCreateUploadVideo(
                    baseUrl = baseUrl,
                    getTokenParams = getTokenParams,
                    headers = headers,
                    request = request,
                    apiPath = apiPath
                )
            }
        }

        data class BySignature(
            val manager: CEVodUploadManager,
            val baseUrl: String,
            val getTokenParams: CEVideoUploadManager.GetTokenParams,
            val appId: String,
            val secret: String,
            val request: CEVodUploadAuthRequest,
            val apiPath: String
        ) : RefreshUploadAuthContext {
            /**
             * Builds the signed headers again on each call, so every refresh carries a new
             * timespan, guid and sign.
             */
            override suspend fun createUploadVideo(): CreateUploadVideoData {
                return manager.requestCreateUploadVideo(
                    baseUrl = baseUrl,
                    getTokenParams = getTokenParams,
                    headers = manager.buildRequestHeaders(
                        appId = appId,
                        secret = secret,
                        request = request
                    ),
                    request = request,
                    apiPath = apiPath
                )
            }
        }
    }

    /**
     * A single instance is created with the manager and registered on every new client. It
     * translates SDK events into Listener calls using the current fields.
     */
    private val vodUploadCallback = object : VODUploadCallback() {
        override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
            // Storing the SDK's file info here is what enables refreshUploadAuth for this upload.
            currentUploadFileInfo = uploadFileInfo
            // The auth and address are attached only once the SDK reports the file has started.
            currentCredentials?.let { credentials ->
                uploader?.setUploadAuthAndAddress(
                    uploadFileInfo,
                    credentials.uploadAuth,
                    credentials.uploadAddress
                )
            }
            currentListener?.onUploadStarted(uploadFileInfo.filePath)
        }

        override fun onUploadProgress(
            info: UploadFileInfo,
            uploadedSize: Long,
            totalSize: Long
        ) {
            currentListener?.onUploadProgress(info.filePath, uploadedSize, totalSize)
        }

        override fun onUploadSucceed(
            uploadFileInfo: UploadFileInfo,
            result: VodUploadResult
        ) {
            // The videoId comes from the CreateUploadVideo credentials, not from the SDK result.
            // It is null if uploadVideo was called with credentials lacking one.
            super.onUploadSucceed(uploadFileInfo, result)
            val videoId = currentCredentials?.videoId
            currentListener?.onUploadSucceed(uploadFileInfo.filePath, videoId)
            // clear() runs after the listener is notified, so the listener still sees the state as
            // it was at success.
            clear()
        }

        override fun onUploadFailed(
            info: UploadFileInfo,
            code: String,
            message: String
        ) {
            currentListener?.onUploadFailed(info.filePath, code, message)
            // Any failure ends the upload and resets the state, so an SDK retry cannot continue
            // after this point.
            clear()
        }

        override fun onUploadTokenExpired() {
            // This callback does not pass file info, so the stored request path is reported. The
            // callback only notifies; new auth arrives through refreshUploadAuth.
            currentListener?.onUploadTokenExpired(currentFilePath.orEmpty())
        }

        override fun onUploadRetry(code: String, message: String) {
            currentListener?.onUploadRetry(code, message)
        }

        override fun onUploadRetryResume() {
            currentListener?.onUploadRetryResume()
        }
    }

    private fun normalizeBaseUrl(baseUrl: String): String {
        val trimmed = baseUrl.trim()
        val withTrailingSlash = if (trimmed.endsWith("/")) trimmed else "$trimmed/"
        return if (withTrailingSlash.startsWith("http://") || withTrailingSlash.startsWith("https://")) {
            withTrailingSlash
        } else {
            "https://$withTrailingSlash"
        }
    }

    /**
     * On the main thread the action runs inline. Otherwise it is posted, and if post returns false
     * (the looper is quitting) it runs on the current thread, so the action is never dropped.
     */
    private fun postToMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(action)
        } else if (!mainHandler.post { runSafely(action) }) {
            runSafely(action)
        }
    }

    private fun runSafely(action: () -> Unit) {
        // Exceptions thrown by callbacks are caught and printed, so a failing listener cannot
        // break the coroutine or the main loop.
        runCatching { action() }.onFailure { it.printStackTrace() }
    }

    private fun buildRequestHeaders(
        appId: String,
        secret: String,
        request: CEVodUploadAuthRequest
    ): Map<String, String> {
        // Signs over request.toJson(), so the body text used for signing comes from the same
        // request object that is sent.
        return buildRequestHeaders(appId, secret, request.toJson())
    }

    private fun buildRequestHeaders(
        appId: String,
        secret: String,
        bodyString: String
    ): Map<String, String> {
        // The timespan is milliseconds since the epoch as decimal text, and a random guid makes
        // each signature unique even within the same millisecond.
        val timespan = System.currentTimeMillis().toString()
        val guid = UUID.randomUUID().toString().lowercase(Locale.getDefault())
        // sign = md5(appId + timespan + guid + body + secret), lowercase hex
        val signContent = "$appId$timespan$guid$bodyString$secret"
        val sign = md5(signContent).lowercase(Locale.getDefault())
        // The secret is used only inside the sign and is never sent. The map keeps the insertion
        // order appId, timespan, guid, sign.
        return linkedMapOf(
            "appId" to appId,
            "timespan" to timespan,
            "guid" to guid,
            "sign" to sign
        )
    }

    private fun md5(content: String): String {
        // Hashes the UTF-8 bytes, so non-ASCII body text signs the same on every device locale.
        val digest = MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
        return buildString(digest.size * 2) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, which prints as "ff". The
            // result is always 32 lowercase hex characters.
            digest.forEach { append("%02x".format(Locale.US, it.toInt() and 0xFF)) }
        }
    }

    companion object {
        /**
         * Relative paths without a leading slash, joined onto the normalized base URL.
         */
        const val CREATE_UPLOAD_VIDEO_API = "api/File/CreateUploadVideo"
        const val GET_PLAY_INFO_API = "api/File/GetPlayInfo"
        const val DEFAULT_REQUEST_SOURCE = "3"
        /**
         * The UAT base URL starts with http, and normalizeBaseUrl keeps that scheme instead of
         * switching to https.
         */
        const val CREATE_UPLOAD_VIDEO_BASE_URL_UAT = "http://vod-api.vodvendor-uat.example/"
        const val CREATE_UPLOAD_VIDEO_BASE_URL_PRO = "https://video-api.vodvendor.example/"
        /**
         * Used as the failure code when refreshUploadAuth cannot obtain new credentials.
         */
        private const val REFRESH_UPLOAD_AUTH_FAILED = "REFRESH_UPLOAD_AUTH_FAILED"
    }
}
