/*
 * Wraps a single nullable cid string, which is null by default.
 */
package com.beldetor.detection.data.entity

data class VehicleAddEditResult(var cid:String? = null)
