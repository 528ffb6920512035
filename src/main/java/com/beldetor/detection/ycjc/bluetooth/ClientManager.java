package com.beldetor.detection.ycjc.bluetooth;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * The one BluetoothKit client of the app, so scans, links and listeners started on one screen
 * can be stopped from another.
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient(Context context) {
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(context.getApplicationContext());
                }
            }
        }
        return mClient;
    }
}
