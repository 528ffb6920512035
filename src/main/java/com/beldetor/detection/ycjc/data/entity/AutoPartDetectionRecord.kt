package com.beldetor.detection.ycjc.data.entity

/**
 * Reading kept in a record. It mirrors AutoPartDetection without the local fields.
 */
class AutoPartDetectionRecord {
    var materialName: String? = null
    var paintThickness: Double? = null
}
