/*
 * Rewrites, enriches and signs outgoing OkHttp requests for the detection backends. intercept
 * first maps UAT hosts to their production hosts when the app is not a UAT build, then reduces the
 * body to JSON or multipart. When a current user exists, it injects login and source fields into
 * that body and adds appId, time, guid and sign headers. bodyToString and bodyToParts read the
 * existing body so it can be rebuilt. Last, intercept adds an Authorization token for non-login
 * URLs and sends the request as POST with the rebuilt body.
 */
package com.beldetor.detection.data.repository

import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.library.base.ContextHolder
import com.beldetor.library.util.NetWorkInfoUtils
import com.beldetor.library.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class CommonInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // request is reassigned near the end to the rebuilt request that is passed to
        // chain.proceed.
        var request = chain.request()
        val newBuilder = request.newBuilder()

        //接口地址处理
        val url = request.url.toString()
        // Lowercased so that "HTTP" or "Https" prefixes also pass, while the branches below
        // compare the original url case-sensitively.
        val checkUrl = Utils.toString(url).lowercase()
        if (checkUrl.startsWith("http")) {
            if (url.startsWith("http://detection-service.uat.example/")) {
                if (!Utils.isUatApp(ContextHolder.getContext().applicationContext)) {
                    val newUrl = url.replace(
                        "http://detection-service.uat.example/",
                        "http://detection-service.example/",
                        false
                    )
                    newBuilder.url(newUrl)
                }
            }else if (url.startsWith("http://detection-manage.uat.example/")) {
                if (!Utils.isUatApp(ContextHolder.getContext().applicationContext)) {
                    val newUrl = url.replace(
                        "http://detection-manage.uat.example/",
                        "http://detection-manage.example/",
                        false
                    )
                    newBuilder.url(newUrl)
                }
            }else if (url.startsWith("https://saas-webapi.uat.example/saaswebapi/")) {
                if (!Utils.isUatApp(ContextHolder.getContext().applicationContext)) {
                    val newUrl = url.replace(
                        "https://saas-webapi.uat.example/saaswebapi/",
                        "https://webservice.example/saaswebapi/",
                        false
                    )
                    newBuilder.url(newUrl)
                }
            }
        }

        // Read from the original request, so the credential and login checks below see the URL
        // before any host rewrite; it is lowercased so the lowercased substrings below match in
        // any case.
        val requestUrl = request.url.toString().lowercase()

        // JSON 和 multipart 以外的 body 一律替换为空的 JSON body
        var bodyCopy: RequestBody? = request.body
        val subtype = bodyCopy?.contentType()?.subtype
        // Example: a form-encoded body (subtype "x-www-form-urlencoded") or a missing body is
        // replaced by an empty application/json body, while application/problem+json is kept
        // because the test is a substring match on "json".
        if ((bodyCopy == null || subtype == null || !subtype.contains("json")) && bodyCopy !is MultipartBody) {
            bodyCopy = "".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }

        // With no current user, no fields or signature headers are added, and the body is sent as
        // normalised above.
        val user = UserUtils.getCurrUser()

        user?.let {
            // Multipart bodies are not parsed, so their injected fields start from an empty object
            // and are turned into form parts below.
            val bodyStr: String? = if (bodyCopy is MultipartBody) {
                null
            } else {
                bodyToString(bodyCopy)
            }

            // An empty string, such as the placeholder body from the step above, yields a fresh
            // JsonObject, so the result is never null.
            val bodyJsonObj: JsonObject? = (if (Utils.stringIsValid(bodyStr)) {
                Gson().fromJson(bodyStr, JsonObject::class.java)
            }else {
                null
            }) ?: JsonObject()

            bodyJsonObj?.let { bodyJsonObj ->
                //用户id
                if (bodyJsonObj.has("loginUserId")) {
                    bodyJsonObj.remove("loginUserId")
                }
                bodyJsonObj.addProperty("loginUserId", Utils.toString(user.user_name))

                //用户姓名
                if (bodyJsonObj.has("loginUserName")) {
                    bodyJsonObj.remove("loginUserName")
                }
                bodyJsonObj.addProperty("loginUserName", Utils.toString(user.real_name))

                //来源
                if (bodyJsonObj.has("requestSource")) {
                    bodyJsonObj.remove("requestSource")
                }
                bodyJsonObj.addProperty("requestSource", "3")

                //IP
                if (bodyJsonObj.has("loginIp")) {
                    bodyJsonObj.remove("loginIp")
                }
                // Missing network info gives an empty string instead of leaving the field out.
                bodyJsonObj.addProperty("loginIp", if (NetWorkInfoUtils.netWorkInfo == null) "" else Utils.toString(NetWorkInfoUtils.netWorkInfo.cip))

                //城市
                if (bodyJsonObj.has("loginCityName")) {
                    bodyJsonObj.remove("loginCityName")
                }
                bodyJsonObj.addProperty("loginCityName", if (NetWorkInfoUtils.netWorkInfo != null) Utils.toString(NetWorkInfoUtils.netWorkInfo.cname) else "")

                //请求组ID
                if (bodyJsonObj.has("requestGroupID")) {
                    bodyJsonObj.remove("requestGroupID")
                }
                bodyJsonObj.addProperty("requestGroupID", Utils.toString(it.groupid))

                //加上客户ID
                if (bodyJsonObj.has("loginInstitutionId")) {
                    bodyJsonObj.remove("loginInstitutionId")
                }
                bodyJsonObj.addProperty("loginInstitutionId", Utils.toString(it.institution_id))

                if (bodyCopy is MultipartBody) {
                    val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

                    //添加原有参数
                    bodyJsonObj.entrySet().forEach { item ->
                        val key = item.key
                        var value : String? = null
                        // Each value is read as text; on the multipart path the object holds only
                        // the string fields injected above.
                        if (item.value != null) value = item.value?.asString
                        val textType = "text/plain".toMediaTypeOrNull()
                        if (textType != null && value != null) {
                            multipartBodyBuilder.addFormDataPart(
                                key,
                                value,
                                value.toRequestBody(textType)
                            )
                        }
                    }

                    //添加原有part
                    bodyToParts(bodyCopy).forEach { part ->
                        multipartBodyBuilder.addPart(part)
                    }

                    bodyCopy = multipartBodyBuilder.build()
                }else {
                    // bodyCopy cannot be null here, because normalisation replaced a null body;
                    // reusing its media type keeps the original JSON content type on the rewritten
                    // body.
                    val mediaType = bodyCopy!!.contentType()
                    bodyCopy = bodyJsonObj.toString().toRequestBody(mediaType)
                }

                // Picks credentials by URL substring: ERP SDK detection calls use erpAppId, the
                // two video hosts use videoappid and all other URLs use appid; the secret below
                // follows the same order.
                val appId = if (requestUrl.contains("Vehicle/ErpSDKDetection".lowercase())) {
                    Utils.toString(user.erpAppId)
                }else if (requestUrl.contains("vod-api.uat.example".lowercase())) {//视频监控的appid与上面的不一样
                    Utils.toString(user.videoappid)
                }else if (requestUrl.contains("video-api.example".lowercase())) {//视频监控的appid与上面的不一样
                    Utils.toString(user.videoappid)
                }else {
                    Utils.toString(user.appid)
                }
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Formatted in the device's default time zone, with second precision.
                val time = simpleDateFormat.format(Date())
                val guid = UUID.randomUUID().toString().lowercase()
                val key = if (requestUrl.contains("Vehicle/ErpSDKDetection".lowercase())) {
                    Utils.toString(user.erpAppSecret)
                }else if (requestUrl.contains("vod-api.uat.example".lowercase())) {//视频监控的appsecret与上面的不一样
                    Utils.toString(user.videosecert)
                }else if (requestUrl.contains("video-api.example".lowercase())) {//视频监控的appsecret与上面的不一样
                    Utils.toString(user.videosecert)
                }else {
                    Utils.toString(user.appsecret)
                }

                // The sign is the lowercased MD5 of appId, time, guid, the serialized JSON object
                // and the secret joined in that order. For JSON requests the serialized object
                // equals the body sent; for multipart it covers only the injected fields and not
                // the original parts.
                val sign = Utils.md5(appId + time + guid + bodyJsonObj + key).lowercase()

                //添加公共参数到请求
                newBuilder.addHeader("appId", appId)
                    .addHeader("time", time)
                    .addHeader("guid", guid)
                    .addHeader("sign", sign)
            }
        }

        //登录接口不需要
        if (!requestUrl.contains(("Authorize/Login").lowercase())) {
            // The token is skipped for any URL containing authorize/login, and no header is added
            // when getUserToken returns null.
            UserUtils.getUserToken()?.let { token ->
                newBuilder.addHeader("Authorization", token)
            }
        }

        //替换原有body
        newBuilder.post(bodyCopy!!)
        // The post call above sets the method to POST for every request, including ones that
        // started as GET, with bodyCopy as the body.
        request = newBuilder.build()

        return chain.proceed(request)
    }

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8; a null body or an
     * IOException during writeTo yields "", which the caller treats as an empty JSON object.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null) {
                request.writeTo(buffer)
                buffer.readUtf8()
            } else ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Copies each part of a multipart body in index order; any other body type gives an empty
     * list.
     */
    private fun bodyToParts(body: RequestBody?): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        if (body is MultipartBody) {
            (0 until body.size).forEach { i ->
                parts.add(body.part(i))
            }
        }
        return parts
    }

}
