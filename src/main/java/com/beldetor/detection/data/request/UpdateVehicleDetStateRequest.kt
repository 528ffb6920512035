/*
 * Mutable holder of an id plus four login-context strings, all nullable and null by default.
 */
package com.beldetor.detection.data.request

class UpdateVehicleDetStateRequest {
    var id:String? = null   //车辆id
    var LoginUserId:String? = null   //操作人员id
    var LoginUserName:String? = null
    var LoginIp:String? = null
    var LoginCityName:String? = null
}
