/*
 * Forwards DeviceListFragment callbacks to DeviceListActivity: a permission request starts its
 * Bluetooth permission check, and a chosen scan result goes to connectMain.
 */
package com.beldetor.detection.ycjc.ui.device

import com.inuker.bluetooth.library.search.SearchResult

internal class DeviceListFragmentListener(private val activity: DeviceListActivity) : DeviceListFragment.OnClickListener {
    override fun onRequestPermissions() {
        activity.checkBluetoothPermissions(true)
    }

    override fun onConnect(data: SearchResult?) {
        activity.connectMain(data)
    }
}
