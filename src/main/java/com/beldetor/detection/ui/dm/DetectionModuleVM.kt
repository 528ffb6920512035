/*
 * Drives one vehicle inspection screen. It loads or fetches the inspection template, checks the
 * report and the server clock, hands selected defects to UserUtils, and submits the collected data
 * in steps B and C. Each network method runs inside launchUI, returns that Job and reports only
 * through the mNav callbacks, which are dropped once mNav is null. Loading is a chain: start,
 * getReportId, getServerTime, then getDetectionTemplateAndSyncLocal, and reDetection enters it
 * through syncDetectionTemplate. The current Account held by UserUtils is the shared state, and
 * its userSDK flag picks between the vehicle-detail lookup and the ERP SDK lookup in the three
 * methods that resolve the map id.
 */
package com.beldetor.detection.ui.dm

import androidx.lifecycle.MutableLiveData
import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.Account
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.detection.data.entity.detection.DetectionTemplateModulePri
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemImgDefect
import com.beldetor.detection.data.entity.detection.ErpSDKDetection
import com.beldetor.detection.data.entity.detection.SaveDataStepABC
import com.beldetor.detection.data.entity.detection.Server
import com.beldetor.detection.data.repository.DetectionRepository
import com.beldetor.detection.data.repository.Repository
import com.beldetor.detection.data.request.VehicleAddRequest
import com.beldetor.detection.data.request.VehicleGetRequest
import com.beldetor.detection.data.request.detection.AgainDetectionRequest
import com.beldetor.detection.data.request.detection.ErpSDKDetectionRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteDataRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepBRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepCRequest
import com.beldetor.library.util.Utils
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlinx.coroutines.Job

class DetectionModuleVM : BaseViewModel() {
    /**
     * 服务器时间
     */
    internal var serverTime: String? = null
    /**
     * Together with iscarwaterin, submit forwards it unchanged to submitNextSuccess, and neither
     * is assigned within this class.
     */
    internal var detectionRemark: String? = null

    internal var iscarwaterin: String? = null

    /**
     * Set by onActivityCreated or setNav and cleared by onActivityDestroyed. Every call goes
     * through ?. so a job that finishes after destroy reports nothing.
     */
    internal var mNav: DetectionModuleNav? = null

    var modulePriList: List<DetectionTemplateModulePri>? = null

    /**
     * Both flags are copied into the Account only by the SDK start overload, so they must be set
     * before calling it. Later changes do not reach the stored user.
     */
    var showSaveAnswerBlock: Boolean = false
    var showShuiPaoBlock: Boolean = false

    var snackbarText = MutableLiveData<String?>()

    /**
     * The module list the screen shows. refreshData and the normal path of
     * getDetectionTemplateDataWithLocal replace it, and clearDetectionTemplateCarData empties it
     * in place.
     */
    var data: MutableList<DetectionTemplateModule> = ArrayList()

    /**
     * Used only for the vehicle-detail lookup of non-SDK users; detectionRepository serves every
     * other call.
     */
    private val repository = Repository()

    internal val detectionRepository: DetectionRepository = DetectionRepository()

    internal fun onActivityCreated(navigator: DetectionModuleNav) {
        mNav = navigator
    }

    internal fun onActivityDestroyed() {
        mNav = null
    }

    fun setNav(nav: DetectionModuleNav) {
        this.mNav = nav
    }

    /**
     * Both templateCode and carId must pass stringIsValid, or the screen gets loadFail and no
     * request is made.
     */
    fun start(templateCode: String?, carId: String?, mapId: String?) {
        if (Utils.stringIsValid(templateCode) && Utils.stringIsValid(carId)) {
            this.getDetectionConfig(templateCode!!, carId!!)
        } else {
            mNav?.loadFail("参数错误")
        }
    }

