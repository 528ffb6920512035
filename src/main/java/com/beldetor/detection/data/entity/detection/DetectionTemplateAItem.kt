/*
 * Groups the answers under one question, named by question_id and question_code.
 */
package com.beldetor.detection.data.entity.detection

data class DetectionTemplateAItem(
    var question_id: String? = null,
    var question_code: String? = null,
    var answer_list: MutableList<DetectionTemplateAChildItem>? = null
)
