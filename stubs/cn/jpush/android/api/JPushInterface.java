// Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (JiGuang push service).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The push service: started once per process; notifications are styled by the builder set for their id. It
 * delivers a notification to the app's JPushMessageReceiver as a broadcast of ACTION_NOTIFICATION_RECEIVED
 * (arrived) or ACTION_NOTIFICATION_OPENED (tapped) with the EXTRA_ values.
 */
public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String TAG = "JPushInterface";
    private static String alias;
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

    /** Binds the device to an alias; sequence identifies the operation. */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        if (debugMode) Log.d(TAG, "setAlias " + sequence + " " + alias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        if (debugMode) Log.d(TAG, "deleteAlias " + sequence);
    }

    /** Stand-in only: the alias the push service holds for this device, or null. */
    public static synchronized String alias() {
        return alias;
    }
}
