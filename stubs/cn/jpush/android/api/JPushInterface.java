// Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (JiGuang push service).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** The push service: started once per process; notifications are styled by the builder set for their id. */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static Context context;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) Log.d(TAG, "init " + JPushInterface.context.getPackageName());
    }

    public static synchronized void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
        builders.put(notificationBuilderId, builder);
    }
}
