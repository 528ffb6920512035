/*
 * Carries a vehicle ID, an image URL, and a location address and time, all as nullable strings.
 */
package com.beldetor.detection.data.request.detection

class PersonVehicleImgCheckRequest {

    //车源ID
    var vehicleId:String? = null

    //图片URL
    var imageUrl:String? = null

    //定位地址
    var locateAddress:String? = null

    //定位时间
    var locateTime:String? = null

}
