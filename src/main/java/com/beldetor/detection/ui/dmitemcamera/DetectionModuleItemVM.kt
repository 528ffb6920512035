/*
 * The view model backs a screen for one item of a vehicle detection template. start loads the
 * locally stored template and module for a car. getDetectionItem and getNextDetectionItem read
 * item data out of that cached template. saveAndSubmit stores the chosen image defects locally and
 * can then submit them: it gets a report id from the vehicle detail service or, for SDK users,
 * from an enterprise configuration call that also rewrites the stored account, posts the data, and
 * re-syncs the item from the server. Results go to the navigator set by onActivityCreated and
 * cleared by onActivityDestroyed, so callbacks made while it is null are skipped.
 */
package com.beldetor.detection.ui.dmitemcamera

import androidx.lifecycle.MutableLiveData

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.Account
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemImgDefect
import com.beldetor.detection.data.entity.detection.ErpSDKDetection
import com.beldetor.detection.data.entity.detection.NextItem
import com.beldetor.detection.data.repository.DetectionRepository
import com.beldetor.detection.data.repository.Repository
import com.beldetor.detection.data.request.VehicleAddRequest
import com.beldetor.detection.data.request.VehicleGetRequest
import com.beldetor.detection.data.request.detection.ErpSDKDetectionRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteDataRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepBRequest
import com.beldetor.library.util.Utils

import kotlinx.coroutines.Job

class DetectionModuleItemVM : BaseViewModel() {

    /**
     * Every callback goes through a null-safe call, so results that arrive before
     * onActivityCreated or after onActivityDestroyed are silently dropped.
     */
    internal var mNav: DetectionModuleItemNav? = null
    var moduleCarData: DetectionTemplateModule? = null
    /**
     * Both lookup methods search only this cached template, so they return null until the
     * coroutine started by start has assigned it.
     */
    var templateCarData: DetectionTemplate? = null

    /**
     * Also serves as a guard: start sets it to true and the loading coroutine sets it back to
     * false, so a second start call during a load does nothing.
     */
    var dataLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    var snackbarText: MutableLiveData<String> = MutableLiveData<String>()

    internal val detectionRepository = DetectionRepository()
    internal val repository = Repository()

    internal fun onActivityCreated(navigator: DetectionModuleItemNav) {
        mNav = navigator
    }

    internal fun onActivityDestroyed() {
        mNav = null
    }

    fun start(templateCode: String?, moduleCode: String?, carId: String?) {
        if (dataLoading.value == true){
            return
        }

        dataLoading.value = true

        // If any code fails the check, the flag is reset so a later call can try again, and
        // nothing is loaded.
        if (!Utils.stringIsValid(templateCode) || !Utils.stringIsValid(moduleCode) || !Utils.stringIsValid(carId)) {
            dataLoading.value = false
            return
        }

        // The flag stays true until the launched coroutine finishes and clears it.
        getDetectionTemplateModule(templateCode = templateCode!!, moduleCode = moduleCode!!, carId = carId!!)
    }

