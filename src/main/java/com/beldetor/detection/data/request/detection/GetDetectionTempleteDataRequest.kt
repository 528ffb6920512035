/*
 * Data class carrying a vehicle ID, an area code and the logged-in user's ID and name, all
 * defaulting to null.
 */
package com.beldetor.detection.data.request.detection

data class GetDetectionTempleteDataRequest(
    //vehicle_id 车源ID
    var vehicle_id:String? = null,

    //map_id 区域编码
    var map_id:String?= null,

    var loginUserId:String? = null,

    var loginUserName:String? = null,

    )
