// Stand-in for BluetoothKit's com.inuker.bluetooth.library.BluetoothClient (not served): scans,
// connects and subscribes to notifications of the BLE peripherals in range (devices.BlePeripheral,
// driven by a test or the host example). Responses and listeners run on the main thread, as in
// BluetoothKit.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.BlePeripheral;

public class BluetoothClient {
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    private final Context context;
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private Scan scan;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** BLE needs an adapter and the system feature. */
    public boolean isBleSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Reports each peripheral in range (and each that comes into range) until the scans end. */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        scan = new Scan(response);
        // Only the request's total duration is used, and devices already in range are reported as
        // soon as the scan starts; BluetoothKit runs the request's BLE and classic search tasks
        // one after another, each with its own duration.
        scan.start(request.getTotalDuration());
    }

    public void stopSearch() {
        if (scan != null) {
            scan.cancel();
            scan = null;
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.computeIfAbsent(mac, m -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void dispatchStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener listener : list) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    /**
     * Tries the link 1 + connectRetry times; once up, reports STATUS_CONNECTED to the status
     * listeners and then the device's GATT profile with code 0. A device that never accepts gets
     * REQUEST_FAILED.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        post(() -> {
            Connection connection = connections.get(mac);
            if (connection != null) {
                response.onResponse(REQUEST_SUCCESS, connection.profile());
                return;
            }
            BlePeripheral peripheral = BlePeripheral.find(mac);
            connection = new Connection(mac, peripheral);
            boolean up = false;
            // Only the retry count is read from the options, and each attempt is an immediate call
            // into BlePeripheral, so no time passes; BluetoothKit also applies the connect timeout
            // and the service discovery retries and timeout.
            for (int attempt = 0; peripheral != null && !up && attempt <= options.getConnectRetry(); attempt++) {
                up = peripheral.accept(connection);
            }
            if (!up) {
                response.onResponse(REQUEST_FAILED, null);
                return;
            }
            connections.put(mac, connection);
            dispatchStatus(mac, STATUS_CONNECTED);
            response.onResponse(REQUEST_SUCCESS, connection.profile());
        });
    }

    public void disconnect(String mac) {
        Connection connection = connections.remove(mac);
        if (connection != null) {
            connection.peripheral.close();
            post(() -> dispatchStatus(mac, STATUS_DISCONNECTED));
        }
    }

    /**
     * Subscribing only records the response when the peripheral lists the characteristic;
     * BluetoothKit enables notifications on the device itself before it answers.
     */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        post(() -> {
            Connection connection = connections.get(mac);
            if (connection == null || !connection.peripheral.hasCharacter(service, character)) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            connection.notifyResponses.put(service + "/" + character, response);
            response.onResponse(REQUEST_SUCCESS);
        });
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        post(() -> {
            Connection connection = connections.get(mac);
            if (connection == null) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            connection.notifyResponses.remove(service + "/" + character);
            response.onResponse(REQUEST_SUCCESS);
        });
    }

    /** A link to one peripheral and its subscriptions. */
    private class Connection implements BlePeripheral.Link {
        final String mac;
        final BlePeripheral peripheral;
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();

        Connection(String mac, BlePeripheral peripheral) {
            this.mac = mac;
            this.peripheral = peripheral;
        }

        BleGattProfile profile() {
            List<BleGattService> services = new ArrayList<>();
            for (Map.Entry<UUID, List<UUID>> entry : peripheral.getServices().entrySet()) {
                BleGattService service = new BleGattService(entry.getKey());
                for (UUID character : entry.getValue()) {
                    service.getCharacters().add(new BleGattCharacter(character));
                }
                services.add(service);
            }
            return new BleGattProfile(services);
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            post(() -> {
                BleNotifyResponse response = notifyResponses.get(service + "/" + character);
                if (connections.get(mac) == this && response != null) {
                    response.onNotify(service, character, value);
                }
            });
        }

        @Override
        public void onLinkLost() {
            post(() -> {
                if (connections.remove(mac) == this) {
                    dispatchStatus(mac, STATUS_DISCONNECTED);
                }
            });
        }
    }

    /** One search: found devices until the duration ends or it is stopped. */
    private static class Scan implements BlePeripheral.RangeListener {
        private final SearchResponse response;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean active;

        Scan(SearchResponse response) {
            this.response = response;
        }

        void start(int duration) {
            active = true;
            handler.post(() -> {
                if (!active) {
                    return;
                }
                response.onSearchStarted();
                for (BlePeripheral peripheral : BlePeripheral.inRange()) {
                    onInRange(peripheral);
                }
                BlePeripheral.addRangeListener(this);
            });
            handler.postDelayed(() -> {
                if (active) {
                    finish();
                    response.onSearchStopped();
                }
            }, duration);
        }

        void cancel() {
            if (active) {
                finish();
                handler.post(response::onSearchCanceled);
            }
        }

        private void finish() {
            active = false;
            BlePeripheral.removeRangeListener(this);
        }

        @Override
        public void onInRange(BlePeripheral peripheral) {
            handler.post(() -> {
                if (active) {
                    // The RSSI is always -60 here, where BluetoothKit reports the strength
                    // measured in the scan.
                    response.onDeviceFounded(new SearchResult(peripheral.getName(), peripheral.getAddress(), -60));
                }
            });
        }
    }
}
