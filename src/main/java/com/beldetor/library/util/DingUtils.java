/*
 * Posts a plain-text message as JSON to a fixed DingTalk robot address on an OkHttp background
 * call, ignoring the reply.
 */
package com.beldetor.library.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a text message (e.g. a crash report) to the team's DingTalk robot.
 */
public class DingUtils {
    private static final String TAG = "DingUtils";
    private static final String ROBOT_URL = "http://oapi.dingtalk.example/robot/send?access_token=beldetor-crash";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Made on the first post and reused by later posts.
     */
    private static OkHttpClient client;

    /** Posts the text in the background; a failure is only logged. */
    public static void post(String content) {
        // Body shape the robot reads: {"msgtype":"text","text":{"content":content}}.
        JSONObject text = new JSONObject();
        text.put("content", content);
        JSONObject message = new JSONObject();
        message.put("msgtype", "text");
        message.put("text", text);

        if (client == null) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder().url(ROBOT_URL)
                .post(RequestBody.create(JSON_TYPE, message.toJSONString())).build();
        // enqueue returns at once; the callbacks run on an OkHttp thread, not on the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The reply is not read; closing it frees the connection for reuse.
                response.close();
            }
        });
    }
}
