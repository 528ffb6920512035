// Stand-in for BluetoothKit's com.inuker.bluetooth.library.connect.response.BleConnectResponse
// (not served). Code 0 is success, with the device's GATT profile.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
