/*
 * Backs a screen for picking defects within one module of a car's detection template. It reads the
 * template cached for the car, exposes the chosen module's name and items, and tags each item with
 * how many stored Pri records match it. `start` uses `dataLoading` as a re-entry guard, and
 * `getDetectionTemplate` clears it when loading ends. `saveAndSubmit` saves the choices locally,
 * can then resolve a report id, post step B and refresh local storage, and reports the outcome
 * through the navigator. The navigator is set only between `onActivityCreated` and
 * `onActivityDestroyed`, so `mNav?.` calls made outside that window do nothing.
 */
package com.beldetor.detection.ui.dmitemchoice

import androidx.lifecycle.MutableLiveData

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.Account
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemPri
import com.beldetor.detection.data.entity.detection.ErpSDKDetection
import com.beldetor.detection.data.entity.detection.NextItem
import com.beldetor.detection.data.entity.detection.SaveDataStepABC
import com.beldetor.detection.data.repository.DetectionRepository
import com.beldetor.detection.data.repository.Repository
import com.beldetor.detection.data.request.VehicleAddRequest
import com.beldetor.detection.data.request.VehicleGetRequest
import com.beldetor.detection.data.request.detection.ErpSDKDetectionRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteDataRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepBRequest
import com.beldetor.library.util.Utils

class DMItemChoiceVM : BaseViewModel() {

    /**
     * Null before `onActivityCreated` and after `onActivityDestroyed`; every use goes through `?.`
     * or is checked first.
     */
    private var mNav: DMItemChoiceNav? = null
    var moduleName: String? = null
    /**
     * Points at the same item objects held inside `templateCarData`, so the counts written in
     * `getDetectionTemplate` show up in both.
     */
    var moduleItems: List<DetectionTemplateModuleItem>? = null
    var templateCarData: DetectionTemplate? = null
    /**
     * Set true by `start` and false at the end of `getDetectionTemplate`; while it is true,
     * further `start` calls return at once.
     */
    var dataLoading = MutableLiveData<Boolean>()
    var snackbarText: MutableLiveData<String> = MutableLiveData()

    private val detectionRepository = DetectionRepository()
    private val repository = Repository()

    internal fun onActivityCreated(navigator: DMItemChoiceNav) {
        mNav = navigator
    }

    internal fun onActivityDestroyed() {
        mNav = null
    }

    /**
     * Ignored while a load is running; otherwise it marks loading and begins the asynchronous
     * template read.
     */
    fun start(templateCode: String, carId: String, moduleCode: String) {
        if (dataLoading.value == true) {
            return
        }
        dataLoading.value = true

        getDetectionTemplate(templateCode, carId, moduleCode)
    }

    /**
     * Both counters are raised before the code check, so after a match they hold the position of
     * the following entry. For example, with three items and a match at position 1, `index` is 2
     * and the result is `list[2]`. A match at position 2 gives `index` 3, so the code moves to the
     * first item of the next module instead. Returns null when the code is not found or nothing
     * follows it.
     */
    fun getNextDetectionItem(itemCode: String, moduleCode: String, templateKey: String, carId: String): NextItem? {
        var nextItem: NextItem? = null
        if (Utils.listIsValid(templateCarData?.list)) {
            var moduleIndex = 0
            // Scans every module, but only the one whose code equals `moduleCode` and has items is
            // searched.
            for (module in templateCarData!!.list!!) {
                moduleIndex++
                if (Utils.toString(module.code) != Utils.toString(moduleCode) || !Utils.listIsValid(module.list)) {
                    continue
                }

                var index = 0
                for (item in module.list!!) {
                    index++
                    if (Utils.toString(item.code) != itemCode) {
                        continue
                    }

                    // Next item in the same module, otherwise the first item of the following module
                    if (module.list!!.size > index) {
                        val moduleItem = module.list!![index]
                        nextItem = NextItem()
                        nextItem.t_code = moduleItem.t_code
                        nextItem.m_code = moduleItem.m_code
                        nextItem.name = moduleItem.name
                        nextItem.code = moduleItem.code
                        nextItem.sort = moduleItem.sort
                        nextItem.is_skip = moduleItem.is_skip
                        nextItem.is_check = moduleItem.is_check
                        nextItem.is_upload = moduleItem.is_upload
                        // The camera flag is taken from the module, not from the item.
                        nextItem.is_open_camera = module.is_open_camera
                    } else if (templateCarData!!.list!!.size > moduleIndex) {
                        val nextModule = templateCarData!!.list!![moduleIndex]
                        // If the following module has no items, the method returns null here.
                        val item = nextModule.list?.firstOrNull() ?: return nextItem
                        nextItem = NextItem()
                        nextItem.t_code = item.t_code
                        nextItem.m_code = item.m_code
                        nextItem.name = item.name
                        nextItem.code = item.code
                        nextItem.sort = item.sort
                        nextItem.is_skip = item.is_skip
                        nextItem.is_check = item.is_check
                        nextItem.is_upload = item.is_upload
                        nextItem.is_open_camera = nextModule.is_open_camera
                    }
                    // Returns at the first item whose code matches, even if no next item was
                    // found.
                    return nextItem
                }
            }
        }
        return nextItem
    }

