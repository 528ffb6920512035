/*
 * Holds only a nullable vehicle ID, null until it is assigned.
 */
package com.beldetor.detection.data.request.detection

class GetPirDetectionRequest {

    //车辆ID
    var vehicle_id:String? = null
}
