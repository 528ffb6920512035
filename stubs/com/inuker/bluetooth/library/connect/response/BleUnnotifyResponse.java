// Stand-in for BluetoothKit's com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
// (not served).
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