    /**
     * The choices are written to local storage before anything else, so they are kept even if a
     * later network step fails. When `needSubmit` is false, success is reported at once and
     * `goNextItem` and `isChangeCache` are passed through unchanged.
     */
    fun saveAndSubmit(itemCode: String, moduleCode: String, templateCode: String, carId: String, selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>, needSubmit: Boolean, goNextItem: Boolean, isChangeCache: Boolean) = launchUI {
        val ms = "提交失败，请重试！"

        UserUtils.saveNonDotDetectionTemplate(itemCode, moduleCode, templateCode, carId, selectedDefectList)

        if (!needSubmit) {
            mNav?.saveAndSubmitSuccess(goNextItem, isChangeCache)
            return@launchUI
        }

        val currentUser = UserUtils.getCurrUser()

        var group_ID = ""
        var bussiness_ID = ""
        var bussiness_Type = ""
        var vin = ""
        var task_ID = ""
        var reportId: String = ""

        // Set false only after a failure has already been reported, so the check further down just
        // stops the work.
        var success = true

        // SDK users get the report id from the ERP detection, others from the vehicle detail
        if (!Utils.stringIsValid(currentUser?.user_name)) {
            success = false
            mNav?.saveAndSubmitFail(ms)
        } else if (currentUser!!.userSDK) {
            bussiness_ID = Utils.toString(currentUser.bussinessid)
            bussiness_Type = Utils.toString(currentUser.bussinesstype)
            vin = Utils.toString(currentUser.vin)
            task_ID = Utils.toString(currentUser.taskid)
            group_ID = Utils.toString(currentUser.groupid)
            val request = ErpSDKDetectionRequest().also {
                it.groupID = group_ID
                it.bussinessID = bussiness_ID
                it.bussinessType = bussiness_Type
                it.vin = vin
                it.taskID = task_ID
                it.fuel_type = Utils.toString(currentUser.fuel_type)
            }
            var result: APIResponse<ErpSDKDetection>? = null
            // Exceptions are swallowed and leave `result` null, which the check below reports with
            // the generic message.
            try {
                result = detectionRepository.getErpSDKDetection(request)
            } catch (e: Exception) {
            }
            // Fails unless the response succeeded and carries both a template id and a vehicle id.
            if (result == null || !result.success || result.data == null || !Utils.stringIsValid(result.data!!.detection_template_id) || !Utils.stringIsValid(result.data!!.vehicleid)) {
                success = false
                mNav?.saveAndSubmitFail(if (result != null) result.msg else ms)
            } else {
                // Stores the ERP values on the current user and reads the user back. The report id
                // is taken from that re-read user.
                val updateUserResult = updateUser(result)
                if (updateUserResult == null) {
                    mNav?.saveAndSubmitFail("获取车辆信息错误！")
                    return@launchUI
                }
                reportId = Utils.toString(updateUserResult.reportid)
            }
        } else {
            // The vehicle detail for `carId` provides the report id for users who are not SDK
            // users.
            val request = VehicleGetRequest(carId)
            var response: APIResponse<VehicleAddRequest>? = null

            try {
                response = repository.getVehicleDetail(request)
            } catch (e: Exception) {
            }

            if (response == null || !response.success || response.data == null) {
                success = false
                mNav?.saveAndSubmitFail(if (response != null) response.msg else ms)
            } else {
                reportId = Utils.toString(response.data!!.reportid)
            }
        }

        if (!success) {
            return@launchUI
        }

        // Rebuilt from the local store written at the start of this method. If it cannot be built,
        // the submit fails with the generic message.
        var template = UserUtils.buildNonDotDetectionTemplate(itemCode, moduleCode, templateCode, carId, selectedDefectList)
        if (template == null) {
            mNav?.saveAndSubmitFail(ms)
            return@launchUI
        }

        val modelD = SaveDetectionStepBRequest().also { bModel ->
            bModel.vehicle_id = carId
            bModel.code = templateCode
            // Links step B to the report id resolved above, which may be empty if the source had
            // none.
            bModel.map_id = reportId
            bModel.starttime = template.local_starttime
            bModel.list = template.list
            bModel.loginUserId = currentUser?.user_name
            bModel.loginUserName = currentUser?.real_name
        }
        var stepBResult: APIResponse<SaveDataStepABC>? = null
        try {
            stepBResult = detectionRepository.saveDataStepB(modelD)
        } catch (e: Exception) {
        }

        if (stepBResult == null || !stepBResult.success) {
            mNav?.saveAndSubmitFail(if (stepBResult != null) stepBResult.msg else ms)
            return@launchUI
        }

        // If the screen has already gone, the storage refresh and the success callback are both
        // skipped.
        val nav = mNav ?: return@launchUI

        val request = GetDetectionTempleteDataRequest().also {
            it.vehicle_id = carId
            // Uses the map id that step B returned, not the `reportId` resolved earlier.
            it.map_id = stepBResult.data?.map_id
            it.loginUserId = currentUser?.user_name
            it.loginUserName = currentUser?.real_name
        }

        var result: APIResponse<DetectionTemplate>? = null
        try {
            result = detectionRepository.getDetectionStorage(request)
        } catch (e: Exception) {
        }
        // The refresh is best effort: if it fails, the local data is left as it is and success is
        // still reported below.
        if (result != null && result.success && result.data != null) {
            UserUtils.syncDetectionTemplateModuleItem(itemCode, moduleCode, templateCode, carId, result.data!!)
        }

        nav.saveAndSubmitSuccess(goNextItem, isChangeCache)
    }

