/*
 * Sends JSON or multipart POST requests through one shared OkHttp client and turns the server's
 * JSON envelope into calls on a BussinessCallBack on the main thread. A JSON request enters the
 * entity-level send, which picks one of three header and signing schemes from the target URL, then
 * hands a RequestBody and a prepared Request.Builder to the lower-level send. The upload methods
 * build a multipart body and enter that lower-level send directly. The lower-level send resolves
 * relative paths against the host resource, rewrites test-environment hosts, builds the client on
 * first use and enqueues the call with an InnerCallback. InnerCallback checks the response code,
 * maps negative codes to errors or a login broadcast, converts the payload to the callback's type
 * argument and ends each handled outcome with an onFinish post.
 */
package com.beldetor.library.network;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.beldetor.library.R;
import com.beldetor.library.constant.ErrorCode;
import com.beldetor.library.db.LoginService;
import com.beldetor.library.entity.Account;
import com.beldetor.library.entity.CommonNetworksInfo;
import com.beldetor.library.entity.TotalCountData;
import com.beldetor.library.helper.CommonNetworksHelper;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.util.DeviceUtils;
import com.beldetor.library.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static, and the only state kept between requests is the shared client.
 */
public class Networks {
    private static final String TAG = "Networks";

    // 设置http的默认timeout为30秒
    public static final int HTTP_TIME_OUT = 30 * 1000;

    private static final String jsonContentType = "application/json";

    /**
     * Created once by initClient and shared by every request; a call that needs a different
     * timeout gets a derived client from newBuilder, and this instance stays unchanged.
     */
    private static OkHttpClient okHttpClient = null;

    /**
     * JSON request bodies use this type, while the multipart type below is used only for the file
     * part of uploads.
     */
    private static final MediaType jsonMediaType = MediaType.parse(jsonContentType + "; charset=utf-8");
    private static final MediaType multipartMediaType = MediaType.parse("multipart/form-data; charset=utf-8");

    /**
     * 公共参数
     *
     * @param ctx
     * @return
     */
    private static HashMap<String, String> getCommonParams(Context ctx) {
        // Copies the session and device fields from CommonNetworksInfo into a fresh map, with
        // whetherUpdate fixed to "1"; when no info is available the map comes back empty rather
        // than null, so the upload methods then send only their own fields.
        HashMap<String, String> paramsMap = new HashMap<>();

        CommonNetworksInfo commonNetworksInfo = CommonNetworksHelper.getCommonNetworksInfo(ctx);
        if (commonNetworksInfo != null) {
            paramsMap.put("sessionId", commonNetworksInfo.getSessionId());
            paramsMap.put("sessionKey", commonNetworksInfo.getSessionKey());
            paramsMap.put("requestSource", commonNetworksInfo.getRequestSource());
            paramsMap.put("loginUserID", commonNetworksInfo.getLoginUserID());
            paramsMap.put("clientIP", commonNetworksInfo.getClientIP());
            paramsMap.put("endDeviceNumber", commonNetworksInfo.getEndDeviceNumber());
            paramsMap.put("cityName", commonNetworksInfo.getCityName());
            paramsMap.put("bundleID", commonNetworksInfo.getBundleID());
            paramsMap.put("requestGroupID", commonNetworksInfo.getRequestGroupID());
            paramsMap.put("whetherUpdate", "1");
        }
        return paramsMap;
    }

    /**
     * 获取签名
     *
     * @param ctx
     * @param param
     * @return
     */
    private static String getSign(Context ctx, String param) {
        // The signature is the lowercase MD5 hex of the exact payload text followed by the current
        // user's session key, so it has to be computed on the final body string; it stays null
        // when no user is logged in or any step throws.
        String sign = null;
        try {
            Account currUser = LoginService.getCurrUser(ctx);
            if (currUser != null) {
                String sessionKey = currUser.getSessionKey();
                sign = Utils.md5(param + sessionKey).toLowerCase();
            }
        } catch (Exception e) {
            // 签名失败时返回null
        }
        return sign;
    }