    /**
     * Returns null when the item is the very last one of the template, when it is the last of its
     * module and the following module has no items, when the module or item is not found, or when
     * no template is loaded. templateKey and carId are not read.
     */
    fun getNextDetectionItem(itemCode: String, moduleCode: String, templateKey: String, carId: String): NextItem? {

        if (Utils.listIsValid(templateCarData?.list)) {
            // The counter is incremented before the match test, so after a match it equals the
            // matched module's position plus one, which is the index of the following module; a
            // match at position 0 gives 1, and templateCarData.list[1] is read.
            var moduleIndex = 0;
            for (module in templateCarData!!.list!!) {
                moduleIndex += 1
                // Both module codes go through Utils.toString, but item codes below convert only
                // the stored side and compare it with itemCode as passed.
                if (Utils.toString(module.code) == Utils.toString(moduleCode) && Utils.listIsValid(module.list)) {
                    var itemIndex = 0;
                    for (item in module.list!!) {
                        itemIndex += 1
                        if (Utils.toString(item.code) == itemCode) {
                            //判断下一个检测项目有木有
                            if (itemIndex < module.list!!.size) {
                                // itemIndex is the matched item's position plus one, so it already
                                // points at the next item: a match at position 2 in a list of 4
                                // gives 3, which is less than 4, and list[3] is returned; in a
                                // list of 3 the search moves on to the next module.
                                val nextItem = module.list!![itemIndex]
                                val pojo = NextItem()
                                pojo.t_code = nextItem.t_code
                                pojo.m_code = nextItem.m_code
                                pojo.name = nextItem.name
                                pojo.code = nextItem.code
                                pojo.sort = nextItem.sort

                                //检测项目点检成功 / 检测项目打开检测通道
                                pojo.is_skip = nextItem.is_skip
                                pojo.is_check = nextItem.is_check
                                pojo.is_upload = nextItem.is_upload
                                // The camera flag comes from the module, not from the item.
                                pojo.is_open_camera = module.is_open_camera

                                return pojo
                            } else if (moduleIndex < templateCarData!!.list!!.size && Utils.listIsValid(templateCarData!!.list!![moduleIndex].list)) {
                                // The first item of the following module is used, and its camera
                                // flag comes from that module.
                                val nextItem = templateCarData!!.list!![moduleIndex].list!![0]
                                val pojo = NextItem()
                                pojo.t_code = nextItem.t_code
                                pojo.m_code = nextItem.m_code
                                pojo.name = nextItem.name
                                pojo.code = nextItem.code
                                pojo.sort = nextItem.sort

                                //检测项目点检成功 / 检测项目打开检测通道
                                pojo.is_skip = nextItem.is_skip
                                pojo.is_check = nextItem.is_check
                                pojo.is_upload = nextItem.is_upload
                                pojo.is_open_camera = templateCarData!!.list!![moduleIndex].is_open_camera

                                return pojo
                            } else {
                                //没有下个检测项目
                                return null
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    fun getDetectionItem(itemCode: String, moduleCode: String, templateKey: String, carId: String): NextItem? {

        if (Utils.listIsValid(templateCarData?.list)) {
            // Modules are searched in template order; if a module matches but does not hold the
            // item, the search goes on to later modules with the same code, so the first match
            // wins.
            for (module in templateCarData!!.list!!) {
                if (Utils.toString(module.code) == Utils.toString(moduleCode) && Utils.listIsValid(module.list)) {
                    for (item in module.list!!) {
                        if (Utils.toString(item.code) == itemCode) {
                            val pojo = NextItem()
                            pojo.t_code = item.t_code
                            pojo.m_code = item.m_code
                            pojo.name = item.name
                            pojo.code = item.code
                            pojo.sort = item.sort

                            //检测项目点检成功 / 检测项目打开检测通道
                            pojo.is_skip = item.is_skip
                            pojo.is_check = item.is_check
                            pojo.is_upload = item.is_upload
                            pojo.is_open_camera = module.is_open_camera

                            return pojo
                        }
                    }
                }
            }
        }

        return null
    }

    fun saveAndSubmit(itemCode: String, moduleCode: String, templateCode: String, carId: String,
                      selectedImgDefectList: ArrayList<DetectionUserModuleItemImgDefect>,
                      needSubmit: Boolean, isGoNextOfSuccess: Boolean) = launchUI {

        // The local save always happens first, so the selection is kept even when the submission
        // below fails.
        UserUtils.saveDotDetectionTemplate(itemCode = itemCode, moduleCode = moduleCode, templateKey = templateCode, carId = carId,
                selectedImgDefectList = selectedImgDefectList)

        //直接保存，不提交
        if (!needSubmit) {
            mNav?.saveAndSubmitSuccess(isGoNextOfSuccess)
            return@launchUI
        }

        //直接提交
        val account = UserUtils.getCurrUser()
        // Stays empty unless one of the two branches below sets it; it is sent as map_id in the
        // submission.
        var reportId = ""

        // Set to false on every failure path; the SDK failure branch does not return at once and
        // relies on the check further down.
        var validate = true
        if (account != null && Utils.stringIsValid(account.user_name)) {
            // Non-SDK users get the report id from the vehicle detail record. An exception leaves
            // the result null, which is reported with the generic message; a server reply is
            // reported with its own msg.
            if (!account.userSDK) {
                //获取检测报告ID
                var getVehicleDetailResult: APIResponse<VehicleAddRequest>? = null
                val getVehicleDetailRequest = VehicleGetRequest(carId)
                try {
                    getVehicleDetailResult = repository.getVehicleDetail(getVehicleDetailRequest)
                } catch (e: Exception) {
                }
                if (getVehicleDetailResult == null || !getVehicleDetailResult.success || getVehicleDetailResult.data == null) {
                    validate = false
                    mNav?.saveAndSubmitFail(if (getVehicleDetailResult != null) getVehicleDetailResult.msg else "提交失败，请重试！");
                    return@launchUI
                }
                reportId = Utils.toString(getVehicleDetailResult.data?.reportid)
            } else {
                //获取企业检测配置信息
                var getErpSDKDetectionResult: APIResponse<ErpSDKDetection>? = null
                // Every field of the configuration request is copied from the stored account
                // through Utils.toString.
                val request = ErpSDKDetectionRequest()
                request.setGroupID(Utils.toString(account.groupid))
                request.setBussinessID(Utils.toString(account.bussinessid))
                request.setBussinessType(Utils.toString(account.bussinesstype))
                request.setVin(Utils.toString(account.vin))
                request.setTaskID(Utils.toString(account.taskid))
                request.setFuel_type(Utils.toString(account.fuel_type))
                try {
                    getErpSDKDetectionResult = detectionRepository.getErpSDKDetection(request)
                } catch (e: Exception) {
                }
                if (getErpSDKDetectionResult == null || !getErpSDKDetectionResult.success || getErpSDKDetectionResult.data == null
                        || !Utils.stringIsValid(getErpSDKDetectionResult.data?.detection_template_id)
                        || !Utils.stringIsValid(getErpSDKDetectionResult.data?.vehicleid)) {
                    // On this path, and when there is no user, the submit is reported as failed.
                    validate = false
                    mNav?.saveAndSubmitFail("提交失败，请重试！")
                } else {
                    //更新用户信息模块
                    val account = updateUser(getErpSDKDetectionResult)
                    if (account == null) {
                        mNav?.saveAndSubmitFail("获取车辆信息错误！")
                        return@launchUI
                    }
                    // The report id is read from the updated account returned by updateUser.
                    reportId = Utils.toString(account?.reportid)
                }
            }
        } else {
            validate = false
            mNav?.saveAndSubmitFail("提交失败，请重试！")
        }

        //提交检测数据前先校验一下是否合法
        if (!validate) {
            return@launchUI
        }

        // The template is rebuilt from local storage after the save above; a null result or an
        // item list that fails Utils.listIsValid ends the submission as a failure.
        val detectionTemplate = UserUtils.buildDotDetectionTemplate(itemCode = itemCode, moduleCode = moduleCode, templateKey = templateCode, carId = carId,
                selectedImgDefectList = selectedImgDefectList)

        if (detectionTemplate == null || !Utils.listIsValid(detectionTemplate.list)) {
            mNav?.saveAndSubmitFail("提交失败，请重试！");
            return@launchUI
        }

        //提交检测数据
        var saveDataStepBRequest: SaveDetectionStepBRequest? = SaveDetectionStepBRequest()
        saveDataStepBRequest?.vehicle_id = carId
        saveDataStepBRequest?.code = templateCode
        // The report id found above is sent as map_id.
        saveDataStepBRequest?.map_id = reportId
        saveDataStepBRequest?.starttime = detectionTemplate.local_starttime
        saveDataStepBRequest?.list = detectionTemplate.list

        saveDataStepBRequest?.loginUserId = account?.user_name
        saveDataStepBRequest?.loginUserName = account?.real_name
        // Exceptions become null and are reported with the generic message, like an unsuccessful
        // response.
        val saveDetectionStepBResult = try {
            detectionRepository.saveDataStepB(saveDataStepBRequest!!)
        } catch (e: Exception) {
            null
        }
        if (saveDetectionStepBResult == null || !saveDetectionStepBResult.success) {
            mNav?.saveAndSubmitFail(if (saveDetectionStepBResult != null) saveDetectionStepBResult.msg else "提交失败，请重试！");
            return@launchUI
        }
        // If the screen has gone by now the coroutine stops here, so the sync below is skipped;
        // otherwise the navigator is kept for the final callback.
        val nav = mNav ?: return@launchUI

        //同步检测项目
        var getDetectionStorageResult: APIResponse<DetectionTemplate>? = null
        val getDetectionStorageRequest = GetDetectionTempleteDataRequest()
        getDetectionStorageRequest.vehicle_id = carId
        // The sync uses the map_id returned by the save, not the reportId sent with it.
        getDetectionStorageRequest.map_id = saveDetectionStepBResult.data?.map_id
        getDetectionStorageRequest.loginUserId = account?.user_name
        getDetectionStorageRequest.loginUserName = account?.real_name
        try {
            getDetectionStorageResult = detectionRepository.getDetectionStorage(getDetectionStorageRequest)
        } catch (e: Exception) {
        }

        // A failed or thrown sync is ignored; success is still reported because the data was
        // submitted.
        if (getDetectionStorageResult != null && getDetectionStorageResult.success && getDetectionStorageResult.data != null) {
            UserUtils.syncDetectionTemplateModuleItem(itemCode = itemCode, moduleCode = moduleCode, templateKey = templateCode, carId = carId,
                    data = getDetectionStorageResult.data!!)
        }
        nav.saveAndSubmitSuccess(isGoNextOfSuccess)
    }

    /**
     * Both values are read from local storage inside launchUI. The loading flag is cleared only
     * after both are assigned, so start stays blocked until then.
     */
    private fun getDetectionTemplateModule(templateCode: String, moduleCode: String, carId: String) = launchUI {

        templateCarData = UserUtils.getDetectionTemplate(templateKey = templateCode, carId = carId)
        moduleCarData = UserUtils.getDetectionTemplateModule(templateKey = templateCode, moduleCode = moduleCode, carId = carId)

        dataLoading.value = false
    }

    /**
     * Copies the vehicle, report, template and app fields from the configuration response onto the
     * current user, marks the user as an SDK user and saves it. Any exception returns null: a null
     * response or data hitting !!, no current user at the save, or a failing save. On success the
     * user is read back from storage.
     */
    internal fun updateUser(result: APIResponse<ErpSDKDetection>?): Account? {
        try {
            val user = UserUtils.getCurrUser()
            user?.carid = result!!.data!!.vehicleid
            user?.reportid = result!!.data!!.reportid
            user?.detection_template_id = result!!.data!!.detection_template_id
            user?.appid = result!!.data!!.appid
            user?.appsecret = result!!.data!!.appsecret
            user?.btn_okdet = result!!.data!!.btn_okdet
            user?.isnewenergy = result!!.data!!.isnewenergy
            // Marked true whatever the previous value was, since this path is only reached from
            // the SDK branch.
            user?.userSDK = true

            UserUtils.updateUser(user!!)
        } catch (e: Exception) {
            return null
        }

        // The user is read again instead of returning the local object, so the caller gets what
        // storage now holds.
        return UserUtils.getCurrUser()
    }
}
