/*
 * Serializable result for one part: part id, defect id, a hand-mark flag stored as an Int, and its
 * readings.
 */
package com.beldetor.detection.ycjc.data.entity

import java.io.Serializable
import java.util.ArrayList

class AutoPartRecord : Serializable {

    var id: Int? = null
    var defectId: Int? = null
    /**
     * 当defectId >0时，handClicked只做标记
     */
    var handClicked: Int? = null
    var detectionList: ArrayList<AutoPartDetectionRecord>? = null
}
