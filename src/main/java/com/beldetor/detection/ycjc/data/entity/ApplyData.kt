/*
 * Holds one vehicle application as a flat set of nullable fields covering the sender, the
 * vehicle's location, plate, model, registration and report links. Every field starts as null, so
 * a partly filled application is a valid state and readers must null-check. Three nested
 * serializable types carry the certificate records, the car pictures and the video. The completed
 * part inspection rides along as an AutoPartTemplateRecord, so the whole graph can go through Java
 * serialization as one object.
 */
package com.beldetor.detection.ycjc.data.entity

import java.io.Serializable

/**
 * 车辆申请信息
 */
class ApplyData : Serializable {
    var appId: String? = null
    var originalKey: Int? = null
    var sendUserId: String? = null
    var sendUserName: String? = null
    var sendUserTel: String? = null
    var sendStoreId: String? = null
    var sendStoreName: String? = null
    var sendRegionId: String? = null
    var sendRegionName: String? = null
    var dateClivta: String? = null
    /**
     * Province, city and area each pair a numeric id with a name; they are set separately, so
     * nothing here keeps an id and its name in step.
     */
    var vehicleProvinceId: Int? = null
    var vehicleProvinceName: String? = null
    var vehicleCityId: Int? = null
    var vehicleCityName: String? = null
    var vehicleAreaId: Int? = null
    var vehicleAreaName: String? = null
    var vehicleStreet: String? = null
    var vehicleVin: String? = null
    var primaryImgPath: String? = null
    var groupId: String? = null
    var certificate: String? = null//持证类型 行驶证,登记证,CFCA电子证照
    var certificateId: String? = null//持证类型 行驶证,登记证,CFCA电子证照
    var plateProvinceId: Int? = null
    var plateProvince: String? = null
    var plateCityId: Int? = null
    var plateCity: String? = null
    var plateNumber: String? = null
    var brandId: Int? = null
    var brandName: String? = null
    var seriesId: Int? = null
    var seriesName: String? = null
    var modelId: Int? = null
    var modelName: String? = null
    var modelIsOther: Int? = null
    var brandType: String? = null
    var catalogId: Int? = null
    var colorBodyId: Int? = null
    var colorBody: String? = null
    var dateRegister: String? = null
    var useCharacterId: String? = null
    var useCharacter: String? = null
    var yearId: Int? = null
    var mileage: Int? = null
    var colorChairId: Int? = null
    var colorChair: String? = null
    var vehicleName: String? = null
    var cxReportUrl: String? = null
    var wbReportUrl: String? = null
    var description: String? = null
    /**
     * Java serialization walks these lists, so every element type stored here must implement
     * Serializable, as the nested types do.
     */
    var certificateRecordList: List<VehicleCertificateRecordDTO>? = null
    var carPicList: List<DetectionImgDTO>? = null
    var vehicleVideo: DetectionVehicleVideoDTO? = null
    /**
     * This holds the record form, not AutoPartTemplate; that class does not implement
     * Serializable, so storing it here would make serialization fail.
     */
    var detectionForm: AutoPartTemplateRecord? = null
    var sourceId: String? = null
    var onwerTypeId: String? = null
    var onwerType: String? = null
    var institutionId: String? = null //检测机构id
    var institutionName: String? = null //检测机构name
    var tranferCount: Int? = null //过户次数
    var isRentalOrCompany: Int? = null //是否是营运或单位
    var emissionStandardId: Int? = null
    var emissionStandard: String? = null
    var dateManufacture: String? = null
    var dateInspection: String? = null
    var jysgReportUrl: String? = null

    /**
     * One code and value pair in certificateRecordList.
     */
    class VehicleCertificateRecordDTO : Serializable {
        var code: String? = null
        var value: String? = null
    }

    /**
     * One entry in carPicList.
     */
    class DetectionImgDTO : Serializable {
        var code: String? = null
        var name: String? = null
        var url: String? = null
        var typeCode: String? = null
    }

    class DetectionVehicleVideoDTO : Serializable {
        var coverUrl: String? = null
        var videoId: String? = null
        var videoUrl: String? = null

    }
}
