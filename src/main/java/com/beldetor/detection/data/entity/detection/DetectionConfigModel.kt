/*
 * Holds detection settings for one institution and template as integer switches; only isopenwm may
 * be null.
 */
package com.beldetor.detection.data.entity.detection

data class DetectionConfigModel (
    val detection_institution_id: String,
    val detection_template_id: String,
    val btn_okdet: Int,
    val isopenwatercar: Int,
    val isopenyj: Int,
    val isopenwm: Int?
)
