/*
 * Uploads a local video file to object storage with short-lived STS credentials and can then post
 * a save-video record to a backend. initialize stores one StsConfig snapshot and clears the cached
 * token and client. Each upload then runs ensureValidToken (fetch or reuse a token under a mutex),
 * ensureOssClient (build or reuse a client for that token), suspendUpload (turn the SDK's
 * asynchronous put into a suspend call), buildAccessUrl and the optional saveVideoUpload. The
 * listener overloads run this same suspend path on an IO scope and hand exactly one terminal
 * callback to the main thread through a per-call AtomicBoolean. initialize must run first;
 * otherwise the checkNotNull calls throw IllegalStateException.
 */
package com.beldetor.library.capture.edit.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * A singleton, so every upload in the process shares one token cache, one client and one coroutine
 * scope.
 */
object CEVideoUploadManager {

    /**
     * A token counts as expired this many milliseconds before its stated expiration. For example,
     * if a token expires at T and the time is now T minus 30 s, 30 s is less than 60 s, so
     * isExpired returns true and a new token is fetched.
     */
    private const val EXPIRATION_SKEW_MS = 60_000L
    private const val CALLBACK_IDLE_TIMEOUT_MS = 600_000L
    private const val CALLBACK_IDLE_CHECK_INTERVAL_MS = 5_000L
    /**
     * Access URLs are this host plus the object key; the token's endpoint and bucket play no part
     * in them.
     */
    private const val DEFAULT_ACCESS_HOST = "https://video.media-host.example/"
    /**
     * These are public so callers can pass them as baseUrl and API paths to initialize; code
     * inside this object does not read them.
     */
    const val VIDEO_UPLOAD_BASE_URL_PRO = "https://video-api.media-host.example/"
    const val VIDEO_UPLOAD_BASE_URL_UAT = "http://vod-api.media-host.example/"
    const val GET_UPLOAD_TOKEN_API = "api/File/GetUploadToken"
    const val SAVE_VIDEO_UPLOAD_API = "api/File/SaveVideoUpload"

    /**
     * Every mutable field is Volatile because initialize writes it under the object's monitor,
     * while isInitialized and the upload coroutines on IO threads read it without that lock.
     */
    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var stsConfig: StsConfig? = null

    /**
     * Paired with ossClient: ensureOssClient reuses the client only when this token has the same
     * identity, and ensureValidToken clears the client whenever it stores a new token.
     */
    @Volatile
    private var cachedToken: UploadStsToken? = null

    @Volatile
    private var ossClient: OSS? = null

    /**
     * Applied only when a client is built, which is why initialize also clears ossClient so the
     * new configuration takes effect.
     */
    @Volatile
    private var clientConfiguration: ClientConfiguration = createDefaultConfiguration()

    /**
     * Serializes the token check and fetch, so concurrent uploads that find an expired token
     * trigger a single fetch; the callers that wait then find the fresh cachedToken.
     */
    private val tokenMutex = Mutex()
    /**
     * With SupervisorJob, one failed upload does not cancel the others. Nothing here cancels this
     * scope, so launched uploads keep running after the caller goes away.
     */
    private val uploadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Leaves the save path unset. A later upload that passes a saveRequest therefore fails in
     * saveVideoUpload after the file has already been uploaded.
     */
    @Synchronized
    fun initialize(
        context: Context,
        baseUrl: String,
        getTokenParams: GetTokenParams,
        tokenApiPath: String,
        headers: Map<String, String> = emptyMap(),
        configuration: ClientConfiguration? = null,
    ) {
        initializeInternal(
            context = context,
            baseUrl = baseUrl,
            tokenApiPath = tokenApiPath,
            saveVideoApiPath = null,
            getTokenParams = getTokenParams,
            headers = headers,
            configuration = configuration,
        )
    }

    /**
     * Same as the first overload, but also sets the save-video path, or leaves it unset when
     * saveVideoApiPath is null.
     */
    @Synchronized
    fun initialize(
        context: Context,
        baseUrl: String,
        getTokenParams: GetTokenParams,
        tokenApiPath: String,
        saveVideoApiPath: String?,
        headers: Map<String, String> = emptyMap(),
        configuration: ClientConfiguration? = null,
    ) {
        initializeInternal(
            context = context,
            baseUrl = baseUrl,
            tokenApiPath = tokenApiPath,
            saveVideoApiPath = saveVideoApiPath,
            getTokenParams = getTokenParams,
            headers = headers,
            configuration = configuration,
        )
    }