    /**
     * erp sdk接口
     * @param appId 应用ID
     * @param appSecret 应用秘钥
     * @param userId 验车用户账号 必填
     * @param userName 验车用户名称
     * @param groupId 集团ID 必填
     * @param vin
     * @param taskId
     * @param businessId 业务ID 必填
     * @param businessType 业务类型 必填
     * @param isOpenWM 是否视频打水印
     */
    fun start(appId: String, appSecret: String, userId: String, userName: String, groupId: String, vin: String, taskId: String, businessId: String, businessType: String, isOpenWM: Int, oemStoreCode: String?, fuelType: String?) {
        // Only appId, appSecret, userId, groupId, businessId and businessType are checked. vin,
        // taskId, userName, oemStoreCode and fuelType are stored as given.
        if (Utils.stringIsValid(appId) && Utils.stringIsValid(appSecret) && Utils.stringIsValid(userId) &&
            Utils.stringIsValid(groupId) && Utils.stringIsValid(businessId) && Utils.stringIsValid(businessType)
        ) {
            val account = Account()
            account.taskid = taskId
            account.vin = vin
            account.bussinessid = businessId
            account.bussinesstype = businessType
            // userId becomes user_name and userName becomes real_name, and later requests send
            // these as loginUserId and loginUserName.
            account.user_name = userId
            account.real_name = userName
            account.groupid = groupId
            account.erpAppId = appId
            account.erpAppSecret = appSecret
            // Marks the user as an SDK user, which sends getReportId and both step B submits down
            // the ERP SDK branch.
            account.userSDK = true
            account.showShuiPaoBlock = showShuiPaoBlock
            account.showSaveAnswerBlock = showSaveAnswerBlock
            account.isOpenWM = isOpenWM
            account.oemStoreCode = oemStoreCode
            account.fuel_type = fuelType

            // The Account must be stored before getReportId, which reads it back through
            // getCurrUser. Null template and car ids are fine here because the SDK branch takes
            // them from the ERP response.
            UserUtils.updateUser(account)

            getReportId(null, null)
        } else {
            mNav?.loadFail("参数错误")
        }
    }

    /**
     * Reads only the locally cached template and makes no request. A missing or empty module list
     * replaces data with a fresh empty list and reports loadFail.
     */
    fun refreshData(templateCode: String, carId: String, mapId: String?) {
        val t = UserUtils.getDetectionTemplate(templateCode, carId)
        if (t != null && Utils.listIsValid(t.list)) {
            data = t.list!!
            mNav?.loadComplete()
        } else {
            data = ArrayList()
            mNav?.loadFail("获取车辆模板错误！")
        }
    }

    /**
     * 提交
     *
     * @param carId 车辆ID
     */
    fun submit(carId: String): Job {
        // Saves step C for the vehicle. An exception ends in submitNextFail with a null message,
        // and success passes on the map_id from the response.
        return launchUI {
            val currUser = UserUtils.getCurrUser()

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
            // Success needs both the flag and a data body; a success without data still goes to
            // submitNextFail, with the response msg.
            if (response != null && response.success && response.data != null) {
                mNav?.submitNextSuccess(detectionRemark, iscarwaterin, response.data!!.map_id)
            } else {
                mNav?.submitNextFail(if (response != null) response.msg else null)
            }
        }
    }

    private fun getDetectionConfig(inTemplateCode: String, inCarId: String): Job {
        return launchUI {
            // Fetches the config into the user, then getReportId (DetectionModuleVMGetDetectionConfig.kt).
            runGetDetectionConfig(inCarId, inTemplateCode)
        }
    }

