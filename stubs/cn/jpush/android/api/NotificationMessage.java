// Stand-in for cn.jpush.android.api.NotificationMessage of the JPush SDK (JiGuang push service).
package cn.jpush.android.api;

/** A push notification: its title, its text and the sender's extras (a JSON string). */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