    /**
     * Replaces the whole configuration in one call and resets the token and client, so the next
     * upload fetches with the new parameters and builds a client with the new configuration. It
     * uses the same monitor as ensureOssClient and clearTokenCache.
     */
    @Synchronized
    private fun initializeInternal(
        context: Context,
        baseUrl: String,
        tokenApiPath: String,
        saveVideoApiPath: String?,
        getTokenParams: GetTokenParams,
        headers: Map<String, String>,
        configuration: ClientConfiguration?,
    ) {
        // Keeps the application context, which outlives any Activity passed in, because the object
        // holds it for the life of the process.
        appContext = context.applicationContext
        stsConfig = StsConfig(
            tokenBaseUrl = normalizeBaseUrl(baseUrl),
            tokenPath = normalizePath(tokenApiPath),
            saveVideoPath = saveVideoApiPath?.let(::normalizePath),
            getTokenParams = getTokenParams,
            headers = headers,
        )
        // When configuration is null, the defaults are used: 15 s timeouts, 5 concurrent requests
        // and 2 retries.
        clientConfiguration = configuration ?: createDefaultConfiguration()
        cachedToken = null
        ossClient = null
    }

    /**
     * True once initialize has run; nothing here clears these fields afterward.
     */
    fun isInitialized(): Boolean {
        return appContext != null && stsConfig != null
    }

    /**
     * Serializes the configured token parameters, leaving out null or empty fields; it throws
     * IllegalStateException before initialize.
     */
    fun buildGetUploadTokenBody(): String {
        val config = checkNotNull(stsConfig) {
            "CEVideoUploadManager is not initialized."
        }
        return config.getTokenParams.toJson()
    }

    /**
     * Does not need initialize; it only serializes the request it is given.
     */
    fun buildSaveVideoUploadBody(request: SaveVideoUploadRequest): String {
        return request.toJson()
    }

    /**
     * Returns at once; the upload runs on the IO scope, and the listener gets only the access URL
     * or the failure.
     */
    fun uploadVideo(
        localFilePath: String,
        objectKey: String,
        listener: VideoUrlListener,
    ) {
        // Created for each call, so the first terminal notification wins and any later one for
        // this upload is dropped. Progress posts do not pass through this gate.
        val delivered = AtomicBoolean(false)
        uploadScope.launch {
            try {
                // Each progress report becomes its own main-thread action, so the UI sees sizes in
                // the order they were posted.
                val uploadResult = uploadVideo(localFilePath, objectKey) { currentSize, totalSize ->
                    postToMainThread(listener.progressAction(currentSize, totalSize))
                }
                notifySuccess(listener, uploadResult.url, delivered)
            } catch (throwable: Throwable) {
                // Any throwable, including the IllegalArgumentException from the precondition
                // checks or a failed token fetch, is wrapped into an UploadException before it
                // reaches onFailure.
                notifyFailure(listener, toUploadException(objectKey, throwable), delivered)
            }
        }
    }

    /**
     * Works like the VideoUrlListener overload, but also runs the save step, and the listener
     * receives the full UploadResult including saveResponse.
     */
    fun uploadVideo(
        localFilePath: String,
        objectKey: String,
        saveRequest: SaveVideoUploadRequest,
        saveHeaders: Map<String, String>,
        listener: UploadListener,
    ) {
        val delivered = AtomicBoolean(false)
        uploadScope.launch {
            try {
                val uploadResult = uploadVideo(localFilePath, objectKey, saveRequest, saveHeaders) { currentSize, totalSize ->
                    postToMainThread(listener.progressAction(currentSize, totalSize))
                }
                notifySuccess(listener, uploadResult, delivered)
            } catch (throwable: Throwable) {
                notifyFailure(listener, toUploadException(objectKey, throwable), delivered)
            }
        }
    }

    /**
     * An upload with no save step; saveResponse in the result stays null.
     */
    suspend fun uploadVideo(
        localFilePath: String,
        objectKey: String,
        onProgress: ((Long, Long) -> Unit)? = null,
    ): UploadResult {
        return uploadVideo(localFilePath, objectKey, null, emptyMap(), onProgress)
    }