    /**
     * 获取reportid并缓存
     */
    internal fun getReportId(inTemplateCode: String?, inCarId: String?): Job {
        // Resolves template code, car id and map id (the report id) for the current user, then
        // continues the chain with getServerTime. Any failure stops the chain with loadFail, or
        // with alertFail for error code -60001 in the SDK branch.
        return launchUI {
            //验车接口获取
            var templateCode = ""
            var carId = ""
            var mapId = ""

            val loginAccount = UserUtils.getCurrUser()
            if (loginAccount == null) {
                mNav?.loadFail("参数错误")
                return@launchUI
            }
            var success = true

            // For non-SDK users the vehicle detail supplies only the report id and the new-energy
            // flag; template code and car id come from the caller's inputs.
            if (!loginAccount.userSDK) {
                val getRequest = VehicleGetRequest(inCarId)

                var result: APIResponse<VehicleAddRequest>? = null
                try {
                    result = repository.getVehicleDetail(getRequest)
                } catch (e: Exception) {
                }

                if (result != null && result!!.success && result!!.data != null) {
                    // updateUser stores the new-energy flag and clears userSDK. Null means there
                    // was no current user or the store threw, and that is reported as a vehicle
                    // error.
                    if (updateUser(result!!.data!!) == null) {
                        mNav?.loadFail("获取车辆信息错误！")
                        return@launchUI
                    }
                    templateCode = Utils.toString(inTemplateCode)
                    carId = Utils.toString(inCarId)
                    mapId = Utils.toString(result!!.data!!.reportid)
                    Utils.toNumeric(result!!.data?.isnewenergy)
                } else {
                    success = false
                }
            } else {
                // For SDK users every request field comes from the stored Account, converted
                // through Utils.toString.
                val request = ErpSDKDetectionRequest()
                request.groupID = Utils.toString(loginAccount.groupid)
                request.bussinessID = Utils.toString(loginAccount.bussinessid)
                request.bussinessType = Utils.toString(loginAccount.bussinesstype)
                request.vin = Utils.toString(loginAccount.vin)
                request.taskID = Utils.toString(loginAccount.taskid)
                request.oem_store_code = (Utils.toString(loginAccount.oemStoreCode))
                request.fuel_type = (Utils.toString(loginAccount.fuel_type))

                var result: APIResponse<ErpSDKDetection>? = null
                try {
                    result = detectionRepository.getErpSDKDetection(request)
                } catch (e: Exception) {
                }
                // A response counts only when it also names a template id and a vehicle id;
                // otherwise the stored user is left unchanged.
                if (result != null && result!!.success && result!!.data != null &&
                    Utils.stringIsValid(result!!.data!!.detection_template_id) &&
                    Utils.stringIsValid(result!!.data!!.vehicleid)
                ) {
                    // The values below are read from the Account that updateUser re-fetches after
                    // storing the ERP ids.
                    val account = updateUser(result!!)
                    if (account == null) {
                        mNav?.loadFail("获取车辆信息错误！")
                        return@launchUI
                    }
                    templateCode = Utils.toString(account.detection_template_id)
                    carId = Utils.toString(account.carid)
                    mapId = Utils.toString(account.reportid)
                    Utils.toNumeric(result!!.data?.isnewenergy)
                } else {
                    success = false
                    // Error code -60001 gets its own alert with the server message and stops here,
                    // so the generic loadFail below is skipped.
                    if (result != null && result!!.errorcode == -60001) {
                        mNav?.alertFail(result!!.msg, true)
                        return@launchUI
                    }
                }
            }

            if (!success) {
                mNav?.loadFail("获取车辆信息错误！")
                return@launchUI
            }

            getServerTime(templateCode, carId, mapId)
        }
    }

    /**
     * 获取服务器时间
     */
    private fun getServerTime(templateCode: String?, carId: String?, mapId: String?): Job {
        // A failed time call skips both the clock check and the update-time save but still moves
        // on to template sync. Only a clock mismatch stops the chain.
        return launchUI {
            var result: APIResponse<Server>? = null
            try {
                result = detectionRepository.getSystemTime()
            } catch (e: Exception) {
            }
            if (result != null && result!!.success && result!!.data != null) {
                serverTime = Utils.toString(result!!.data!!.servicetime)

                try {
                    val currentClientTime = System.currentTimeMillis()
                    // The pattern has no zone, so the server string is read in the device's
                    // default time zone before it is compared with System.currentTimeMillis.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val currentServerTime = dateFormat.parse(serverTime).time

                    //本地时间 -网络时间>5分钟 弹窗提示
                    if (Math.abs(currentClientTime - currentServerTime) >= (5 * 60 * 1000)) {
                        mNav?.alertFail("本地时间与网络时间不一致", true)
                        return@launchUI
                    }
                } catch (e: Exception) {
                }

                //保存服务器时间作为模板更新时间
                UserUtils.saveUserDetectionTemplateUpdateTime(Utils.toString(result!!.data!!.servicetime), Utils.toString(carId))
            }

            getDetectionTemplateAndSyncLocal(templateCode, carId, mapId)
        }
    }

