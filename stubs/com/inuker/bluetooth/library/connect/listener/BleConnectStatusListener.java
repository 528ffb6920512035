// Stand-in for BluetoothKit's com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
// (not served). Status 0x10 (16) is connected, 0x20 (32) disconnected.
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
