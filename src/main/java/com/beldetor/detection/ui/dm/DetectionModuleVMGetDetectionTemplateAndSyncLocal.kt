/*
 * Loads the detection template for a car, choosing between the locally stored copy and a fresh
 * download, then loads pir data and publishes the template's module list to data. When mapId is
 * valid, the storage template is fetched first. A template-id mismatch clears the local data and
 * calls templatesAreDifferent instead of loading. A stored template is kept only if it is complete
 * and the server reports no update; otherwise it is downloaded again. Most failures end in
 * loadFail, templatesAreDifferent or checkTemplateUpdate, so loadComplete is reached only at the
 * end of the full path.
 */
package com.beldetor.detection.ui.dm

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.CheckTempleteResult
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.request.detection.CheckTempleteRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteDataRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteRequest
import com.beldetor.detection.data.request.detection.GetPirDetectionRequest
import com.beldetor.library.util.Utils

suspend fun DetectionModuleVM.runGetDetectionTemplateAndSyncLocal(
    mapId: String?,
    carId: String,
    templateCode: String
) {
    val loadFailMsg = "获取车辆模板失败，请重新打开页面！"
    // Without a current user, the function returns silently and calls no navigator method.
    val user = UserUtils.getCurrUser() ?: return

    var isOnlineOfDetectionMode = !UserUtils.isOfflineOfDetectionMode()
    var apiTemplate: DetectionTemplate? = null

    if (Utils.stringIsValid(mapId)) {
        val request = GetDetectionTempleteDataRequest()
        request.vehicle_id = carId
        request.map_id = mapId
        request.loginUserId = user.user_name
        request.loginUserName = user.real_name
        val response = try {
            detectionRepository.getDetectionStorage(request)
        } catch (_: Exception) {
            null
        }
        // The server's msg is shown when it is non-blank; otherwise the fixed storage-failure
        // message is used.
        if (response?.success != true || response.data == null) {
            mNav?.loadFail(if (response != null && Utils.stringIsValid(response.msg)) Utils.toString(response.msg) else "获取车辆模板数据失败，请重新打开页面！")
            return
        }
        apiTemplate = response?.data!!
        // The user's template id and the storage template's code are compared as strings. On a
        // mismatch, the in-memory list and the stored car data and template are cleared before the
        // navigator is told to reload.
        if (Utils.toString(user.detection_template_id) != Utils.toString(
                apiTemplate.code
            )
        ) {
            if (Utils.listIsValid(data)) {
                data.clear()
            }
            UserUtils.clearTemplateCarData(templateCode, carId)
            UserUtils.clearTemplate(templateCode)
            mNav?.templatesAreDifferent(
                "检测到当前您的车辆模板信息不匹配，需要获取最新的模板信息！",
                Utils.toString(user.detection_template_id), carId, mapId, serverTime
            )
            return
        }
    }

    // This second mismatch check also runs without a mapId: a stored template exists for
    // templateCode, but the user's template id differs from it.
    if (UserUtils.existsDetectionTemplate(
            templateCode, carId
        ) && Utils.toString(user.detection_template_id) != Utils.toString(templateCode)
    ) {
        if (Utils.listIsValid(data)) {
            data.clear()
        }
        UserUtils.clearTemplateCarData(templateCode, carId)
        UserUtils.clearTemplate(templateCode)
        mNav?.templatesAreDifferent(
            "检测到当前您的车辆模板信息不匹配，需要获取最新的模板信息！",
            Utils.toString(user.detection_template_id),
            carId,
            mapId,
            startTime = serverTime
        )
        return
    }

    var localTemplate = UserUtils.getDetectionTemplate(templateCode, carId)
    var isLocalTemplateIncomplete = false
    // A template counts as complete only if its list is non-empty and every module's list is
    // non-empty. For example, with three modules and one empty list, it is discarded and flagged
    // as incomplete, which later forces the sync even when offline.
    if (localTemplate != null) {
        // 模板数据不完整，重新获取
        if (!(Utils.listIsValid(localTemplate.list) && localTemplate.list!!.all({
                Utils.listIsValid(
                    it.list
                )
            }))) {
            isLocalTemplateIncomplete = true
            localTemplate = null
        }
    }

    var checkResponse: APIResponse<CheckTempleteResult>? = null
    if (localTemplate != null) {
        val checkRequest = CheckTempleteRequest()
        checkRequest.templeteCode = localTemplate.code
        checkRequest.lastDateTime = UserUtils.getUserDetectionTemplateUpdateTime(carId)
        checkResponse = try {
            detectionRepository.checkTemplete(checkRequest)
        } catch (_: Exception) {
            null
        }
        // isupdate == 1 means the server holds a newer template. If unsubmitted local data exists,
        // the navigator receives checkTemplateUpdate and the local copy is kept. Otherwise the
        // local copy is cleared and downloaded again. A failed check keeps the local copy.
        if (checkResponse?.success == true && checkResponse.data != null) {
            if (checkResponse.data.isupdate == 1) {
                if (UserUtils.existsNotSubmitData(templateCode, carId)) {
                    val template = UserUtils.getDetectionTemplateWithLocal(
                        templateCode, carId
                    )
                    if (template != null && Utils.listIsValid(template.list)) {
                        mNav?.checkTemplateUpdate(
                            Utils.toString(
                                localTemplate.code
                            ), carId, Utils.toString(checkResponse.data.updatetime)
                        )
                        return
                    }
                }
                UserUtils.clearTemplateCarData(Utils.toString(localTemplate.code), carId)
                UserUtils.clearTemplate(Utils.toString(localTemplate.code))
                localTemplate = null
            }
        }
    }
    if (localTemplate == null) {
        // The download requests the user's detection_template_id, not templateCode, and is saved
        // under the code the server returns.
        val apiRequest = GetDetectionTempleteRequest()
        apiRequest.code = user.detection_template_id
        apiRequest.tempVersion = 2.0
        apiRequest.loginUserId = UserUtils.getUserId()
        apiRequest.loginUserName = UserUtils.getUserName()
        val response = try {
            detectionRepository.getDetectionTempleteByCode(apiRequest)
        } catch (_: Exception) {
            null
        }
        if ((response?.success != true) || response.data == null) {
            mNav?.loadFail(if (response != null && Utils.stringIsValid(response.msg)) Utils.toString(response.msg) else loadFailMsg)
            return
        }
        UserUtils.saveTemplate(response.data!!, response.data!!.code!!)
    }

    // apiTemplate is null when mapId is not valid, so both fields become null.
    detectionRemark = apiTemplate?.detectionremark
    iscarwaterin = apiTemplate?.iscarwaterin

    if (isOnlineOfDetectionMode || isLocalTemplateIncomplete) {
        if (apiTemplate != null) {
            UserUtils.syncDetectionTemplateModule(templateCode, carId, apiTemplate)
        }
    }

    // The template is read again from storage so that it reflects the download and the sync.
    val existingTemplate = UserUtils.getDetectionTemplate(templateCode, carId)
    if (existingTemplate == null) {
        mNav?.loadFail(loadFailMsg)
        return
    }

    val pirRequest = GetPirDetectionRequest()
    pirRequest.vehicle_id = carId
    val pirResponse = try {
        detectionRepository.getPirDetectionByApp(pirRequest)
    } catch (_: Exception) {
        null
    }
    // pir data is optional: a failed or empty response leaves modulePriList unchanged, and loading
    // continues.
    if ((pirResponse?.success == true) && !(pirResponse.data as Collection<*>?).isNullOrEmpty()) {
        UserUtils.saveTemplateCarDataPri(pirResponse.data, templateCode, carId)
        modulePriList = pirResponse.data
    }

    data = existingTemplate.list!!

    // The update time is saved only at this point, so it is recorded only for a load that got this
    // far; if the check was skipped or failed, the previous time stays.
    if (checkResponse?.success == true && checkResponse.data != null) {
        UserUtils.saveUserDetectionTemplateUpdateTime(
            checkResponse.data.updatetime,
            carId
        )
    }

    mNav?.loadComplete()
}
