/*
 * A WebView with a two-way bridge between page script and Java, using DSBridge's message format.
 * Calls from the page enter through the "_dsbridge" object's call method. That method finds the
 * registered object for the namespace, invokes its method by reflection and returns a JSON string
 * with code and data. Calls to the page go out through callHandler, which stores the reply handler
 * in handlerMap under a rising id. The page answers through "_dsb".returnValue, which looks the
 * handler up by that id and runs it on the main thread. Script evaluation and loadUrl are moved to
 * the main thread because bridge calls arrive on another thread.
 */
package com.beldetor.library.web.jsbridge.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DSBridge 风格的 WebView。
 * 网页调用原生：_dsbridge.call("命名空间.方法", '{"data": 参数, "_dscbstub": "回调名"}')，
 * 原生方法为 @JavascriptInterface 的 (Object) 同步返回，或 (Object, CompletionHandler) 异步经 window.回调名(值) 返回。
 * 原生调用网页：callHandler 执行 window._handleMessageFromNative({method, callbackId, data})，
 * 网页以 _dsb.returnValue({id, data, complete}) 返回。
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Maps each namespace to its object; the default namespace is the empty string. Registering a
     * second object under the same namespace replaces the first.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Pending reply handlers, keyed by call id. The map is concurrent because returnValue adds and
     * removes entries from the bridge thread, while callHandler adds them from the caller's
     * thread.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0 and is pre-incremented, so the first id handed out is 1.
     */
    private int callID = 0;
    private CusListener cusListener;

    public interface CusListener {
        void onReceivedTitle(WebView view, String title);
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Added with super.addJavascriptInterface, so the page sees a real "_dsbridge" object. The
        // other objects live only in the namespace map and are reached through its call method.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
        // Registered under the "_dsb" namespace, so the page reaches returnValue as
        // call("_dsb.returnValue", ...).
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void returnValue(Object arg) {
                // arg is the "data" value of the page's JSON, so an object arrives as a
                // JSONObject. Anything else becomes an empty object whose id reads as 0, an id the
                // counter starting at 1 does not produce, so no handler is found.
                JSONObject info = arg instanceof JSONObject ? (JSONObject) arg : new JSONObject();
                int id = info.optInt("id");
                // A missing complete flag counts as true, so a single reply both delivers the
                // value and drops the handler. complete:false keeps the handler for further
                // progress values.
                boolean complete = info.optBoolean("complete", true);
                OnReturnValue handler = handlerMap.get(id);
                if (complete) {
                    handlerMap.remove(id);
                }
                if (handler != null) {
                    Object data = info.opt("data");
                    // The handler runs on the main thread. A reply whose type does not match the
                    // handler's T throws ClassCastException there; it is logged rather than
                    // crashing the app.
                    mainHandler.post(() -> {
                        try {
                            handler.onValue(data);
                        } catch (ClassCastException e) {
                            Log.e(TAG, "returnValue of " + id + ": " + e);
                        }
                    });
                }
            }
        }, "_dsb");
    }

    /**
     * 注册默认命名空间的 JS 对象
     */
    public void register(Object object) {
        // Serves page calls whose method name has no dot, as well as names that start with the
        // dot.
        addJavascriptObject(object, null);
    }

    /**
     * 在命名空间下注册 JS 对象（null 为默认命名空间），只有 @JavascriptInterface 方法可被网页调用
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        // A null object is ignored, so null cannot be used to remove a namespace.
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void setCusListener(CusListener listener) {
        this.cusListener = listener;
        // Each call installs a new WebChromeClient, replacing any chrome client set before.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (cusListener != null) {
                    cusListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    /**
     * 调用网页的处理方法，返回值交给 handler（主线程）
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // Example: three calls get ids 1, 2 and 3. A call with no handler still uses up an id but
        // stores nothing, so the page's reply to it is dropped.
        int id = ++callID;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                // JSONObject.wrap turns collections, maps and arrays into JSON values. The array
                // is then sent as a string in "data", so the page must parse it.
                data.put(JSONObject.wrap(arg));
            }
        }
        JSONObject callInfo = new JSONObject();
        try {
            callInfo.put("method", method);
            callInfo.put("callbackId", id);
            callInfo.put("data", data.toString());
        } catch (Exception e) {
            Log.e(TAG, "callHandler " + method + ": " + e);
        }
        // callInfo's toString is a JSON object literal, which is also valid JavaScript, so it can
        // be pasted directly into the call.
        evaluateJavascript("window._handleMessageFromNative(" + callInfo + ")");
    }

    /**
     * 在主线程执行脚本
     */
    public void evaluateJavascript(String script) {
        // On the main thread the script runs at once. From any other thread it is posted and runs
        // later, so callers must not expect it to have run when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> super.evaluateJavascript(script, null));
        }
    }

    /**
     * 在主线程加载（网页的调用如 goUrl 在 JavaBridge 线程上到达）
     */
    @Override
    public void loadUrl(String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url);
        } else {
            mainHandler.post(() -> super.loadUrl(url));
        }
    }

    /**
     * Runs on the WebView's bridge thread. The name is split at its last dot: "a.b.m" gives
     * namespace "a.b" and method "m", and plain "m" goes to the default namespace. code stays -1
     * unless an invoke returns. In that case data carries the return value; otherwise it carries
     * an error text or the exception.
     */
    private String call(String methodName, String argStr) {
        String namespace = "";
        int dot = methodName.lastIndexOf('.');
        if (dot > 0) {
            namespace = methodName.substring(0, dot);
            methodName = methodName.substring(dot + 1);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                result.put("data", "Js bridge called, but can't find a corresponded JavascriptObject, namespace: " + namespace);
                return result.toString();
            }
            // A null or empty argument string is parsed as "{}", so both data and the callback
            // name are absent.
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object arg = args.opt("data");
            // With a null fallback, a missing "_dscbstub" yields null, and JsCompletion then sends
            // nothing.
            String callback = args.optString("_dscbstub", null);
            // The (Object, CompletionHandler) form is tried first. If a class has both forms under
            // one name, the async one wins even when the page gave no callback.
            Method method = findMethod(jsb.getClass(), methodName, true);
            boolean async = method != null;
            if (method == null) {
                method = findMethod(jsb.getClass(), methodName, false);
            }
            // getMethod finds only public methods, and a method also needs @JavascriptInterface to
            // run. A public method with the right signature but no annotation is still refused.
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                result.put("data", "Not find method \"" + methodName + "\" implementation!");
                return result.toString();
            }
            method.setAccessible(true);
            if (async) {
                // An async call's reply carries only code 0; the real value reaches the page later
                // through the callback.
                method.invoke(jsb, arg, new JsCompletion(callback));
                result.put("code", 0);
            } else {
                Object ret = method.invoke(jsb, arg);
                result.put("code", 0);
                result.put("data", ret);
            }
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + ": " + e);
            try {
                // InvocationTargetException wraps whatever the method threw, so its cause is
                // reported instead of the wrapper.
                result.put("data", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (Exception ignore) {
            }
        }
        return result.toString();
    }

    private static Method findMethod(Class<?> type, String name, boolean async) {
        try {
            // getMethod matches parameter types exactly, so a method taking String or JSONObject
            // instead of Object is not found.
            return async ? type.getMethod(name, Object.class, CompletionHandler.class) : type.getMethod(name, Object.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 异步方法的返回：window.回调名(值)，complete 后删除回调
     */
    private class JsCompletion implements CompletionHandler<Object> {
        /**
         * Name of the page's global callback function; null when the page sent no "_dscbstub".
         */
        private final String callback;

        JsCompletion(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            // The value is wrapped in a one-element array and the brackets are cut off, leaving a
            // JSON literal. For example, "ok" becomes ["ok"] and then "ok" with its quotes, and
            // null becomes null.
            String json = new JSONArray().put(JSONObject.wrap(value)).toString();
            // The try/catch keeps an undefined callback from raising an error in the page. The
            // global is deleted only on complete, so progress values can be followed by a final
            // value.
            String script = "try{window." + callback + "(" + json.substring(1, json.length() - 1) + ");"
                    + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
            evaluateJavascript(script);
        }
    }
}
