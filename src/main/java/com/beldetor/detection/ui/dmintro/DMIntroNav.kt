/*
 * Callbacks for the intro screen. Loading reports either a failure or the remark, the water-in
 * flag and the lists, and submitting reports either a failure or a report URL.
 */
package com.beldetor.detection.ui.dmintro

import com.beldetor.detection.data.entity.detection.DetectionTemplateQItem

interface DMIntroNav {
    fun loadFail(msg: String?)
    fun loadComplete(
        detectionRemark: String?,
        isCarWaterIn: String?,
        remarkList: List<String>?,
        questionList: List<DetectionTemplateQItem>?
    )

    fun submitNextFail(msg: String?)
    fun submitNextSuccess(reportUrl: String?)
}
