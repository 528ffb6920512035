// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder of the JPush SDK (JiGuang push service).
package cn.jpush.android.api;

import android.content.Context;

/** How a push notification looks: its small icon, Notification flags and defaults. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;
    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
        this.statusBarDrawable = context.getApplicationInfo().icon;
    }
}
