/*
 * Rewrites each outgoing OkHttp request before it is sent. For requests to four listed hosts it
 * first adds a fixed set of client fields to a JSON or form body, and then, in builds where
 * Utils.isUatApp returns false, it swaps the first matching UAT-style host in the URL for its
 * production host. Because the body step runs on the original host, a request still aimed at a UAT
 * host gets its body augmented before its URL is redirected. bodyToString turns a body into text,
 * and both body helpers build on it.
 */
package com.beldetor.common.base.network;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.common.base.utils.Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 通用拦截器
 */
public class CommonInterceptor implements Interceptor {
    /**
     * Only used to ask Utils.isUatApp which set of hosts applies.
     */
    private Context context;

    public CommonInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        request.url().toString().toLowerCase().contains("Authorize/Login".toLowerCase());

        String requestUrl = request.url().host();
        // Only the host part is compared, so path and port don't affect this step. Requests to any
        // other host, the marketing hosts among them, keep their body unchanged.
        if (requestUrl.contains("saas-webapi.uat.example")
                || requestUrl.contains("webservice.prod.example")
                || requestUrl.contains("operation.webservice.uat.example")
                || requestUrl.contains("operation.webservice.prod.example")) {
            if(request.body() != null) {
                RequestBody originalBody = request.body();
                RequestBody body = originalBody;

                // The subtype "json" matches application/json. "x-www-form-urlencoded" matches the
                // form branch, and so does "form-data" from multipart/form-data, since both
                // contain "form". Any other subtype leaves the body as it was.
                String contentType = originalBody.contentType().subtype();
                if (contentType.contains("json"))
                    body = processApplicationJsonRequestBody(originalBody);
                else if (contentType.contains("form"))
                    body = processFormDataRequestBody(originalBody);

                // The JSON helper returns null when parsing fails, and in that case the original
                // body is kept.
                if(body != null) {
                    request = request.newBuilder().method(request.method(), body).build();
                }
            }
        }

        String requestUrlStr = request.url().toString();

        // Only the first matching branch rewrites the URL, and only in non-UAT builds; the IP:port
        // entry is redirected to the production marketing host.
        if(!Utils.isUatApp(context)) {
            String replaceStr = null;
            if (requestUrlStr.contains("saas-webapi.uat.example/saaswebapi/")) {
                replaceStr = request.url().toString().replace(
                        "saas-webapi.uat.example/saaswebapi/",
                        "webservice.prod.example/saaswebapi/"
                );
            } else if (requestUrlStr.contains("operation.webservice.uat.example")) {
                replaceStr = request.url().toString().replace(
                        "operation.webservice.uat.example",
                        "operation.webservice.prod.example"
                );
            } else if (requestUrlStr.contains("marketing.api.uat.example")) {
                replaceStr = request.url().toString().replace(
                        "marketing.api.uat.example",
                        "marketing.api.prod.example"
                );
            } else if (requestUrlStr.contains("192.168.10.91:6523")) {
                replaceStr = request.url().toString().replace(
                        "192.168.10.91:6523",
                        "marketing.api.prod.example"
                );
            }

            // The rebuilt request keeps its method, body, headers and tag, so only the URL
            // differs.
            if (replaceStr != null) {
                request = request.newBuilder()
                        .method(request.method(), request.body())
                        .headers(request.headers())
                        .tag(request.tag())
                        .url(replaceStr)
                        .build();
            }
        }

        return chain.proceed(request);
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body or a write
     * failure yields the empty string.
     */
    private String bodyToString(final RequestBody request){
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if(copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the body as a JSON object and adds the fixed fields, overwriting any existing keys
     * with the same names. requestSource is put twice, so its final value is "14". When parsing
     * yields null, a new empty object is used, so the fields are still sent.
     */
    private RequestBody processApplicationJsonRequestBody(RequestBody originalBody) {
        String originalBodyStr = bodyToString(originalBody);

        try {
            JSONObject requestBodyJsonObj = JSONObject.parseObject(originalBodyStr);
            if (requestBodyJsonObj == null)
                requestBodyJsonObj = new JSONObject();
            requestBodyJsonObj.put("sessionId", "");
            requestBodyJsonObj.put("requestSource", "");
            requestBodyJsonObj.put("loginUserID", "APPUSER002");
            requestBodyJsonObj.put("clientIP", "");
            requestBodyJsonObj.put("endDeviceNumber", "");
            requestBodyJsonObj.put("cityName", "");
            requestBodyJsonObj.put("bundleID", "");
            requestBodyJsonObj.put("requestSource", "14");
            requestBodyJsonObj.put("whetherUpdate", "1");

            // The new body keeps the original media type.
            return RequestBody.create(originalBody.contentType(), requestBodyJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the fixed fields as a separate FormBody, encodes it, and appends it to the original
     * text, with "&" only when the original is non-empty. For example, "a=1" becomes
     * "a=1&sessionId=&loginUserID=APPUSER002&…&requestSource=14&whetherUpdate=1". Keys already in
     * the original are not removed.
     */
    private RequestBody processFormDataRequestBody(RequestBody originalBody) {
        RequestBody formBody = new FormBody.Builder()
                .add("sessionId", "")
                .add("loginUserID", "APPUSER002")
                .add("clientIP", "")
                .add("endDeviceNumber", "")
                .add("cityName", "")
                .add("bundleID", "")
                .add("requestSource", "14")
                .add("whetherUpdate", "1")
                .build();

        String originalBodyStr = bodyToString(originalBody);
        String newBodyStr = originalBodyStr + (originalBodyStr.length() > 0 ? "&" : "") + bodyToString(formBody);

        return RequestBody.create(originalBody.contentType(), newBodyStr);
    }

}
