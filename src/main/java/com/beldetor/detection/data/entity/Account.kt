/*
 * Holds an account's profile, region, institution, API credentials, current business and task
 * identifiers, and feature switches as mutable fields with no behaviour of its own. Most fields
 * are nullable and start null.
 */
package com.beldetor.detection.data.entity

public class Account {

    var user_name: String? = null
    var user_phone: String? = null

    var sex: Int? = null
    var user_Idcard: String? = null
    var is_admin: Int? = null

    var user_password: String? = null

    var create_time: String? = null

    var detail_address: String? = null

    var city_id: String? = null
    var city_name: String? = null
    var province_id: String? = null
    var province_name: String? = null
    var region_id: String? = null

    var institution_name: String? = null
    var institution_id: String? = null

    var subsidiary_id: String? = null

    /**
     * Starts as an empty string, not null, unlike the other String fields here.
     */
    var keepoutlogourl: String? = ""

    /**
     * These three are non-null Ints starting at 0, unlike the nullable sex and is_admin.
     */
    var btn_addcar: Int = 0
    var btn_choosecar: Int = 0
    var btn_okdet: Int = 0
    var real_name: String? = null
    var head_url: String? = null

    var appid: String? = null
    var appsecret: String? = null
    var manange_api_url: String? = null
    var service_api_url: String? = null

    var bussinessid: String? = null
    var taskid: String? = null
    var carid: String? = null
    var reportid: String? = null
    var groupid: String? = null
    var vin: String? = null

    var bussinesstype: String? = null
    var detection_template_id: String? = null
    var detection_template_name: String? = null
    var voip: String? = null

    var person_merchant_id: Int? = null
    var erpAppId: String? = null
    var erpAppSecret: String? = null

    var videoappid: String? = null
    var videosecert: String? = null

    /**
     * The only Boolean here that starts true; userSDK and showShuiPaoBlock start false.
     */
    var showSaveAnswerBlock = true

    var userSDK = false

    /**
     * Inferred as a non-null Int from its 0 default.
     */
    var isnewenergy = 0
    var fuel_type: String? = null

    var oemStoreCode: String? = null

    //水泡车开关--是否出现水泡车检测
    var showShuiPaoBlock = false
    var isOpenWM: Int = 0
    //是否开启水泡车通道
    var isopenwatercar: Int = 0
}