    /**
     * The core sequence. The steps run in order and any exception propagates to the caller
     * unwrapped.
     */
    suspend fun uploadVideo(
        localFilePath: String,
        objectKey: String,
        saveRequest: SaveVideoUploadRequest?,
        saveHeaders: Map<String, String> = emptyMap(),
        onProgress: ((Long, Long) -> Unit)? = null,
    ): UploadResult {
        // Both checks throw IllegalArgumentException before any network work starts.
        require(objectKey.isNotBlank()) { "objectKey can not be blank." }
        require(File(localFilePath).exists()) { "Video file does not exist: $localFilePath" }

        // The token must come first because the client is built from its credentials and endpoint.
        val token = ensureValidToken()
        val client = ensureOssClient(token)
        val uploadResult = suspendUpload(client, token, localFilePath, objectKey, onProgress)
        // Built from the object key that the SDK callback reports, which is the key that was sent
        // in the request.
        val accessUrl = buildAccessUrl(token, uploadResult.objectKey)
        // Fills in videoUrl with the access URL only when the caller left it null; a value the
        // caller gave is kept. If this step throws, the whole call fails even though the file is
        // already stored.
        val saveResponse = saveRequest?.let {
            saveVideoUpload(
                request = it.copy(videoUrl = it.videoUrl ?: accessUrl),
                headers = saveHeaders,
            )
        }
        return uploadResult.copy(url = accessUrl, saveResponse = saveResponse)
    }

    /**
     * Removes at most one leading slash. For example, "/videos/a.mp4" becomes the host plus
     * "videos/a.mp4", while "//a" becomes the host plus "/a". A blank key throws
     * IllegalArgumentException.
     */
    fun buildAccessUrl(objectKey: String): String {
        require(objectKey.isNotBlank()) { "objectKey can not be blank." }
        return DEFAULT_ACCESS_HOST + objectKey.removePrefix("/")
    }

    /**
     * Forces the next upload to fetch a token and build a new client. It holds the object's
     * monitor, not tokenMutex.
     */
    @Synchronized
    fun clearTokenCache() {
        cachedToken = null
        ossClient = null
    }

    /**
     * Synchronized so two concurrent uploads cannot each build a client and overwrite the other's.
     * A client is reused only when both fields are set and sameIdentity matches.
     */
    @Synchronized
    private fun ensureOssClient(token: UploadStsToken): OSS {
        val currentClient = ossClient
        val currentToken = cachedToken
        if (currentClient != null && currentToken != null && currentToken.sameIdentity(token)) {
            return currentClient
        }

        val credentialProvider = OSSStsTokenCredentialProvider(
            token.accessKeyId,
            token.accessKeySecret,
            token.securityToken,
        )
        val endpoint = normalizeEndpoint(token.ossEndpoint)
        val appContext = checkNotNull(appContext) {
            "CEVideoUploadManager is not initialized."
        }
        // Stores the client together with the token it was built from, so the next identity check
        // compares against the right credentials.
        return OSSClient(
            appContext,
            endpoint,
            credentialProvider,
            clientConfiguration,
        ).also {
            ossClient = it
            cachedToken = token
        }
    }

    /**
     * Returns the cached token unless it is null or inside the expiry margin. If the fetch throws,
     * the exception propagates and cachedToken stays as it was.
     */
    private suspend fun ensureValidToken(): UploadStsToken {
        return tokenMutex.withLock {
            val current = cachedToken
            if (current != null && !current.isExpired()) {
                return@withLock current
            }

            val config = checkNotNull(stsConfig) {
                "CEVideoUploadManager is not initialized."
            }
            // A new client object is created for each fetch, from the token base URL, parameters
            // and headers in the current StsConfig.
            val fetchedToken = CEUploadTokenRetrofitClient(
                config.tokenBaseUrl,
                config.getTokenParams,
                config.headers,
            ).fetchUploadToken(config.tokenPath)
            cachedToken = fetchedToken
            // Clears the client so the next ensureOssClient call builds one with the new
            // credentials.
            ossClient = null
            fetchedToken
        }
    }