    /**
     * Uses the default 30-second timeout.
     */
    public static <E, T> void send(Context ctx, String uri, String url, E entity, BussinessCallBack<T> callBack) {
        send(ctx, uri, url, HTTP_TIME_OUT, entity, callBack);
    }

    /**
     * The url argument selects the signing scheme and is also the address handed to the
     * lower-level send; a String entity is sent verbatim, and any other entity is serialized with
     * fastjson first.
     */
    public static <E, T> void send(Context ctx, String uri, String url, long timeOut, E entity, BussinessCallBack<T> callBack) {
        Request.Builder builder = new Request.Builder();

        String jsonData;
        if (entity instanceof String) {// 直接处理String类型的数据
            jsonData = (String) entity;
        } else {
            jsonData = JSON.toJSONString(entity);
        }

        // Auction endpoints get the JSON body exactly as given, the app version and a session-key
        // signature; no common parameters are merged in.
        if (url.contains("auction-api.uat.example")) {
            builder.addHeader("Content-Type", jsonContentType);
            builder.addHeader("AppVersion", DeviceUtils.getCurrVersionName(ctx));
            String sign = getSign(ctx, jsonData);
            if (Utils.stringIsValid(sign)) {
                builder.addHeader("Sign", sign);
            }
        } else if (url.contains("vod-api.uat.example")) {//视频点播接口特殊处理
            // Video endpoints sign with the user's video account credentials instead of the
            // session key, and a parameterless call must still send an empty JSON object.
            if (Utils.stringIsNullOrEmpty(jsonData)) {
                jsonData = "{}";//视频接口的无参接口，参数为{}
            }
            // Both values stay empty when no user is logged in, so the signature then covers only
            // time, guid, body and nothing else.
            String appId = "";//视频帐号Id
            String appSecret = "";//视频帐号密钥
            Account currUser = LoginService.getCurrentUser(ctx);
            if (currUser != null) {
                appId = currUser.getVideoAppId();
                appSecret = currUser.getVideoSecert();
            }

            // Time to the second plus a fresh lowercase UUID make each signature differ between
            // requests; for appId A, time T, guid G, body B and secret S the sign header is
            // md5(A+T+G+B+S) in lowercase, and A, T and G are also sent as headers beside it.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String guid = UUID.randomUUID().toString().toLowerCase();
            String fullPARAM = appId + time + guid + Utils.toString(jsonData) + appSecret;
            String sign = Utils.md5(fullPARAM).toLowerCase();

            builder.addHeader("appId", appId);
            builder.addHeader("time", time);
            builder.addHeader("guid", guid);
            builder.addHeader("sign", sign);
            builder.addHeader("Content-Type", jsonContentType);
            builder.addHeader("AppVersion", DeviceUtils.getCurrVersionName(ctx));
        } else {
            if (!"".equals(jsonData)) {//如果请求为空的,则不需要加入公共参数,否则构造不成对象
                try {
                    // Merges the common fields into the caller's JSON object: a caller-supplied
                    // sessionId or sessionKey is kept, while the other common fields and
                    // appVersion overwrite whatever the caller set.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (Utils.stringIsValid(url)) {
                        CommonNetworksInfo commonNetworksInfo = CommonNetworksHelper.getCommonNetworksInfo(ctx);
                        if (!jsonObject.has("sessionId")) {
                            jsonObject.put("sessionId", commonNetworksInfo.getSessionId());
                        }
                        if (!jsonObject.has("sessionKey")) {
                            jsonObject.put("sessionKey", commonNetworksInfo.getSessionKey());
                        }
                        jsonObject.put("requestSource", commonNetworksInfo.getRequestSource());
                        jsonObject.put("loginUserID", commonNetworksInfo.getLoginUserID());
                        jsonObject.put("clientIP", commonNetworksInfo.getClientIP());
                        jsonObject.put("endDeviceNumber", commonNetworksInfo.getEndDeviceNumber());
                        jsonObject.put("cityName", commonNetworksInfo.getCityName());
                        jsonObject.put("bundleID", commonNetworksInfo.getBundleID());
                        jsonObject.put("requestGroupID", commonNetworksInfo.getRequestGroupID());
                        jsonObject.put("appVersion", DeviceUtils.getCurrVersionName(ctx));
                        jsonObject.put("whetherUpdate", "1");
                        jsonData = jsonObject.toString();
                    }
                } catch (Exception e) {
                    // If parsing or merging throws, for example on a JSON array body, the
                    // exception is only printed and the body goes out exactly as the caller passed
                    // it.
                    e.printStackTrace();
                }
            }

            builder.addHeader("Content-Type", jsonContentType);
            builder.addHeader("AppVersion", DeviceUtils.getCurrVersionName(ctx));
            // Signed after the merge so the signature matches the exact text placed in the request
            // body below.
            String sign = getSign(ctx, jsonData);
            if (Utils.stringIsValid(sign)) {
                builder.addHeader("Sign", sign);
            }
        }

