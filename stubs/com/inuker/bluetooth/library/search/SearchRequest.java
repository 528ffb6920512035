// Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.SearchRequest (not served): BLE
// scans of a duration, run a number of times, one after another.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final int totalDuration;

    private SearchRequest(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    /** Milliseconds of all scans together. */
    public int getTotalDuration() {
        return totalDuration;
    }

    public static class Builder {
        private int totalDuration;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            totalDuration += duration * times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(totalDuration);
        }
    }
}
