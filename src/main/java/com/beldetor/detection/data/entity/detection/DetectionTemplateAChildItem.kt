/*
 * Pairs an answer_id with an answer_code inside one answer entry.
 */
package com.beldetor.detection.data.entity.detection

data class DetectionTemplateAChildItem(
    var answer_id: String? = null,
    var answer_code: String? = null
)