        // Every branch arrives here with jsonData as the final body text, so nothing may change
        // this string between signing and building the body.
        RequestBody body = RequestBody.create(jsonMediaType, jsonData);// 构建Body通用
        send(ctx, url, timeOut, body, builder, callBack);
    }

    public static <E, T> void send(Context ctx, String uri, long timeOut, RequestBody body, Request.Builder builder, BussinessCallBack<T> callBack) {
        // Paths that do not start with http are appended to the host string resource, so
        // "api/User/UploadUserAvatar" becomes host plus that path.
        String b = ctx.getString(R.string.host);
        String realAddr;
        if (!uri.startsWith("http")) {// 携带当前的地址
            realAddr = b + uri;
        } else {
            // Only the first matching prefix in this chain is rewritten: test-environment hosts
            // map to production hosts unless Utils.isUatApp reports a test build, while the banner
            // host is replaced by the banner_url resource in every build.
            if (uri.startsWith("https://saas-webapi.uat.example/saaswebapi/") && !Utils.isUatApp(ctx)) {//非UAT应用时将URL重置为生产的URL
                uri = uri.replace("https://saas-webapi.uat.example/saaswebapi/", "https://webservice.prod.example/saaswebapi/");
            } else if (uri.startsWith("http://operation.uat.example") && !Utils.isUatApp(ctx)) {//非UAT应用时将URL重置为生产的URL
                uri = uri.replace("http://operation.uat.example", "http://operation.prod.example");
            } else if (uri.startsWith("http://banner-webservice.uat.example:9009/")) {
                uri = uri.replace("http://banner-webservice.uat.example:9009/", ctx.getResources().getString(R.string.banner_url));
            } else if (uri.startsWith("http://auction-api.uat.example/") && !Utils.isUatApp(ctx)) {//非UAT应用时将URL重置为生产的URL
                uri = uri.replace("http://auction-api.uat.example/", "https://auction-api.prod.example/");
            } else if (uri.startsWith("http://app.uat.example/") && !Utils.isUatApp(ctx)) {//非UAT应用时将URL重置为生产的URL
                uri = uri.replace("http://app.uat.example/", "http://app.prod.example/");
            } else if (uri.startsWith("http://vod-api.uat.example/")) {
                if (!Utils.isUatApp(ctx)) {
                    if ("com.beldetor.retail.yongda".equals(DeviceUtils.getPackageName(ctx)) || "com.beldetor.group.yongda".equals(DeviceUtils.getPackageName(ctx))) {//该客户只有http的视频接口
                        uri = uri.replace("http://vod-api.uat.example/", "http://retail.videoapi.partner.example/");
                    } else {
                        uri = uri.replace("http://vod-api.uat.example/", "https://video-api.prod.example/");
                    }
                } else {//UAT应用只对该客户的UAT包重置视频接口地址
                    if ("com.beldetor.retail.yongda.uat".equals(DeviceUtils.getPackageName(ctx)) || "com.beldetor.group.yongda.uat".equals(DeviceUtils.getPackageName(ctx))) {//该客户只有http的视频接口
                        uri = uri.replace("http://vod-api.uat.example/", "http://partner-video.uat.example/");
                    }
                }
            }
            // For absolute addresses the rewritten uri is the final address unless the endpoint
            // check below overrides it.
            realAddr = uri;
        }

        // Four analytics and version endpoints are matched on the rewritten uri and sent to a
        // fixed base address; the listed test and production host prefixes are stripped first, so
        // a full URL on those hosts and a bare relative path both become the fixed base plus the
        // endpoint path.
        if (uri.contains("api/UpAPPInfo/AddAppDeviceInfo")
                || uri.contains("api/PublicData/AppIsUpdate")
                || uri.contains("api/Mobile/VerifyVersion")
                || uri.contains("api/Mobile/MobileUpdateLogInsert")) {// 应用分析接口、版本检测接口和更新日志接口直接发到正式环境
            realAddr = "http://203.0.113.10/" + uri.replace("http://app.uat.example/", "")
                    .replace("http://operation.uat.example/", "")
                    .replace("https://saas-webapi.uat.example/saaswebapi/", "")
                    .replace("http://app.prod.example/", "")
                    .replace("http://operation.prod.example/", "")
                    .replace("http://webservice.prod.example/saaswebapi/", "")
                    .replace("https://webservice.prod.example/saaswebapi/", "");
        }

        // The shared client is built only on the first request, so its timeouts come from that
        // first call; later calls are adjusted below instead.
        initClient(timeOut);

        // 创建回调
        InnerCallback<T> icb = new InnerCallback<T>(ctx, uri, callBack);

        // 创建请求对象
        Request request = builder // 构造请求头
                .url(realAddr) // 构造请求地址
                .post(body)// 构造请求体
                .build();

        // 准备请求数据并发送请求
        long callTimeOut = timeOut > 0 ? timeOut : HTTP_TIME_OUT;
        // When the shared client's timeouts differ from this call's, a derived client with all
        // three timeouts set is used for this call only; a shared 30000 ms client and a 60000 ms
        // call give a 60000 ms copy, while a call passing 0 resolves to 30000 and reuses a 30000
        // ms shared client as it is.
        OkHttpClient client = okHttpClient;
        if (client.connectTimeoutMillis() != callTimeOut
                || client.writeTimeoutMillis() != callTimeOut
                || client.readTimeoutMillis() != callTimeOut) {
            client = client.newBuilder()
                    .connectTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .build();
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so InnerCallback is invoked off
        // the main thread, which is why it posts every result through a main-looper Handler.
        client.newCall(request).enqueue(icb);
    }

    /**
     * 初始化http客户端
     */
    private static void initClient(long timeOut) {
        // After the first build this returns at once, so later timeOut arguments have no effect
        // here.
        if (okHttpClient != null) return;

        if (timeOut <= 0) {
            timeOut = HTTP_TIME_OUT;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With this set, OkHttp retries some connection failures itself before onFailure is
        // reached.
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS); //连接超时
        builder.writeTimeout(timeOut, TimeUnit.MILLISECONDS); //写入超时
        builder.readTimeout(timeOut, TimeUnit.MILLISECONDS); //读取超时

        okHttpClient = builder.build();
    }

    /**
     * 记录文件
     */
    private final static String LOG_PATH = Environment.getExternalStorageDirectory() + "/car/logs/";

    private static void logException(final Exception e) {
    }

    /**
     * 内部自定义的回调对象，
     * <p>
     * 把实际返回对象转给需要使用该请求回调的对象
     */
    private static class InnerCallback<T> implements Callback {

        private BussinessCallBack<T> target;
        /**
         * Held weakly so a pending request does not keep the Context alive; once it is cleared,
         * the network error text falls back to the exception message and session expiry is
         * reported as an error instead of a broadcast.
         */
        private WeakReference<Context> ctxReference;
        private String uri;

        private static final String TAG = "Networks InnerCallback";

        public InnerCallback(Context ctx, String uri, BussinessCallBack<T> target) {
            super();
            this.target = target;
            this.ctxReference = new WeakReference<Context>(ctx);
            this.uri = uri;
        }

        @Override
        public void onFailure(Call arg0, final IOException e) {
            logException(e);

            if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof IOException) {
                // Uses the localized network_error resource while the Context is alive and the
                // exception's own message otherwise, always with the fixed code -10000.
                String message = (ctxReference != null && ctxReference.get() != null) ? ctxReference.get().getString(R.string.network_error) : e.getMessage();
                onBusException(-10000, message);
            } else {
                onBusException(-10000, ErrorCode.CWNetErrorCodeServerException.getMessage());
            }

            // Operation complete
            onBusFinish();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Call call, Response response) {
            String responseContent = null;
            try {
                // string() reads and closes the whole body; if reading fails the content stays
                // null and the empty-data error below is reported.
                responseContent = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ResponseInfo only wraps the raw text in its result field here; for typed callbacks
            // the result is later replaced by the converted object.
            ResponseInfo<T> responseInfo = new ResponseInfo(null, responseContent, false);

            // 数据基础检查
            if (responseInfo.result == null) {
                onBusException(ErrorCode.UNKNOWN.getCode(), "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                onBusFinish();
                return;
            }

            // 如果不是字符串的话，则直接走成功流程
            if (!(responseInfo.result instanceof String)) {
                onBusSuccess(responseInfo);
                onBusFinish();
                return;
            }

            String realData;
            JSONObject jsonObject;
            try {
                realData = (String) responseInfo.result;
                // An empty string is treated the same as a missing body.
                if (realData == null || "".equals(realData)) {
                    onBusException(ErrorCode.UNKNOWN.getCode(), "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                    onBusFinish();
                    return;
                }
                // The envelope must be a JSON object; when it has a data field, that field's text
                // becomes the payload to convert, otherwise the whole body is the payload.
                jsonObject = new JSONObject(realData);
                if (jsonObject.has("data")) {
                    realData = jsonObject.getString("data");
                }
            } catch (Exception e) {
                onBusException(ErrorCode.UNKNOWN.getCode(), "json\u6570\u636e\u8f6c\u6362\u5f02\u5e38");
                onBusFinish();
                return;
            }

            int errcode = ErrorCode.UNKNOWN.getCode();
            String errMsg = "";
            int totalCount = -1;// 服务器返回的记录总数
            try {
                // code is required: a body without it, or with a non-numeric value, ends as a
                // conversion error even when data is present; totalCount stays -1 when the server
                // omits it.
                errcode = jsonObject.getInt("code");

                if (jsonObject.has("message")) {
                    errMsg = jsonObject.getString("message");
                }

                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.getInt("totalCount");
                }
            } catch (Exception e) {
                onBusException(ErrorCode.UNKNOWN.getCode(), "json\u6570\u636e\u8f6c\u6362\u5f02\u5e38");
                onBusFinish();
                return;
            }

            // Negative codes are errors, while zero and positive codes go down the success path.
            if (errcode < 0) {
                // When valueOf gives no enum value, the last branch passes the server's own code
                // and message through unchanged.
                ErrorCode errenum = ErrorCode.valueOf(errcode);// 服务器返回的错误信息
                if (errenum == ErrorCode.CWNetErrorCodeSignatureFailure || errenum == ErrorCode.CWNetErrorCodeSessionExpired) {
                    // For signature failure or an expired session with a live Context, the error
                    // becomes a local action_login broadcast, and the callback then receives only
                    // onFinish with no error call.
                    if (ctxReference.get() != null) {
                        // 发送已退出广播，抛去当前正在执行的操作，执行退出登录操作
                        Intent intent = new Intent();
                        intent.setAction("action_login");
                        LocalBroadcastManager.getInstance(ctxReference.get()).sendBroadcast(intent);
                    } else {
                        onBusException(errenum.getCode(), errenum.getMessage());
                    }
                    onBusFinish();
                    return;
                } else if (errenum == ErrorCode.CWNetErrorCodeDataCheckException) {
                    // For data-check errors the server's message is preferred, and the enum's
                    // message is used only when the server sent none.
                    onBusException(errenum.getCode(), !Utils.stringIsValid(errMsg) ? errenum.getMessage() : errMsg);
                    onBusFinish();
                    return;
                } else {
                    if (errenum != null) {
                        onBusException(errenum.getCode(), errenum.getMessage());
                    } else {
                        onBusException(errcode, errMsg);
                    }
                    onBusFinish();
                    return;
                }
            } else {
                Context ctx = ctxReference.get();

                // The payload is converted to the first type argument of the callback's generic
                // type, so with Foo a data field {"name":"x"} becomes a Foo through fastjson; when
                // that argument is String, or the type is not parameterized, result keeps the
                // entire response text including the envelope, not just the data field.
                Type type = target.getGenericType();// 获取泛型的类型
                if (type instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) type;
                    Type[] ts = p.getActualTypeArguments();
                    if (ts.length > 0 && ts[0] != String.class) {
                        try {
                            responseInfo.result = (T) JSON.parseObject(realData, ts[0]);
                        } catch (Exception e) {
                            logException(e);
                            Log.d(TAG, "\u8f6c\u578b\u5931\u8d25: " + "\u539f\u59cb\u5185\u5bb9 " + responseInfo.result + "\uff0c \u76ee\u6807\u7c7b\u578b " + ts[0]);
                            onBusException(ErrorCode.UNKNOWN.getCode(), "\u8f6c\u6362\u5931\u8d25,\u8bf7\u68c0\u67e5\u6570\u636e\u6a21\u578b\u662f\u5426\u6b63\u786e");
                            onBusFinish();
                            return;
                        }
                    }
                }

                // The record count and code are attached to the callback before success is posted,
                // so they are already in place when onSuccess runs on the main thread.
                TotalCountData totalCountData = new TotalCountData(totalCount, errcode);
                target.setUserTag(totalCountData);

                // Success Result
                onBusSuccess(responseInfo);
                // Operation complete
                onBusFinish();
            }
        }

        /**
         * Each helper posts its own Runnable to the main looper; because they share one message
         * queue, an error or success post runs before the onFinish posted after it.
         */
        private void onBusException(final int errCode, final String errMessage) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

			    @Override
			    public void run() {
				    if (target != null) {
					    target.onBussinessException(errCode, Utils.toString(errMessage));
				    }
			    }
		    });
        }

        private void onBusSuccess(final ResponseInfo<T> responseInfo) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (target != null) {
                        target.onSuccess(responseInfo);
                    }
                }
            });
        }

        private void onBusFinish() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (target != null) {
                        target.onFinish();
                    }
                }
            });
        }
    }

    /**
     * 上传图片接口
     *
     * @param ctx
     * @param userId
     * @param folder
     * @param file
     * @param callBack
     */
    public static void upload(Context ctx, String userId, String folder, File file, BussinessCallBack<String> callBack) {
        // Fields are gathered twice: once into a JSON object used only to compute the Sign header,
        // and once as multipart form fields that make up the body actually sent.
        HashMap<String, String> paramsMap = getCommonParams(ctx);
        String jsonData = null;

        try {
            JSONObject jsonObject = new JSONObject();
            if (paramsMap != null && paramsMap.size() > 0) {
                Iterator<String> iterator = paramsMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, paramsMap.get(key));
                }
            }
            jsonObject.put("UserID", userId);
            jsonObject.put("Folder", folder);
            jsonObject.put("image", file);
            jsonData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = getSign(ctx, jsonData);

        // The file part carries the file's own name and the multipart media type, and the common
        // parameters follow UserID, Folder and image in the form.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("UserID", userId)
                .addFormDataPart("Folder", folder)
                .addFormDataPart("image", file.getName(), RequestBody.create(multipartMediaType, file));
        if (paramsMap != null && paramsMap.size() > 0) {
            Iterator<String> iterator = paramsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bodyBuilder.addFormDataPart(key, paramsMap.get(key));
            }
        }

        // A relative path, so the lower-level send prepends the host resource and no URL-based
        // signing scheme applies.
        send(ctx, "api/User/UploadUserAvatar", HTTP_TIME_OUT, bodyBuilder.build(),
                new Request.Builder()
                        .addHeader("Content-Type", jsonContentType)
                        .addHeader("AppVersion", DeviceUtils.getCurrVersionName(ctx))
                        .addHeader("Sign", sign),
                callBack);
    }

    /**
     * 上传文件
     *
     * @param ctx
     * @param file
     * @param folder
     */
    public static void uploadFile(Context ctx, File file, String folder, BussinessCallBack<String> callBack) {
        // Passes an empty quality flag, which leaves IsSpecificQuality out of the form.
        uploadFile(ctx, file, folder, "", callBack);
    }

    /**
     * 上传文件
     *
     * @param ctx
     * @param file
     * @param folder
     */
    public static void uploadFile(Context ctx, File file, String folder, String isSpecificQuality, BussinessCallBack<String> callBack) {
        // An empty uri here makes the next overload use its default endpoint.
        uploadFile(ctx, file, folder, isSpecificQuality, "", callBack);
    }

    /**
     * 上传文件
     *
     * @param ctx
     * @param file
     * @param folder
     */
    public static void uploadFile(Context ctx, File file, String folder, String isSpecificQuality, String uri, BussinessCallBack<String> callBack) {
        // Any uri that Utils.stringIsValid rejects falls back to api/File/PostFormData.
        if (!Utils.stringIsValid(uri)) {
            uri = "api/File/PostFormData";
        }

        HashMap<String, String> paramsMap = getCommonParams(ctx);
        String jsonData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            if (paramsMap != null && paramsMap.size() > 0) {
                Iterator<String> iterator = paramsMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, paramsMap.get(key));
                }
            }
            jsonObject.put("Folder", folder);
            jsonObject.put("apifiles", file);
            jsonData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = getSign(ctx, jsonData);

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Folder", folder)
                .addFormDataPart("apifiles", file.getName(), RequestBody.create(multipartMediaType, file));
        // IsSpecificQuality is added only when given, and the signed JSON above never includes it.
        if (Utils.stringIsValid(isSpecificQuality)) {
            bodyBuilder.addFormDataPart("IsSpecificQuality", isSpecificQuality);
        }
        if (paramsMap != null && paramsMap.size() > 0) {
            Iterator<String> iterator = paramsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bodyBuilder.addFormDataPart(key, paramsMap.get(key));
            }
        }

        // Like upload, this skips the entity-level send, so the Sign header is the session-key
        // signature computed above and no common parameters are merged into a JSON body.
        send(ctx, uri, HTTP_TIME_OUT, bodyBuilder.build(),
                new Request.Builder()
                        .addHeader("Content-Type", jsonContentType)
                        .addHeader("AppVersion", DeviceUtils.getCurrVersionName(ctx))
                        .addHeader("Sign", sign),
                callBack);
    }
}