    /**
     * Reads both cached sources for the car. Every module whose code matches sets `moduleName` and
     * `moduleItems`, so if several match, the last one wins. Counts are computed only when both
     * the items and the Pri list are non-empty.
     */
    private fun getDetectionTemplate(templateCode: String, carId: String, moduleCode: String) = launchUI {
        templateCarData = UserUtils.getDetectionTemplate(templateCode, carId)
        val templateCarDataPri = UserUtils.getTemplateCarDataPri(templateCode, carId, moduleCode)
        if (Utils.listIsValid(templateCarData?.list)) {
            for (module in templateCarData!!.list!!) {
                if (Utils.toString(module.code) == Utils.toString(moduleCode)) {
                    moduleName = Utils.toString(module.name)
                    moduleItems = module.list

                    if (Utils.listIsValid(module.list) && Utils.listIsValid(templateCarDataPri)) {
                        for (moduleItem in module.list!!) {
                            moduleItem.localModuleItemPriCount = getModuleItemPriCount(templateCarDataPri, moduleCode, Utils.toString(moduleItem.code))
                        }
                    }
                }
            }
        }

        // Clears the guard so that `start` can load again.
        dataLoading.value = false
    }

    /**
     * Copies seven ERP fields onto the stored user, marks the user as an SDK user, saves it and
     * returns a fresh read.
     */
    private fun updateUser(result: APIResponse<ErpSDKDetection>): Account? {
        try {
            val newerUser = UserUtils.getCurrUser()

            if (newerUser != null) {
                newerUser.carid = result.data!!.vehicleid
            }

            if (newerUser != null) {
                newerUser.reportid = result.data!!.reportid
            }

            if (newerUser != null) {
                newerUser.detection_template_id = result.data!!.detection_template_id
            }

            if (newerUser != null) {
                newerUser.appid = result.data!!.appid
            }

            if (newerUser != null) {
                newerUser.appsecret = result.data!!.appsecret
            }

            if (newerUser != null) {
                newerUser.btn_okdet = result.data!!.btn_okdet
            }

            if (newerUser != null) {
                newerUser.isnewenergy = result.data!!.isnewenergy
            }
            if (newerUser != null) {
                newerUser.userSDK = true
            }

            // With no current user, `!!` throws. A null `result.data` also throws. Either is
            // caught below and null is returned, which the caller reports as a vehicle information
            // error.
            UserUtils.updateUser(newerUser!!)
        } catch (e: Exception) {
            return null
        }
        return UserUtils.getCurrUser()
    }

    /**
     * Counts entries whose `model_code` equals `moduleCode` and whose `component_code` equals
     * `itemCode`. For example, entries (M1,A), (M1,A) and (M1,B) give 2 for module M1 and item A.
     * A null or empty list gives 0.
     */
    private fun getModuleItemPriCount(moduleItemsPriList: ArrayList<DetectionTemplateModuleItemPri>?, moduleCode: String?, itemCode: String?): Int {
        var count = 0
        if (Utils.listIsValid(moduleItemsPriList)) {
            for (modulePri in moduleItemsPriList!!) {
                if (Utils.toString(modulePri.model_code) == moduleCode
                        && Utils.toString(modulePri.component_code) == itemCode) {
                    count++
                }
            }
        }
        return count
    }
}
