/*
 * Holds one nullable cid that defaults to null; no other vehicle fields are carried.
 */
package com.beldetor.detection.data.entity

data class VehicleListChoose(
    var cid: String? = null//c_id
)
