// Stand-in only, not a uni-MP SDK class: an opened mini program of the uni-MP stand-in. Besides what the host
// holds (IUniMP), it offers the mini program's own side, which the stand-in cannot run from the wgt: calling
// a registered module's @UniJSMethod by name with a JSON argument, sending an event to the host, closing.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class UniMPInstance implements IUniMP {
    private static final String TAG = "UniMP";
    private static final ExecutorService jsThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JSThread");
        thread.setDaemon(true);
        return thread;
    });
    private static UniMPInstance current;

    private final String appid;
    private final File runPath;
    private final Class<? extends IDCUniMPAppSplashView> splashClass;
    private final JSONObject extraData;
    private final boolean capsule;
    private final Map<String, UniModule> modules = new LinkedHashMap<>();
    private final List<Object[]> hostEvents = new ArrayList<>();
    private Activity activity;
    private boolean running = true;

    private UniMPInstance(String appid, File runPath, UniMPOpenConfiguration configuration, boolean capsule) {
        this.appid = appid;
        this.runPath = runPath;
        this.splashClass = configuration != null ? configuration.splashClass : null;
        this.extraData = configuration != null && configuration.extraData != null ? configuration.extraData : new JSONObject();
        this.capsule = capsule;
    }

    static synchronized UniMPInstance open(String appid, File runPath, UniMPOpenConfiguration configuration, boolean capsule) {
        current = new UniMPInstance(appid, runPath, configuration, capsule);
        return current;
    }

    /** A new process: none is open (its activity is left as it is). */
    static synchronized void forget() {
        if (current != null) current.running = false;
        current = null;
    }

    /** The mini program now open, or null. */
    public static synchronized UniMPInstance current() {
        return current;
    }

    public String getAppid() {
        return appid;
    }

    public File getRunPath() {
        return runPath;
    }

    public Class<? extends IDCUniMPAppSplashView> getSplashClass() {
        return splashClass;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public boolean hasCapsule() {
        return capsule;
    }

    /** The activity it shows in, once created. */
    public Activity getActivity() {
        return activity;
    }

    public boolean isRunning() {
        return running;
    }

    /** The events the host sent it, each {event, data}, in order. */
    public synchronized List<Object[]> getHostEvents() {
        return new ArrayList<>(hostEvents);
    }

    @Override
    public boolean closeUniMP() {
        return close();
    }

    @Override
    public synchronized boolean sendUniMPEvent(String event, Object data) {
        if (!running) return false;
        Log.d(TAG, appid + " receives host event " + event + " " + data);
        hostEvents.add(new Object[]{event, data});
        return true;
    }

    /** The mini program sends an event to the host (uni.sendNativeEvent). */
    public void sendNativeEvent(String event, Object data, DCUniMPJSCallback callback) {
        DCUniMPSDK.getInstance().onEvent(appid, event, data, callback);
    }

    /**
     * The mini program calls a module method: the module registered under moduleName (one instance per opened
     * mini program, given its UniSDKInstance), the @UniJSMethod of that name whose parameters take what is given.
     * The JSON argument is converted to the parameter's type by fastjson. uiThread methods run on the main
     * thread (now when called there), others on the JS thread.
     */
    public void callModule(String moduleName, String methodName, final String json, final UniJSCallback callback) throws Exception {
        final UniModule module = module(moduleName);
        final Method method = method(module.getClass(), methodName, json != null, callback != null);
        final Object[] args = new Object[method.getParameterCount()];
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = UniJSCallback.class.isAssignableFrom(types[i]) ? callback : convert(json, types[i]);
        }
        Runnable call = () -> {
            try {
                method.invoke(module, args);
            } catch (InvocationTargetException e) {
                Log.e(TAG, moduleName + "." + methodName + " failed", e.getCause());
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        };
        if (!method.getAnnotation(UniJSMethod.class).uiThread()) {
            jsThread.execute(call);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            DCUniMPSDK.main(call);
        }
    }

    /** Closes it (the user leaves it, or the host closes it): its activity ends and the host's close callback hears it. */
    public boolean close() {
        synchronized (UniMPInstance.class) {
            if (!running) return false;
            running = false;
            if (current == this) current = null;
        }
        if (activity != null && !activity.isFinishing()) activity.finish();
        DCUniMPSDK.main(() -> DCUniMPSDK.getInstance().onClosed(appid));
        return true;
    }

    /** Its activity was created: modules get it as their context. */
    public void attach(Activity activity) {
        this.activity = activity;
        for (UniModule module : modules.values()) module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    public synchronized Collection<UniModule> getModules() {
        return new ArrayList<>(modules.values());
    }

    private synchronized UniModule module(String moduleName) throws Exception {
        UniModule module = modules.get(moduleName);
        if (module != null) return module;
        Class<? extends UniModule> moduleClass = WXSDKEngine.getModule(moduleName);
        if (moduleClass == null) throw new ClassNotFoundException("module " + moduleName + " is not registered");
        if (activity == null) throw new IllegalStateException("mini program " + appid + " is not shown");
        module = moduleClass.getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = new UniSDKInstance(activity);
        modules.put(moduleName, module);
        return module;
    }

    private static Method method(Class<?> moduleClass, String name, boolean withJson, boolean withCallback) throws NoSuchMethodException {
        int given = (withJson ? 1 : 0) + (withCallback ? 1 : 0);
        Method fallback = null;
        for (Method method : moduleClass.getMethods()) {
            if (!method.getName().equals(name) || method.getAnnotation(UniJSMethod.class) == null) continue;
            int callbacks = 0;
            for (Class<?> type : method.getParameterTypes()) if (UniJSCallback.class.isAssignableFrom(type)) callbacks++;
            if (method.getParameterCount() == given && callbacks == (withCallback ? 1 : 0)) return method;
            if (fallback == null) fallback = method;
        }
        if (fallback == null) throw new NoSuchMethodException(moduleClass.getName() + "." + name + " is no @UniJSMethod");
        return fallback;
    }

    private static Object convert(String json, Class<?> type) {
        if (json == null) return null;
        if (type == String.class) return json;
        if (type.isAssignableFrom(com.alibaba.fastjson.JSONObject.class)) return JSON.parseObject(json);
        if (type.isAssignableFrom(JSONArray.class)) return JSON.parseArray(json);
        return JSON.parseObject(json, type);
    }
}
