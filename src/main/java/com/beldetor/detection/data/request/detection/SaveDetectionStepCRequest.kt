/*
 * Request body for the third save step, which checks a vehicle's detection state.
 */
package com.beldetor.detection.data.request.detection

data class SaveDetectionStepCRequest(var vehicle_id: String? = null,
                                     var loginUserId: String? = null,
                                     var loginUserName: String? = null,
)
