// Stand-in for the Bluetooth paint-thickness gauge (漆膜仪) that the ycjc screen reads: a BLE
// peripheral named "GO_..." that notifies each measurement on one characteristic.
//
// A measurement frame, as DeviceListActivity parses it: a start byte, the 24-bit reading low byte
// first, then a check byte and an end byte (the app skips the last two). The reading is the
// thickness in 1/256 micrometre steps, two's complement (a negative value, i.e. the top bit set,
// means the gauge needs calibrating); its lowest two bits carry the substrate: 00 non-ferrous,
// 01 iron, 10 aluminium, 11 metal putty.
package devices;

import java.util.UUID;

public class PaintThicknessGauge extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTER = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public static final int NON_FERROUS = 0;
    public static final int IRON = 1;
    public static final int ALUMINIUM = 2;
    public static final int METAL_PUTTY = 3;

    private static final byte START = (byte) 0xAA;
    private static final byte END = (byte) 0x55;

    public PaintThicknessGauge(String name, String address) {
        super(name, address);
        withCharacter(SERVICE, CHARACTER);
    }

    /** Measures a point: notifies the frame for the thickness (micrometres) on the substrate. */
    public void measure(double micrometres, int substrate) {
        send(frame(micrometres, substrate));
    }

    /** Notifies raw bytes on the measurement characteristic. */
    public void send(byte[] frame) {
        notifyValue(SERVICE, CHARACTER, frame);
    }

    public static byte[] frame(double micrometres, int substrate) {
        int reading = ((int) Math.round(micrometres * 256) & ~3 | (substrate & 3)) & 0xFFFFFF;
        byte lo = (byte) reading;
        byte mid = (byte) (reading >> 8);
        byte hi = (byte) (reading >> 16);
        return new byte[]{START, lo, mid, hi, (byte) (lo + mid + hi), END};
    }
}