    /**
     * 获取最新的模板，同步最新的模板到本地
     */
    private fun getDetectionTemplateAndSyncLocal(templateCode: String?, carId: String?, mapId: String?): Job {
        return launchUI {
            // Storage check, template check/fetch, sync and pre-scan data
            // (DetectionModuleVMGetDetectionTemplateAndSyncLocal.kt).
            runGetDetectionTemplateAndSyncLocal(mapId, Utils.toString(carId), Utils.toString(templateCode))
        }
    }

    /**
     * Only updateTime and carId are used, and the save is keyed by car.
     */
    fun checkTemplateUpdateOK(templateCode: String, carId: String, updateTime: String) {
        //提示更新模板成功后，保存最新的模板修改时间
        UserUtils.saveUserDetectionTemplateUpdateTime(updateTime, carId)
    }

    /**
     * 重新检测
     *
     * @param templateCode   模板编码
     * @param carId          车辆ID
     * @param startTime      开始时间
     */
    fun reDetection(templateCode: String, carId: String, mapId: String?, startTime: String?): Job {
        // Asks the server to restart the inspection for the report. On success the new map_id goes
        // to the screen first, then syncDetectionTemplate refetches the template and reruns the
        // chain from getServerTime.
        return launchUI {
            val currUser = UserUtils.getCurrUser()

            val request = AgainDetectionRequest()
            request.vehicle_id = carId
            request.report_id = mapId
            request.code = templateCode
            request.starttime = startTime
            request.loginUserId = currUser?.user_name
            request.loginUserName = currUser?.real_name

            var response: APIResponse<SaveDataStepABC>? = null
            try {
                response = detectionRepository.againDetection(request)
            } catch (_: Exception) {
                // a failed request is reported below as a missing response
            }
            if (response != null && response.success && response.data != null) {
                mNav?.updateMapId(response.data!!.map_id)
                syncDetectionTemplate(templateCode, carId, response.data!!.map_id)
            } else {
                val msg =
                    if (response != null && Utils.stringIsValid(response.msg)) response.msg else "获取模板出错！"
                mNav?.getTemplateAreDifferentFail(msg)
            }
        }
    }

    /**
     * 首次获取模板同步最新模板
     */
    private fun syncDetectionTemplate(templateCode: String?, carId: String?, mapId: String?): Job {
        // With no current user this stops without any callback to the screen.
        return launchUI {
            val currUser = UserUtils.getCurrUser()
            if (currUser == null) {
                return@launchUI
            }

            val request = GetDetectionTempleteRequest()
            // The code comes from the stored user's detection_template_id, not from templateCode,
            // and the template is saved under that same code.
            request.code = (currUser.detection_template_id)
            request.tempVersion = (2.0)
            request.loginUserId = UserUtils.getUserId()
            request.loginUserName = UserUtils.getUserName()

            val templateResult: APIResponse<DetectionTemplate>? = try {
                detectionRepository.getDetectionTempleteByCode(request)
            } catch (e: java.lang.Exception) {
                null
            }
            if (templateResult != null && templateResult.success && templateResult.data != null) {
                //保存模板
                UserUtils.saveTemplate(templateResult.data!!, request.code!!)

                // Continues the load chain, so a re-detection ends in the same template sync as
                // the first load.
                getServerTime(templateCode, carId, mapId)
            } else {
                val msg = if ((templateResult != null && Utils.stringIsValid(templateResult.msg)))
                    templateResult.msg
                else
                    "获取模板出错！"

                mNav?.getTemplateAreDifferentFail(msg)
            }
        }
    }

