/*
 * Plain class holding one nullable string cId that can be changed after construction.
 */
package com.beldetor.detection.data.request

class VehicleGetRequest (
    var cId:String? = null
)
