// Stand-in for BluetoothKit's com.inuker.bluetooth.library.BluetoothContext (not served): the
// application context the library works with.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothContext {
    private static Context sContext;

    public static void set(Context context) {
        sContext = context;
    }

    public static Context get() {
        return sContext;
    }
}
