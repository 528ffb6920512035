package com.beldetor.detection.data.request.detection

import com.beldetor.detection.data.entity.detection.DetectionTemplateModule

/**
 * A null list and an empty one stay distinct, and equality compares the list contents.
 */
data class SaveDetectionStepBRequest(
    //vehicle_id 车源ID
    var vehicle_id:String? = null,

    //code 模板编码
    var code:String? = null,

    //map_id 区域ID
    var map_id:String? = null,

    //starttime 检测开始时间
    var starttime:String? = null,

    //list 检测项的提交参数
    var list:List<DetectionTemplateModule>? = null,

    var loginUserId:String? = null,

    var loginUserName:String? = null,

    )
