package com.beldetor.detection.data.request

/**
 * 车辆信息：GetVehicleDetail 的应答，也是 saveVehicleData 的请求体
 */
data class VehicleAddRequest(
    var vehicleid: String? = null,
    var reportid: String? = null,
    var detection_template_id: String? = null,
    var isnewenergy: Int = 0,
)
