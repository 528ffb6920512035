// Stand-in for Bluetooth LE hardware: a peripheral in range of the BluetoothKit stand-in
// (com.inuker.bluetooth.library.BluetoothClient). A test or the host example drives it: it comes
// into range (a scan finds it), accepts or refuses connects, drops its link, and notifies values
// on its characteristics.
package devices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlePeripheral {

    /** The central's side of a link: what the peripheral tells a connected client. */
    public interface Link {
        void onNotify(UUID service, UUID character, byte[] value);

        void onLinkLost();
    }

    /** Told when a peripheral comes into range (scans in progress listen). */
    public interface RangeListener {
        void onInRange(BlePeripheral peripheral);
    }

    private static final List<BlePeripheral> IN_RANGE = new CopyOnWriteArrayList<>();
    private static final List<RangeListener> RANGE_LISTENERS = new CopyOnWriteArrayList<>();

    private final String name;
    private final String address;
    private final Map<UUID, List<UUID>> services = new LinkedHashMap<>();
    private boolean connectable = true;
    private int connectAttempts;
    private Link link;

    public BlePeripheral(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The peripherals in range now. */
    public static List<BlePeripheral> inRange() {
        return new ArrayList<>(IN_RANGE);
    }

    public static BlePeripheral find(String address) {
        for (BlePeripheral peripheral : IN_RANGE) {
            if (peripheral.address.equalsIgnoreCase(String.valueOf(address))) {
                return peripheral;
            }
        }
        return null;
    }

    /** Takes every peripheral out of range (each connected one loses its link). */
    public static void clearAll() {
        for (BlePeripheral peripheral : IN_RANGE) {
            peripheral.leaveRange();
        }
    }

    public static void addRangeListener(RangeListener listener) {
        RANGE_LISTENERS.add(listener);
    }

    public static void removeRangeListener(RangeListener listener) {
        RANGE_LISTENERS.remove(listener);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Adds a notifying characteristic to a service of the GATT profile. */
    public BlePeripheral withCharacter(UUID service, UUID character) {
        services.computeIfAbsent(service, s -> new ArrayList<>()).add(character);
        return this;
    }

    /** Services and their characteristics, in the order they were added. */
    public Map<UUID, List<UUID>> getServices() {
        return services;
    }

    public BlePeripheral comeInRange() {
        if (!IN_RANGE.contains(this)) {
            IN_RANGE.add(this);
            for (RangeListener listener : RANGE_LISTENERS) {
                listener.onInRange(this);
            }
        }
        return this;
    }

    public void leaveRange() {
        IN_RANGE.remove(this);
        dropLink();
    }

    /** false makes every connect attempt fail (e.g. the gauge is switched off or paired elsewhere). */
    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public int getConnectAttempts() {
        return connectAttempts;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** A connect attempt from a central: true when the link is up. */
    public boolean accept(Link central) {
        connectAttempts++;
        if (!connectable || !IN_RANGE.contains(this)) {
            return false;
        }
        link = central;
        return true;
    }

    /** The central closes the link. */
    public void close() {
        link = null;
    }

    /** The link breaks from the peripheral's side (out of range, battery, switched off). */
    public void dropLink() {
        Link lost = link;
        link = null;
        if (lost != null) {
            lost.onLinkLost();
        }
    }

    public boolean hasCharacter(UUID service, UUID character) {
        List<UUID> characters = services.get(service);
        return characters != null && characters.contains(character);
    }

    /** Sends a value on a characteristic to the connected central. */
    public void notifyValue(UUID service, UUID character, byte[] value) {
        if (link != null && hasCharacter(service, character)) {
            link.onNotify(service, character, value.clone());
        }
    }
}
