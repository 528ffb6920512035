package com.beldetor.library.web;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.beldetor.uni.AppRun;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

/** What a page's script does with the DSBridge object: call a native method, read the answer. */
public final class JsPage {
    private JsPage() {
    }

    /** _dsbridge.call(method, {data, _dscbstub:"cb"}) on the calling thread, as the JavaBridge thread does. */
    public static JSONObject call(WebView view, String method, String data) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return new JSONObject((String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}"));
    }

    /** The same call from a background thread, as the JavaBridge thread makes it. */
    static void callInBackground(WebView view, String method, String data) throws Exception {
        Exception[] error = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                call(view, method, data);
            } catch (Exception e) {
                error[0] = e;
            }
        });
        thread.start();
        thread.join(20_000);
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** Waits for an answer with that code, which a worker thread hands to window.cb, and returns it. */
    public static JSONObject awaitAnswer(WebView view, int code) {
        JSONObject[] answer = new JSONObject[1];
        AppRun.waitFor("an answer with code " + code, () -> {
            try {
                answer[0] = answer(view);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return answer[0] != null && answer[0].optInt("code") == code;
        });
        return answer[0];
    }

    /** The value the last answer handed to window.cb, as JSON. */
    public static JSONObject answer(WebView view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("try{window.cb(")) {
            return null;
        }
        String value = script.substring("try{window.cb(".length(), script.indexOf(");delete window.cb;"));
        return new JSONObject(new JSONArray("[" + value + "]").getString(0));
    }
}
