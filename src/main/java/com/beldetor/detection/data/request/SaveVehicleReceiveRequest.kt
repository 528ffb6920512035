/*
 * Data class carrying one nullable integer roid, null by default.
 */
package com.beldetor.detection.data.request

data class SaveVehicleReceiveRequest(
    var roid:Int? = null
)