    /**
     * 一键检测
     */
    fun submitOneKeyDetection(templateCode: String, carId: String, templateCarData: DetectionTemplate?): Job {
        // Submits the locally held one-key template as step B, then pulls the stored result back
        // and merges it locally. A missing user, a failed map-id lookup or null template data end
        // silently; only a step B failure reaches submitOneKeyDetectionFail.
        return launchUI {
            val account = UserUtils.getCurrUser()
            if (account == null || !Utils.stringIsValid(account.user_name)) {
                return@launchUI
            }

            var success = true
            var mapId: String? = ""

            // Only the map id is needed here, but for SDK users updateUser also refreshes the
            // stored ERP ids.
            if (!account.userSDK) {
                val getRequest = VehicleGetRequest(carId)
                var result: APIResponse<VehicleAddRequest>? = null
                try {
                    result = repository.getVehicleDetail(getRequest)
                } catch (e: java.lang.Exception) {
                }
                if (result != null && result!!.success && result!!.data != null) {
                    mapId = Utils.toString(result!!.data!!.reportid)
                } else {
                    success = false
                }
            } else {
                val request = ErpSDKDetectionRequest()
                request.groupID = (Utils.toString(account.groupid))
                request.bussinessID = (Utils.toString(account.bussinessid))
                request.bussinessType = (Utils.toString(account.bussinesstype))
                request.vin = (Utils.toString(account.vin))
                request.taskID = (Utils.toString(account.taskid))
                request.fuel_type = (Utils.toString(account.fuel_type))

                var result: APIResponse<ErpSDKDetection>? = null
                try {
                    result = detectionRepository.getErpSDKDetection(request)
                } catch (e: java.lang.Exception) {
                }
                if (result != null && result!!.success && result!!.data != null &&
                    Utils.stringIsValid(result!!.data!!.detection_template_id) &&
                    Utils.stringIsValid(result!!.data!!.vehicleid)
                ) {
                    val userSDK = updateUser(result!!)
                    if (userSDK == null) {
                        mNav?.loadFail("获取车辆信息错误！")
                        return@launchUI
                    }
                    mapId = Utils.toString(userSDK.reportid)
                } else {
                    success = false
                }
            }

            if (!success) {
                return@launchUI
            }

            if (templateCarData == null) {
                return@launchUI
            }

            //服务器时间
            val startTime: String?
            if ((Utils.stringIsValid(serverTime))) {
                startTime = serverTime
            } else {
                if ((Utils.stringIsValid(templateCarData.local_starttime))) {
                    startTime = templateCarData.local_starttime
                } else {
                    startTime = Utils.currentDateTime(true)
                }
            }

            val request = SaveDetectionStepBRequest()
            request.vehicle_id = carId
            request.code = templateCode
            request.map_id = Utils.toString(mapId)
            request.starttime = startTime
            request.list = templateCarData.list
            request.loginUserId = account.user_name
            request.loginUserName = account.real_name

            val result: APIResponse<SaveDataStepABC>? = try {
                detectionRepository.saveDataStepB(request)
            } catch (e: java.lang.Exception) {
                null
            }
            // A success without a data body passes this check, and the map_id reported below is
            // then null.
            if (result == null || !result!!.success) {
                mNav?.submitOneKeyDetectionFail(if (result != null) result!!.msg else null)
                return@launchUI
            }

            // Read once here so that a screen gone by now stops the work before the storage fetch,
            // and the same navigator receives the success call.
            val nav = mNav ?: return@launchUI

            val reqObj = GetDetectionTempleteDataRequest()
            reqObj.vehicle_id = (carId)
            reqObj.map_id = (result.data?.map_id)
            reqObj.loginUserId = (account.user_name)
            reqObj.loginUserName = (account.real_name)

            val templateResult: APIResponse<DetectionTemplate>? = try {
                detectionRepository.getDetectionStorage(reqObj)
            } catch (e: java.lang.Exception) {
                null
            }
            // A failed storage fetch is ignored, and success is still reported with the step B
            // map_id.
            if (templateResult != null && templateResult.success && templateResult.data != null) {
                //同步模板
                UserUtils.syncDetectionTemplateModule(templateCode, carId, templateResult.data!!)
            }

            nav.submitOneKeyDetectionSuccess(result.data?.map_id)
        }
    }

    /**
     * The one-key path only starts submitOneKeyDetection as its own job and leaves data untouched.
     * The other path fills data from the local template or reports loadFail.
     */
    fun getDetectionTemplateDataWithLocal(templateCode: String, carId: String, isOneKeyDetection: Boolean): Job {
        return launchUI {
            val templateCarData = if (isOneKeyDetection) {
                UserUtils.getOneKeyDetectionTemplate(templateCode, carId)
            } else {
                UserUtils.getDetectionTemplateWithLocal(templateCode, carId)
            }
            if (isOneKeyDetection) {
                submitOneKeyDetection(templateCode, carId, templateCarData)
            } else if (templateCarData != null && Utils.listIsValid(templateCarData.list)) {
                data = templateCarData.list!!
                mNav?.loadComplete()
            } else {
                mNav?.loadFail("获取车辆模板错误！")
            }
        }
    }

