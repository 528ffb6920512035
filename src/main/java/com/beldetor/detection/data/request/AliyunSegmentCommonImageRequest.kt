/*
 * Mutable holder of four nullable request fields, all null until assigned.
 */
package com.beldetor.detection.data.request

class AliyunSegmentCommonImageRequest {
    var path:String? = null
    var operationalSource:String? = null
    var operationalPersonMerchantID:Int? = null
    var groupID:Int? = null
}
