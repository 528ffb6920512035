/*
 * Plain value holder pairing a vehicle's model and component codes and names with a defect
 * description.
 */
package com.beldetor.detection.data.entity.detection

/**
 * Every property has a default, so a no-argument instance can be built.
 */
data class DetectionTemplateModuleItemPri(
        var vehicle_id: String? = null,
        var model_code: String? = null,
        var model_name: String? = null,
        var component_code: String? = null,
        var component_name: String? = null,
        var part_details: String? = null,
        var defect_name: String? = null,
        var is_serious_defect: Int = 0
)
