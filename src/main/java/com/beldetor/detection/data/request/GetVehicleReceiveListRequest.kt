/*
 * Data class pairing an optional keyword with optional paging settings.
 */
package com.beldetor.detection.data.request

data class GetVehicleReceiveListRequest(
    var keyword:String? = null,  //查询关键字
    var pagination: Pagination? = null
)
