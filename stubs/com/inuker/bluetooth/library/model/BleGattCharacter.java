// Stand-in for BluetoothKit's com.inuker.bluetooth.library.model.BleGattCharacter (not served).
package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * Keeps only the UUID; BluetoothKit's also keeps property flags.
 */
public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "Character{" + uuid + "}";
    }
}
