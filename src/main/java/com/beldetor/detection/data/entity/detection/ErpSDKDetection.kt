/*
 * Plain holder for vehicle, report, app and detection template identifiers, plus two integer
 * fields.
 */
package com.beldetor.detection.data.entity.detection

/**
 * The string fields default to null, and btn_okdet and isnewenergy default to 0.
 */
data class ErpSDKDetection(var vehicleid: String? = null,
                             var reportid: String? = null,
                             var appid: String? = null,
                             var appsecret: String? = null,
                             var detection_template_id: String? = null,
                             var btn_okdet: Int = 0,
                             var isnewenergy: Int = 0,
    )
