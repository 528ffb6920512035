/*
 * Mutable holder for a repeated detection request, with nullable string fields for the vehicle,
 * template, user and start time.
 */
package com.beldetor.detection.data.request.detection

class AgainDetectionRequest {

    //车源ID
    var vehicle_id:String? = null

    /**
     * Report ID, left null until it is set.
     */
    var report_id:String? = null

    //模板编码
    var code:String? = null

    //登陆用户id
    var loginUserId:String? = null

    //登陆用户名称
    var loginUserName:String? = null

    //检测开始时间
    var starttime:String? = null
}
