/*
 * Mutable holder of a head URL plus four login-context strings, all nullable and null by default.
 */
package com.beldetor.detection.data.request

class UpdateAppraiserHeadRequest {
    var head_url:String? = null
    var LoginUserId:String? = null   //操作人员id
    var LoginUserName:String? = null
    var LoginIp:String? = null
    var LoginCityName:String? = null
}
