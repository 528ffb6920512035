/*
 * Data class of three nullable strings: cId plus the login user's id and name.
 */
package com.beldetor.detection.data.request

data class VehicleListChooseRequest (
     var cId:String? = null,
     var loginUserId:String? = null,
     var loginUserName:String? = null
)
