/*
 * Callbacks for load failure, load completion and the save outcome.
 */
package com.beldetor.detection.ycjc.ui.device

interface DeviceListNav {
    fun loadFail(msg: String?)
    fun loadComplete()
    fun saveResult(success: Boolean, msg: String?)
}
