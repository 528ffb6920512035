/*
 * Carries one received vehicle record: its name and VIN, the institution, and a detection location
 * stored as province, city and area, each with an id and a name, plus an address and a creation
 * time.
 */
package com.beldetor.detection.data.entity

data class VehicleReceiveItem(
    var roid: Int? = null,
    var institution_id: String? = null,
    var vehicle_name: String? = null,
    var vehicle_vin: String? = null,
    var detection_province_id: Int? = null,
    var detection_province: String? = null,
    var detection_city_id: Int? = null,
    var detection_city: String? = null,
    var detection_area_id: Int? = null,
    var detection_area: String? = null,
    var detection_address: String? = null,
    var create_time: String? = null
)
