/*
 * Holds a vehicle ID and a nullable integer flag named isOpenWaterSet.
 */
package com.beldetor.detection.data.request.detection

class GetDetectionConfigRequest {

    //车源id
    var vehicle_id:String? = null

    var isOpenWaterSet:Int? = null
}
