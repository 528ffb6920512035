/*
 * Mutable holder for one user's profile, organisation, region and current-detection data, which
 * UserUtils turns into JSON and back with fastjson. Every property has a default of null, 0 or
 * false. Deserialisation can therefore use the no-argument constructor and setters, and keys
 * missing from stored JSON leave those defaults in place. Property names act as the JSON keys, so
 * renaming one makes accounts saved earlier lose that value.
 */
package com.beldetor.detection.ycjc.data.entity

/**
 * 用户基本信息
 */
class Account {
    /*
     * 登录名
     */
     var user_name: String? = null
    /*
     * 密码
     */
     var user_password: String? = null
    /*
     * 真实姓名
     */
     var real_name: String? = null
    /*
     * 头像地址
     */
     var head_url: String? = null
    /*
     * 性别
     */
    var sex: Int? = null
    /*
     * 身份证
     */
    var user_Idcard: String? = null
    /*
     * 电话
     */
    var user_phone: String? = null

    /*
     * 直属机构ID
     */
    var institution_id: String? = null
    /*
     * 直属机构名称
     */
    var institution_name: String? = null
    /*
     * 所属大区ID
     */
    var region_id: String? = null
    /*
     * 所属省ID
     */
    var province_id: String? = null
    /*
     * 省名称
     */
    var province_name: String? = null
    /*
     * 所属市ID
     */
    var city_id: String? = null
    /*
     * 市名称
     */
    var city_name: String? = null

    /*
     * 详细地址
     */
    var detail_address: String? = null

    /*
     * 所属分公司
     */
    var subsidiary_id: String? = null

    var erpAppId: String? = null

    var erpAppSecret: String? = null

    /*
     * 是否管理员（0:否，1:是）
     */
    var is_admin: Int? = null
    /*
     * 创建时间
     */
    var create_time: String? = null

    /**
     * Non-null with default false, so stored JSON without this key reads as false.
     */
    var userSDK: Boolean = false

    /*
     * 员工组织
     */
     var groupid: String? = null
    /*
     * 商业id
     */
    var bussinessid: String? = null
    /*
     * 商业type
     */
    var bussinesstype: String? = null

    /**
     * 当前检测车辆vin码
     */
    var vin: String? = null
    /**
     * 当前检测车辆ID
     */
    var carid: String? = null
    /**
     * 当前检测车辆detectionid
     */
    var taskid: String? = null

    /**
     * 当前检测车辆报告Id
     */
    var reportid: String? = null

    /*
     * 检测对应模版id
     */
     var detection_template_id: String? = null
    /**
     * 是否开启水泡
     */
    var isopenwatercar: Int = 0

    /**
     * Non-null Ints default to 0 when their keys are absent from stored JSON.
     */
    var btn_choosecar:Int = 0
    var btn_addcar:Int=0
    var btn_okdet:Int=0

    /**
     * 检测对应模版名称
     */
    var detection_template_name: String? = null

    var appid: String? = null
    var appsecret: String? = null

    // 动态控制答题区块显示
    var showSaveAnswerBlock: Boolean = false

    //动态控制水泡区块显示
    var showShuiPaoBlock: Boolean = false
}
