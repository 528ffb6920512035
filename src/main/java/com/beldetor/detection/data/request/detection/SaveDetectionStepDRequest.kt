/*
 * Request body for the fourth save step and also for score computation, carrying remark, flags,
 * answers and the logged-in user.
 */
package com.beldetor.detection.data.request.detection

import com.beldetor.detection.data.entity.detection.DetectionTemplateAItem

/**
 * Every property is a nullable var defaulting to null, so an instance can be created empty and
 * filled field by field.
 */
data class SaveDetectionStepDRequest(
    var vehicle_id: String? = null,
    var detectionremark: String? = null,
    var iscarwaterin: String? = null,
    var issaveanswer: String? = null,
    var answerlist: List<DetectionTemplateAItem>? = null,
    var loginUserId: String? = null,
    var loginUserName: String? = null,
)
