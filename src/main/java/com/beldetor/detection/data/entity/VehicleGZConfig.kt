package com.beldetor.detection.data.entity

/**
 * 车辆档上传-- 关注配置
 */

class VehicleGZConfig {
    /**
     * 车辆ID
     */
    var carID:Int? = null
    /**
     * 车型ID
     */
    var modelID:Int? = null
    /**
     * 车辆配置项ID
     */
    var carConfigItemID:Int? = null
    /**
     * 车辆配置项名称
     */
    var carConfigItemName:String? = null
    /**
     * 有/无
     */
    var sign:Int = 0
    /**
     * 是/否
     */
    var isChecked:Int? = null
    /**
     * 不适用
     */
    var isDisabled:Int? = null
    /**
     * 创建时间 createTime
     */
    var createTime:String? = null
    /**
     * 创建用户ID
     */
    var createUserID:String? = null
}
