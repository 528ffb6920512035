/*
 * List query of detection state, search type, keyword and optional pagination, all nullable.
 */
package com.beldetor.detection.data.request

class VehicleListRequest (
    var detectionstate:String? = null,
    var searchtype:String? = null,
    var keyword:String? = null,
    var pagination:Pagination? = null
)
