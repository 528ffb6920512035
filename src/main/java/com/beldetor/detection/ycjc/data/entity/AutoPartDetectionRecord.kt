/*
 * Serializable subset of AutoPartDetection: material and thickness only.
 */
package com.beldetor.detection.ycjc.data.entity

import java.io.Serializable

class AutoPartDetectionRecord : Serializable {
    var materialName: String? = null
    var paintThickness: Double? = null
}
