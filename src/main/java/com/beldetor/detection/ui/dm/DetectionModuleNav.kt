/*
 * Callback contract for the detection module screen: loading, next-step submission, template car
 * data submission, template comparison and one-key detection report back through these methods,
 * mostly as success/fail pairs.
 */
package com.beldetor.detection.ui.dm

import com.beldetor.detection.data.entity.detection.DetectionTemplate

interface DetectionModuleNav {
    fun alertFail(msg: String?, closeActivity: Boolean)
    fun loadFail(msg: String?)
    fun loadComplete()
    fun submitNextSuccess(detectionRemark: String?, iscarwaterin: String?, mapId: String?)
    fun submitNextFail(msg: String?)
    fun submitTemplateCarDataSuccess(templateCode: String?, carId: String?, mapId: String?)
    fun submitTemplateCarDataFail(msg: String?)
    fun getTemplateAreDifferentFail(msg: String?)
    fun submitOneKeyDetectionSuccess(mapId: String?)
    fun submitOneKeyDetectionFail(msg: String?)
    fun checkTemplateUpdate(templateCode: String?, carId: String?, updateTime: String?)
    /**
     * Passes the message together with the template code, car id, mapId and startTime needed to
     * handle the template mismatch.
     */
    fun templatesAreDifferent(msg: String?, templateCode: String?, carId: String?, mapId: String?, startTime: String?)
    fun updateMapId(mapId: String?)
    fun getDetectionTemplateDataWithLocalSuccess(templateData: DetectionTemplate?)
}
