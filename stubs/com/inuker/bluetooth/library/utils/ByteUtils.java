// Stand-in for BluetoothKit's com.inuker.bluetooth.library.utils.ByteUtils (not served).
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    /** The bytes as upper-case hex, two digits each: {0x0A, 0xFF} gives "0AFF"; null gives "". */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}
