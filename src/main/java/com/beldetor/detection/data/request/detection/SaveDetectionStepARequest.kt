/*
 * Data class pairing a vehicle ID and template code with the logged-in user's ID and name.
 */
package com.beldetor.detection.data.request.detection

data class SaveDetectionStepARequest(
    //车源ID
    var vehicle_id:String? = null,

    //模板编码
    var templete_code:String? = null,

    var loginUserId:String? = null,

    var loginUserName:String? = null,

    )