    /**
     * Reuses the token base URL and token parameters but sends the caller's saveHeaders instead of
     * the headers configured in initialize. It throws IllegalStateException when no save path was
     * configured.
     */
    private suspend fun saveVideoUpload(
        request: SaveVideoUploadRequest,
        headers: Map<String, String>,
    ): SaveVideoUploadData {
        val config = checkNotNull(stsConfig) {
            "CEVideoUploadManager is not initialized."
        }
        val saveVideoPath = checkNotNull(config.saveVideoPath) {
            "SaveVideoUpload api path is not configured."
        }
        return CEUploadTokenRetrofitClient(
            config.tokenBaseUrl,
            config.getTokenParams,
            headers,
        ).saveVideoUpload(
            saveVideoPath,
            request,
        )
    }

    /**
     * Suspends until the completed callback resumes the continuation with a result or an
     * exception.
     */
    private suspend fun suspendUpload(
        client: OSS,
        token: UploadStsToken,
        localFilePath: String,
        objectKey: String,
        onProgress: ((Long, Long) -> Unit)? = null,
    ): UploadResult = suspendCancellableCoroutine { continuation ->
        val putObjectRequest = PutObjectRequest(
            token.bucketName,
            objectKey,
            localFilePath,
        ).apply {
            // With a null onProgress, the SDK still reports progress but nothing is forwarded.
            progressCallback = uploadProgressCallback(onProgress)
        }
        val task = client.asyncPutObject(
            putObjectRequest,
            uploadCompletedCallback(continuation, token),
        )

        // Cancelling the coroutine cancels the SDK task. Any callback that arrives later is
        // ignored by the isActive checks.
        continuation.invokeOnCancellation {
            task.cancel()
        }
    }

    /**
     * Builds the same string as the public overload but skips the blank-key check.
     */
    internal fun buildAccessUrl(token: UploadStsToken, objectKey: String): String {
        return DEFAULT_ACCESS_HOST + objectKey.removePrefix("/")
    }