    /**
     * 保存瑕疵
     *
     * @param itemCode                 诊断项目编码
     * @param moduleCode               模块编码
     * @param templateKey              模板编码
     * @param carId                    车辆id
     * @param selectedImgDefectList 瑕疵点列表
     */
    fun saveDotDetectionTemplate(itemCode: String, moduleCode: String, templateKey: String, carId: String, selectedImgDefectList: ArrayList<DetectionUserModuleItemImgDefect>?) {
        // A null selection is passed on as an empty list.
        UserUtils.saveDotDetectionTemplate(itemCode, moduleCode, templateKey, carId, selectedImgDefectList ?: ArrayList())
    }

    /**
     * 保存瑕疵
     *
     * @param itemCode            诊断项目编码
     * @param moduleCode          模块编码
     * @param templateKey         模板编码
     * @param carId               车辆id
     * @param selectedDefectList 瑕疵点列表
     */
    fun saveNonDotDetectionTemplate(itemCode: String, moduleCode: String, templateKey: String, carId: String, selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>?) {
        // Uses the same null-to-empty rule as saveDotDetectionTemplate.
        UserUtils.saveNonDotDetectionTemplate(itemCode, moduleCode, templateKey, carId, selectedDefectList ?: ArrayList())
    }

    /**
     * 模板提交
     * 第一步：模板提交，保存模板数据
     * 第二步：获取模板保存到本地
     */
    fun submitTemplateCarData(templateCode: String, carId: String, type: Int): Job {
        // Runs the same step B submit and storage sync as submitOneKeyDetection, but on the normal
        // local template. Failures go to submitTemplateCarDataFail, except a failed SDK user
        // update, which uses loadFail.
        return launchUI {
            val account = UserUtils.getCurrUser()
            if (account == null || !Utils.stringIsValid(account.user_name)) {
                mNav?.submitTemplateCarDataFail("提交失败，请重试！")

                return@launchUI
            }

            var mapId: String? = ""

            if (!account.userSDK) {
                val getRequest = VehicleGetRequest(carId)
                var result: APIResponse<VehicleAddRequest>? = null
                try {
                    result = repository.getVehicleDetail(getRequest)
                } catch (e: java.lang.Exception) {
                }
                if (result != null && result!!.success && result!!.data != null) {
                    mapId = Utils.toString(result!!.data!!.reportid)
                } else {
                    // When a response arrived its msg is shown as is; the fixed retry text is used
                    // only when the request threw.
                    mNav?.submitTemplateCarDataFail(if (result != null) result!!.msg else "提交失败，请重试！")
                    return@launchUI
                }
            } else {
                val request = ErpSDKDetectionRequest()
                request.groupID = (Utils.toString(account.groupid))
                request.bussinessID = (Utils.toString(account.bussinessid))
                request.bussinessType = (Utils.toString(account.bussinesstype))
                request.vin = (Utils.toString(account.vin))
                request.taskID = (Utils.toString(account.taskid))
                request.fuel_type = (Utils.toString(account.fuel_type))

                var result: APIResponse<ErpSDKDetection>? = null
                try {
                    result = detectionRepository.getErpSDKDetection(request)
                } catch (e: java.lang.Exception) {
                }
                if (result != null && result!!.success && result!!.data != null &&
                    Utils.stringIsValid(result!!.data!!.detection_template_id) &&
                    Utils.stringIsValid(result!!.data!!.vehicleid)
                ) {
                    val userSDK = updateUser(result!!)
                    if (userSDK == null) {
                        mNav?.loadFail("获取车辆信息错误！")
                        return@launchUI
                    }
                    mapId = Utils.toString(userSDK.reportid)
                } else {
                    mNav?.submitTemplateCarDataFail(if (result != null) result!!.msg else "提交失败，请重试！")
                    return@launchUI
                }
            }

            // Read after the map-id lookup, so step B sends whatever module data has been saved
            // locally so far.
            val templateCarData = UserUtils.getDetectionTemplateWithLocal(templateCode, carId)
            if (templateCarData == null || !Utils.listIsValid(templateCarData.list)) {
                // With no local module data, type 3 is reported as success with a null map id and
                // nothing is sent; any other type fails.
                if (type == 3) {
                    mNav?.submitTemplateCarDataSuccess(templateCode, carId, null)
                    return@launchUI
                } else {
                    mNav?.submitTemplateCarDataFail("提交失败，请重试！")

                    return@launchUI
                }
            }

            //服务器时间
            val startTime: String?
            if ((Utils.stringIsValid(serverTime))) {
                startTime = serverTime
            } else {
                if ((Utils.stringIsValid(templateCarData.local_starttime))) {
                    startTime = templateCarData.local_starttime
                } else {
                    startTime = Utils.currentDateTime(true)
                }
            }

            val request = SaveDetectionStepBRequest()
            request.vehicle_id = carId
            request.code = templateCode
            request.map_id = Utils.toString(mapId)
            request.starttime = startTime
            request.list = templateCarData.list
            request.loginUserId = account.user_name
            request.loginUserName = account.real_name

            val result: APIResponse<SaveDataStepABC>? = try {
                detectionRepository.saveDataStepB(request)
            } catch (e: java.lang.Exception) {
                null
            }
            if (result == null || !result!!.success) {
                mNav?.submitTemplateCarDataFail(if (result != null) result!!.msg else "提交失败，请重试！")
                return@launchUI
            }

            // As in submitOneKeyDetection, a screen gone by now stops the work before the storage
            // fetch.
            val nav = mNav ?: return@launchUI

            val reqObj = GetDetectionTempleteDataRequest()
            reqObj.vehicle_id = (carId)
            reqObj.map_id = (result.data?.map_id)
            reqObj.loginUserId = (account.user_name)
            reqObj.loginUserName = (account.real_name)

            val templateResult: APIResponse<DetectionTemplate>? = try {
                detectionRepository.getDetectionStorage(reqObj)
            } catch (e: java.lang.Exception) {
                null
            }
            if (templateResult != null && templateResult.success && templateResult.data != null) {
                //同步模板
                UserUtils.syncDetectionTemplateModule(templateCode, carId, templateResult.data!!)
            }

            nav.submitTemplateCarDataSuccess(templateCode, carId, result.data?.map_id)
        }
    }

