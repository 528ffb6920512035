/*
 * Mutable data holder that pairs a model_code with a list of DetectionTemplateModuleItemPri
 * entries and two Int fields.
 */
package com.beldetor.detection.data.entity.detection

data class DetectionTemplateModulePri(
    var model_code: String? = null,
    var pir_defect_count: Int = 0,
    var pir_list: ArrayList<DetectionTemplateModuleItemPri>? = null,
    var is_serious_defect: Int = 0,
)
