package com.beldetor.detection.ui.dm

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.entity.detection.SaveDataStepABC
import com.beldetor.detection.data.request.detection.AgainDetectionRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepCRequest
import com.beldetor.library.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DetectionModuleVM {
    /**
     * Stays null until setNav is called; every callback uses ?., so results are silently dropped
     * without a nav.
     */
    private var mNav: DetectionModuleNav? = null

    fun setNav(nav: DetectionModuleNav) {
        this.mNav = nav
    }

    fun getDetectionTemplateDataWithLocal(
        scope: CoroutineScope,
        isOneKeyDetection: Boolean,
        templateCode: String,
        carId: String
    ) {
        scope.launch {
            // One-key detection reads its template from a different source; both are keyed by
            // template code and car id.
            val template: DetectionTemplate = if (isOneKeyDetection) {
                UserUtils.getOneKeyDetectionTemplate(templateCode, carId)
            } else {
                UserUtils.getDetectionTemplateWithLocal(templateCode, carId)
            }
            mNav?.getDetectionTemplateDataWithLocalSuccess(template)
        }
    }

    fun reDetection(
        scope: CoroutineScope,
        carId: String,
        mapId: String,
        templateCode: String,
        startTime: String
    ) {
        scope.launch {
            val currUser = UserUtils.currUser

            val request = AgainDetectionRequest()
            request.vehicle_id = carId
            request.report_id = mapId
            request.code = templateCode
            request.starttime = startTime
            request.loginUserId = currUser?.user_name
            request.loginUserName = currUser?.real_name

            // Stays null when againDetection throws, so an exception and an unsuccessful reply
            // share the failure branch.
            var response: APIResponse<SaveDataStepABC>? = null
            try {
                response = detectionRepository.againDetection(request)
            } catch (_: Exception) {
                // a failed request is reported below as a missing response
            }
            if (response != null && response.success && response.data != null) {
                // The nav receives the new map id before the template is synced against that same
                // id.
                mNav?.updateMapId(response.data!!.map_id)
                syncDetectionTemplate(templateCode, carId, response.data!!.map_id)
            } else {
                // The server message is used only if Utils.stringIsValid accepts it; otherwise the
                // fixed fallback text is shown.
                val msg =
                    if (response != null && Utils.stringIsValid(response.msg)) response.msg else "获取模板出错！"
                mNav?.getTemplateAreDifferentFail(msg)
            }
        }
    }

    fun submit(scope: CoroutineScope, carId: String) {
        scope.launch {
            val currUser = UserUtils.currUser

            //提交第三步
            val request = SaveDetectionStepCRequest()
            request.vehicle_id = carId
            request.loginUserId = currUser?.user_name
            request.loginUserName = currUser?.real_name

            var response: APIResponse<SaveDataStepABC>? = null
            try {
                response = detectionRepository.saveDataStepC(request)
            } catch (_: Exception) {
                // a failed request is reported below as a missing response
            }
            if (response != null && response.success && response.data != null) {
                mNav?.submitNextSuccess(detectionRemark, iscarwaterin, response.data!!.map_id)
            } else {
                // A thrown request leaves response null, so the nav gets a null message.
                mNav?.submitNextFail(if (response != null) response.msg else null)
            }
        }
    }
}
