/*
 * Serializable filled inspection form: part results tied to a detectionVehicleId.
 */
package com.beldetor.detection.ycjc.data.entity

import java.io.Serializable

class AutoPartTemplateRecord : Serializable {
    var detectionVehicleId: Long? = null
    var partList: List<AutoPartRecord>? = null
}