    private fun normalizeEndpoint(endpoint: String): String {
        val trimmed = endpoint.trim()
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed
        }
        return "https://$trimmed"
    }

    private fun normalizeBaseUrl(baseUrl: String): String {
        val trimmed = baseUrl.trim()
        val withTrailingSlash = if (trimmed.endsWith("/")) trimmed else "$trimmed/"
        if (withTrailingSlash.startsWith("http://") || withTrailingSlash.startsWith("https://")) {
            return withTrailingSlash
        }
        return "https://$withTrailingSlash"
    }

    private fun normalizePath(path: String): String {
        return path.trimStart(*charArrayOf())
    }

    private fun normalizeTokenUrl(tokenUrl: String): Pair<String, String> {
        val trimmed = tokenUrl.trim()
        val urlString = if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            trimmed
        } else {
            "https://$trimmed"
        }
        val uri = URI(urlString)
        val path = uri.path.trimStart(*charArrayOf())
        val baseUrl = "${uri.scheme}://${uri.authority}/"
        return baseUrl to path
    }

    /**
     * The timeouts are in milliseconds.
     */
    private fun createDefaultConfiguration(): ClientConfiguration {
        return ClientConfiguration().apply {
            connectionTimeout = 15_000
            socketTimeout = 15_000
            maxConcurrentRequest = 5
            maxErrorRetry = 2
        }
    }

    // ---------- Callback helpers ----------

    private fun uploadProgressCallback(onProgress: ((Long, Long) -> Unit)?) =
        OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            onProgress?.invoke(currentSize, totalSize)
        }

    /**
     * The isActive guards keep a cancelled or already-resumed continuation from being resumed
     * again.
     */
    private fun uploadCompletedCallback(
        continuation: CancellableContinuation<UploadResult>,
        token: UploadStsToken,
    ) = object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            if (!continuation.isActive) return
            continuation.resume(
                UploadResult(
                    objectKey = request.objectKey,
                    url = buildAccessUrl(token, request.objectKey),
                    result = result,
                )
            )
        }

        override fun onFailure(
            request: PutObjectRequest,
            clientException: ClientException?,
            serviceException: ServiceException?,
        ) {
            // A service exception takes precedence over a client exception. When the SDK reports
            // neither, a generic IllegalStateException is wrapped as a ClientException.
            if (!continuation.isActive) return
            continuation.resumeWithException(
                toUploadException(
                    objectKey = request.objectKey,
                    throwable = serviceException ?: clientException ?: IllegalStateException("Video upload failed."),
                )
            )
        }
    }

    /**
     * These extensions wrap each listener call in a closure so postToMainThread can run it later,
     * on the main thread.
     */
    private fun UploadListener.progressAction(
        currentSize: Long,
        totalSize: Long,
    ): () -> Unit = { onProgress(currentSize, totalSize) }

    private fun VideoUrlListener.progressAction(
        currentSize: Long,
        totalSize: Long,
    ): () -> Unit = { onProgress(currentSize, totalSize) }

    /**
     * The SDK result is passed both inside uploadResult and as the second argument.
     */
    private fun UploadListener.successAction(
        uploadResult: UploadResult,
    ): () -> Unit = { onSuccess(uploadResult, uploadResult.result) }

    private fun VideoUrlListener.successAction(
        videoUrl: String,
    ): () -> Unit = { onSuccess(videoUrl) }

    private fun UploadListener.failureAction(
        exception: UploadException,
    ): () -> Unit = {
        onFailure(
            objectKey = exception.objectKey,
            clientException = exception.clientException,
            serviceException = exception.serviceException,
        )
    }

    private fun VideoUrlListener.failureAction(
        exception: UploadException,
    ): () -> Unit = {
        onFailure(
            objectKey = exception.objectKey,
            clientException = exception.clientException,
            serviceException = exception.serviceException,
        )
    }

    /**
     * The notifySuccess and notifyFailure overloads only choose which listener method to call;
     * notifyTerminal applies the once-only gate.
     */
    internal fun notifySuccess(
        listener: UploadListener,
        uploadResult: UploadResult,
        delivered: AtomicBoolean,
    ) {
        notifyTerminal(delivered, listener.successAction(uploadResult))
    }

    internal fun notifySuccess(
        listener: VideoUrlListener,
        videoUrl: String,
        delivered: AtomicBoolean,
    ) {
        notifyTerminal(delivered, listener.successAction(videoUrl))
    }

    internal fun notifyFailure(
        listener: UploadListener,
        exception: UploadException,
        delivered: AtomicBoolean,
    ) {
        notifyTerminal(delivered, listener.failureAction(exception))
    }

    internal fun notifyFailure(
        listener: VideoUrlListener,
        exception: UploadException,
        delivered: AtomicBoolean,
    ) {
        notifyTerminal(delivered, listener.failureAction(exception))
    }

    /**
     * compareAndSet lets only the first terminal action for a given flag through; any later action
     * is dropped without notice.
     */
    private fun notifyTerminal(
        delivered: AtomicBoolean,
        action: () -> Unit,
    ) {
        if (!delivered.compareAndSet(false, true)) {
            return
        }
        postToMainThread(action)
    }

    /**
     * Runs the action inline when already on the main thread. If post returns false, the action
     * runs on the current thread so it is not lost, which means the listener may then be called
     * off the main thread.
     */
    internal fun postToMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(action)
            return
        }
        if (!mainHandler.post { runSafely(action) }) {
            runSafely(action)
        }
    }

    /**
     * An exception thrown by a listener is printed and swallowed, so it neither crashes the main
     * thread nor turns a success into a second, failure callback.
     */
    private fun runSafely(action: () -> Unit) {
        kotlin.runCatching { action() }.onFailure { it.printStackTrace() }
    }

    /**
     * An existing UploadException passes through with its own objectKey. For other types, for
     * example IllegalArgumentException("objectKey can not be blank."), the result is a
     * ClientException that keeps that message and the original cause.
     */
    internal fun toUploadException(
        objectKey: String,
        throwable: Throwable,
        fallbackMessage: String = throwable.message ?: "Video upload failed.",
    ): UploadException {
        return when (throwable) {
            is UploadException -> throwable
            is ClientException -> UploadException(objectKey = objectKey, clientException = throwable, serviceException = null)
            is ServiceException -> UploadException(objectKey = objectKey, clientException = null, serviceException = throwable)
            else -> UploadException(
                objectKey = objectKey,
                clientException = ClientException(fallbackMessage, throwable),
                serviceException = null,
            )
        }
    }

    /**
     * Tries each pattern in the listed order, parsing as UTC, and returns the first time that
     * parses, or null if none does. A new formatter is made for each attempt, so no
     * SimpleDateFormat is shared between upload threads.
     */
    private fun parseExpiration(expiration: String): Long? {
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "",
            "yyyy-MM-dd HH:mm:ss",
        )

        for (pattern in patterns) {
            val timestamp = kotlin.runCatching {
                SimpleDateFormat(pattern, Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(expiration)?.time
            }.getOrNull()
            if (timestamp != null) {
                return timestamp
            }
        }
        return null
    }

    /**
     * Immutable and replaced as a whole by initialize, so a reader always sees one consistent set
     * of base URL, paths, parameters and headers.
     */
    private data class StsConfig(
        val tokenBaseUrl: String,
        val tokenPath: String,
        val saveVideoPath: String?,
        val getTokenParams: GetTokenParams,
        val headers: Map<String, String>,
    )

    /**
     * Token request parameters. Null or empty values are left out of the JSON entirely instead of
     * being sent as empty values.
     */
    data class GetTokenParams(
        val sessionId: String?,
        val requestSource: String?,
        val bundleID: String?,
        val requestGroupID: String?,
        val channel: String?,
        val loginUserID: String?,
        val clientIP: String?,
        val endDeviceNumber: String?,
        val cityName: String?,
        val hierarchy: String?,
        val sessionKey: String?,
        val appVersion: String?,
        val whetherUpdate: String?,
    ) {
        fun toJson(): String {
            return JSONObject().apply {
                applyTo(this)
            }.toString()
        }

        /**
         * Writes into the given object, so the parameters can be merged into a larger body;
         * existing keys with the same names are overwritten.
         */
        fun applyTo(json: JSONObject) {
            json.putIfNotEmpty("sessionId", sessionId)
            json.putIfNotEmpty("requestSource", requestSource)
            json.putIfNotEmpty("bundleID", bundleID)
            json.putIfNotEmpty("requestGroupID", requestGroupID)
            json.putIfNotEmpty("channel", channel)
            json.putIfNotEmpty("loginUserID", loginUserID)
            json.putIfNotEmpty("clientIP", clientIP)
            json.putIfNotEmpty("endDeviceNumber", endDeviceNumber)
            json.putIfNotEmpty("cityName", cityName)
            json.putIfNotEmpty("hierarchy", hierarchy)
            json.putIfNotEmpty("sessionKey", sessionKey)
            json.putIfNotEmpty("appVersion", appVersion)
            json.putIfNotEmpty("whetherUpdate", whetherUpdate)
        }

        private fun JSONObject.putIfNotEmpty(key: String, value: String?) {
            if (!value.isNullOrEmpty()) {
                put(key, value)
            }
        }
    }

    /**
     * STS credentials plus the target endpoint and bucket for one upload client.
     */
    data class UploadStsToken(
        val accessKeyId: String,
        val accessKeySecret: String,
        val securityToken: String,
        val expiration: String,
        val ossEndpoint: String,
        val bucketName: String,
    ) {
        /**
         * A blank or unparsable expiration counts as expired, so such a token is fetched again on
         * every upload. With an expiration 120 s away, 120 s is more than the 60 s margin, so the
         * token is still valid.
         */
        fun isExpired(): Boolean {
            if (expiration.isBlank()) {
                return true
            }
            val expireAtMs = parseExpiration(expiration) ?: return true
            return expireAtMs <= System.currentTimeMillis() + EXPIRATION_SKEW_MS
        }

        /**
         * Compares only the access key, security token, bucket and endpoint; the secret and
         * expiration do not affect whether a client is reused.
         */
        fun sameIdentity(other: UploadStsToken): Boolean {
            return accessKeyId == other.accessKeyId &&
                securityToken == other.securityToken &&
                bucketName == other.bucketName &&
                ossEndpoint == other.ossEndpoint
        }
    }

    /**
     * The url is always built from the access host, and saveResponse is null unless a save request
     * was given.
     */
    data class UploadResult(
        val objectKey: String,
        val url: String,
        val result: PutObjectResult,
        val saveResponse: SaveVideoUploadData? = null,
    )

    /**
     * videoUrl defaults to null so uploadVideo can fill it in with the access URL.
     */
    data class SaveVideoUploadRequest(
        val carId: Int?,
        val groupId: Int?,
        val coverUrl: String?,
        val videoType: String?,
        val languageCode: String?,
        val carVin: String?,
        val plate: String?,
        val videoUrl: String? = null,
        val sessionId: String?,
        val requestSource: String?,
        val bundleID: String?,
        val requestGroupID: String?,
        val channel: String?,
        val loginUserID: String?,
        val clientIP: String?,
        val endDeviceNumber: String?,
        val cityName: String?,
        val hierarchy: String?,
        val sessionKey: String?,
        val appVersion: String?,
        val whetherUpdate: String?,
    ) {
        /**
         * Integers are added only when non-null, so 0 is sent, and strings only when non-empty.
         */
        fun toJsonObject(): JSONObject {
            return JSONObject().apply {
                putIfNotNull("", carId)
                putIfNotNull("groupId", groupId)
                putIfNotEmpty("coverUrl", coverUrl)
                putIfNotEmpty("videoType", videoType)
                putIfNotEmpty("languageCode", languageCode)
                putIfNotEmpty("", carVin)
                putIfNotEmpty("plate", plate)
                putIfNotEmpty("videoUrl", videoUrl)
                putIfNotEmpty("sessionId", sessionId)
                putIfNotEmpty("requestSource", requestSource)
                putIfNotEmpty("bundleID", bundleID)
                putIfNotEmpty("requestGroupID", requestGroupID)
                putIfNotEmpty("channel", channel)
                putIfNotEmpty("loginUserID", loginUserID)
                putIfNotEmpty("clientIP", clientIP)
                putIfNotEmpty("endDeviceNumber", endDeviceNumber)
                putIfNotEmpty("cityName", cityName)
                putIfNotEmpty("hierarchy", hierarchy)
                putIfNotEmpty("sessionKey", sessionKey)
                putIfNotEmpty("appVersion", appVersion)
                putIfNotEmpty("whetherUpdate", whetherUpdate)
            }
        }

        fun toJson(): String {
            return toJsonObject().toString()
        }

        private fun JSONObject.putIfNotNull(key: String, value: Int?) {
            if (value != null) {
                put(key, value)
            }
        }

        private fun JSONObject.putIfNotEmpty(key: String, value: String?) {
            if (!value.isNullOrEmpty()) {
                put(key, value)
            }
        }
    }

    /**
     * Callbacks for the overload that includes the save step; terminal calls and progress reach it
     * through postToMainThread.
     */
    interface UploadListener {
        fun onSuccess(uploadResult: UploadResult, result: PutObjectResult)
        fun onFailure(objectKey: String, clientException: ClientException?, serviceException: ServiceException?)
        fun onProgress(currentSize: Long, totalSize: Long)
    }

    /**
     * Like UploadListener, but success carries only the access URL.
     */
    interface VideoUrlListener {
        fun onSuccess(videoUrl: String)
        fun onFailure(objectKey: String, clientException: ClientException?, serviceException: ServiceException?)
        fun onProgress(currentSize: Long, totalSize: Long)
    }

    /**
     * The message comes from the service exception's raw message if there is one, then from the
     * client exception's message, then a fixed text.
     */
    class UploadException(
        val objectKey: String,
        val clientException: ClientException?,
        val serviceException: ServiceException?,
    ) : Exception(
        serviceException?.rawMessage
            ?: clientException?.message
            ?: "Video upload failed."
    )

    internal class CallbackIdleTimeoutException(message: String) : CancellationException(message)

    /**
     * The result of saveVideoUpload, stored in UploadResult.saveResponse.
     */
    data class SaveVideoUploadData(
        val requestId: String?,
        val videoId: String?,
        val uploadAddress: String?,
        val uploadAuth: String?,
        val languageCode: String?,
        val languageName: String?,
    )

    data class SaveVideoUploadResponse(
        val data: SaveVideoUploadData?,
        val code: Int,
        val message: String?,
    )

    data class UploadTokenData(
        val accessKeyId: String?,
        val accessKeySecret: String?,
        val securityToken: String?,
        val expiration: String?,
        val ossEndpoint: String?,
        val bucketName: String?,
    )

    data class UploadTokenResponse(
        val data: UploadTokenData?,
        val code: Int,
        val message: String?,
    )
}
