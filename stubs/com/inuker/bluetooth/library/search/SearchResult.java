// Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.SearchResult (not served): one
// advertisement seen by a scan.
package com.inuker.bluetooth.library.search;

public class SearchResult {
    private final String name;
    private final String address;
    public final int rssi;

    public SearchResult(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return name + " " + address;
    }
}
