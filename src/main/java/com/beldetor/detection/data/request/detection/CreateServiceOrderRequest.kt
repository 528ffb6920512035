/*
 * Mutable holder of a vehicle ID and an integer order type, both nullable.
 */
package com.beldetor.detection.data.request.detection

class CreateServiceOrderRequest {

    //车源ID
    var vehicleId:String? = null

    var orderType:Int? = null

}
