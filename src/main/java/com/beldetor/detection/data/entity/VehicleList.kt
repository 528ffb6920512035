package com.beldetor.detection.data.entity

/**
 * is_bfc, ins_reservation and btn_reservation have no default, so every constructor call must pass
 * them, even as null. The Int flags default to 0, which their comments read as not allowed or not
 * viewable.
 */
data class VehicleList(
    var cid: String? = null,//c_id,
    var primaryimgpath: String? = null,//首图路径,
    var vehicle_vin: String? = null,//"车辆VIN码",
    var vehicle_name: String? = null,//"车辆名称",
    var plate_number: String? = null,//"车牌号",
    var subsidiary_name: String? = null,//"子公司",
    var statedetectionname: String? = null,//检测状态名称,
    var state_detection: String? = null,//"检测状态",
    var create_time: String? = null,//"建档时间",
    var detection_endtime: String? = null,//"检测结束时间",
    var detailurl: String? = null,//"现场检测报告",
    var vehiclesecret: String? = null,//"nfc 秘钥",
    var detection_address: String? = null,//"检测点地址",
    var contantphone: String? = null,//"客服电话",

    var btn_againdet: Int = 0, //是否可再次检测:0-不可再检测;1-可再检测
    var wb_url: String? = null,//"外部手机报告",
    var cx_url: String? = null,//"车险评估",
    var btn_wb: Int = 0,//"是否可查看外部报告:0-不可查看;1-可查看",
    var btn_cx: Int = 0,//"是否可查看车险评估:0-不可查看;1-可查看",

    var yj_url: String? = null,//"摇检报告链接",
    var btn_yj: Int = 0,//"是否可查看摇检报告:0-不可查看;1-可查看",

    var pir_status: Int = 0,//碰撞状态：0-正常;1-轻微碰撞;2-严重碰撞

    var is_bfc: Int?,//车辆标识 1车0,非车
    var reservation_time: String? = null,//预约时间
    var ins_reservation: Int?,//车辆检测是否支持预约检测0不支持1支持
    var btn_reservation: Int?,//检测报告是否可预约  0不可1可

    var local_choose: Boolean = false,//是否选中
    var vehiclestate: Int = 0,//是否可选 0-否;1-是

    )