    /**
     * Copies the ERP ids onto the stored user and forces userSDK to true. If there is no current
     * user, or the data body is null, the call throws; the exception is caught and null is
     * returned. On success it returns the Account read back after the store.
     */
    private fun updateUser(result: APIResponse<ErpSDKDetection>): Account? {
        try {
            val account = UserUtils.getCurrUser()
            if (account != null) account.carid = result.data!!.vehicleid
            if (account != null) account.reportid = result.data!!.reportid
            if (account != null) account.detection_template_id = result.data!!.detection_template_id
            if (account != null) account.appid = result.data!!.appid
            if (account != null) account.appsecret = result.data!!.appsecret

            if (account != null) account.btn_okdet = result.data!!.btn_okdet
            if (account != null) account.isnewenergy = result.data!!.isnewenergy
            if (account != null) account.userSDK = true

            UserUtils.updateUser(account!!)
            return UserUtils.getCurrUser()
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Stores only the new-energy flag and sets userSDK to false, so later calls take the
     * vehicle-detail branch. Returns null when there is no current user.
     */
    private fun updateUser(result: VehicleAddRequest): Account? {
        try {
            val account = UserUtils.getCurrUser()
            if (account != null) account.isnewenergy = result.isnewenergy
            if (account != null) account.userSDK = false
            UserUtils.updateUser(account!!)
            return UserUtils.getCurrUser()
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * data.clear() empties the list object itself, so any other holder of that reference sees it
     * empty too. The cached car data and the template for templateCode are then removed.
     */
    fun clearDetectionTemplateCarData(templateCode: String, carId: String) {
        if (Utils.listIsValid(data)) {
            data.clear()
        }
        UserUtils.clearTemplateCarData(templateCode, carId)
        UserUtils.clearTemplate(templateCode)
    }
}
