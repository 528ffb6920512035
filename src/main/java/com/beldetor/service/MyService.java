package com.beldetor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.beldetor.library.R;

public class MyService  extends Service {

    /**
     * Also serves as the notification channel id on Android O and later, so changing it creates a
     * separate channel.
     */
    private final String NOTIFICATION_ID = "BELDETOR_NOTIFICATION_FOREGROUND_BH";
    private final String NOTIFICATION_NAME = "示例BH";

    /**
     * Return the communication channel to the service.  May return null if
     * clients can not bind to the service.  The returned
     * {@link IBinder} is usually for a complex interface
     * that has been <a href="{@docRoot}guide/components/aidl.html">described using
     * aidl</a>.
     * <p>
     * <p><em>Note that unlike other application component, calls on to the
     * IBinder interface returned here may not happen on the main thread
     * of the process</em>.  More information about the main thread can be found in
     * <a href="{@docRoot}guide/topics/fundamentals/processes-and-threads.html">Processes and
     * Threads</a>.</p>
     *
     * @param intent The Intent that was used to bind to this service,
     *               as given to {@link Context#bindService
     *               Context.bindService}.  Note that any extras that were included with
     *               the Intent at that point will <em>not</em> be seen here.
     * @return Return an IBinder through which clients can call on to the
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("JPushMessageModel", "Service onBind...");
        // Binding is not supported; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("JPushMessageModel", "Service onCreate...");
        // Promoting to foreground in onCreate happens once per instance, early enough for a
        // service launched with startForegroundService.
        startForeground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("JPushMessageModel", "Service onDestroy...");
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    private void startForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground posts a notification that names it;
            // creating an existing channel again does not duplicate it.
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_ID, NOTIFICATION_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        // The notification id must not be 0 for startForeground.
        startForeground(1, getNotification());
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("欢迎使用示例平台！")
                .setContentText("您操作的示例平台，正在启用中！");
        // setChannelId exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_ID);
        }
        return builder.build();
    }
}
