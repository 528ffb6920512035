/*
 * Adds per-user signing headers and a login token to outgoing OkHttp requests, and rewrites
 * request bodies as JSON. When a current user exists, the body is parsed into a JsonObject and its
 * login and network fields are overwritten. That same object is both sent and hashed into the sign
 * header, so the two must stay in step. The appId and secret pair is chosen by URL, and the
 * Authorization token goes on every URL except the login one. GET and POST requests are rebuilt
 * from the builder before the chain proceeds.
 */
package com.beldetor.detection.ycjc.data.repository

import com.beldetor.detection.ycjc.common.utils.UserUtils
import com.beldetor.library.util.NetWorkInfoUtils
import com.beldetor.library.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 说明：通用拦截器
 */
class CommonInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        builder.url(request.url.toString())

        var body = request.body
        // A body that is missing or not of a JSON subtype, such as a form-encoded one, is replaced
        // by an empty JSON body, so later steps always have a JSON content type to reuse.
        if (body == null || body.contentType()?.subtype?.let {
                it.contains(
                    "json"
                )
            } != true) {
            body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), "")
        }

        //设置全局请求头和请求体
        UserUtils.getCurrUser()?.let { currUser ->
            val bodyString = bodyToString(body)
            // When the body text is not valid for Utils.stringIsValid, such as the empty
            // replacement body, parsing is skipped and the fields below go into a fresh empty
            // object.
            val mRequestParams = if (Utils.stringIsValid(bodyString)) {
                Gson().fromJson(
                    bodyString,
                    JsonObject::class.java
                )
            } else null

            val bodyData = mRequestParams ?: JsonObject()

            // Each field is removed and re-added, so any value the caller supplied is overwritten;
            // the same pattern repeats for every field below.
            if (bodyData.has("loginUserId")) bodyData.remove("loginUserId")
            bodyData.addProperty("loginUserId", currUser.user_name)

            if (bodyData.has("loginUserName")) bodyData.remove("loginUserName")
            bodyData.addProperty("loginUserName", currUser.real_name)

            if (bodyData.has("requestSource")) bodyData.remove("requestSource")
            bodyData.addProperty("requestSource", "3")

            if (bodyData.has("loginIp")) bodyData.remove("loginIp")
            // Without network info the key is still sent, with an empty string.
            bodyData.addProperty(
                "loginIp",
                if (NetWorkInfoUtils.netWorkInfo == null) "" else Utils.toString(
                    NetWorkInfoUtils.netWorkInfo.cip
                )
            )

            if (bodyData.has("loginCityName")) bodyData.remove("loginCityName")
            bodyData.addProperty(
                "loginCityName",
                if (NetWorkInfoUtils.netWorkInfo == null) "" else Utils.toString(
                    NetWorkInfoUtils.netWorkInfo.cname
                )
            )

            //判断设置body
            body =
                RequestBody.create(body!!.contentType(), bodyData.toString())

            //根据url区分使用的appid以及sign中加密使用的AppSecret
            val appid = Utils.toString(
                if (request.url.toString().lowercase()
                        .contains("Vehicle/ErpSDKDetection".lowercase())
                ) currUser.erpAppId else currUser.appid
            )
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                Date()
            )
            val guid = UUID.randomUUID().toString().lowercase(Locale.getDefault())
            val appSecret = Utils.toString(
                if (request.url.toString().lowercase()
                        .contains("Vehicle/ErpSDKDetection".lowercase())
                ) currUser.erpAppSecret else currUser.appsecret
            )
            // The sign is the lowercase MD5 of appid, time, guid, the JSON text and the secret
            // joined without separators. The hashed JSON is the same object's toString that became
            // the body, so the signed text matches the sent body exactly.
            val sign = Utils.md5("$appid$time$guid$bodyData$appSecret").lowercase(Locale.getDefault())
            builder.addHeader("appId", appid).addHeader("time", time)
                .addHeader("guid", guid).addHeader("sign", sign)
        }
        // The URL is checked case-insensitively, so any URL containing the login path gets no
        // Authorization header; other URLs get one only when a token is stored.
        if (!request.url.toString()
                .lowercase(Locale.getDefault())
                .contains("Authorize/Login".lowercase(Locale.getDefault()))
        )
            UserUtils.getUserToken()?.let { builder.addHeader("Authorization", it) }

        // GET is rebuilt without a body, while POST carries the rewritten JSON body.
        if (request.method.lowercase(Locale.getDefault()) == "get")
            request = builder.get().build()
        else if (request.method.lowercase(Locale.getDefault()) == "post")
            request = builder.post(body!!).build()
        return chain.proceed(request)
    }

    /**
     * 读取请求体内容
     */
    private fun bodyToString(request: RequestBody?): String {
        // Returns the body as UTF-8 text, or an empty string for a null body or a write failure.
        try {
            val buffer = Buffer()
            if (request != null)
                request.writeTo(buffer)
            else
                return ""
            return buffer.readUtf8()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

    }
}
