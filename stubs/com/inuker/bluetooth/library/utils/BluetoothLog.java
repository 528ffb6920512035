// Stand-in for BluetoothKit's com.inuker.bluetooth.library.utils.BluetoothLog (not served).
package com.inuker.bluetooth.library.utils;

import android.util.Log;

/**
 * Only v and w exist here, while BluetoothKit's class also logs at other levels.
 */
public class BluetoothLog {
    private static final String TAG = "miio-bluetooth";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
