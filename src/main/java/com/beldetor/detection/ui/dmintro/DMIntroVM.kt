/*
 * Loads a detection template's question list, marks the answers already saved for a vehicle, and
 * reports the result to a navigator. It also saves this step's answers and, for SDK users, then
 * requests a score. On load, start either fetches a remark list first or goes straight to
 * getQuestionAnswerList, which chains template and storage requests before calling loadComplete or
 * loadFail. The dataLoading flag blocks overlapping loads, and each failure branch and the success
 * path clear it. Results go through mNav, so they reach the screen only between onActivityCreated
 * and onActivityDestroyed.
 */
package com.beldetor.detection.ui.dmintro

import androidx.lifecycle.MutableLiveData

import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplateAItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.detection.data.repository.DetectionRepository
import com.beldetor.detection.data.request.detection.GetDetectionTempleteDataRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepDRequest
import com.beldetor.library.util.Utils

import kotlinx.coroutines.Job

class DMIntroVM : BaseViewModel() {
    /**
     * Every callback goes through ?. on this field, so results that arrive after
     * onActivityDestroyed are dropped.
     */
    private var mNav: DMIntroNav? = null

    internal fun onActivityCreated(navigator: DMIntroNav) {
        mNav = navigator
    }

    internal fun onActivityDestroyed() {
        mNav = null
    }

    /**
     * This is true while a load chain is in flight. start returns early while it is true, so
     * repeated calls don't send duplicate requests.
     */
    var dataLoading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Only submit sets this, when carId is empty.
     */
    var snackbarText: MutableLiveData<String> = MutableLiveData()

    private val detectionRepository = DetectionRepository()

    var data:MutableList<DetectionTemplateModule> = mutableListOf()

    /**
     * showShuiPaoBlock decides whether the remark list is fetched first. If it is skipped, the
     * questions load with listOfShuiPao as null.
     */
    fun start(carId: String?, mapId: String?, showShuiPaoBlock: Boolean) {
        if (dataLoading.value == true) {
            return
        }

        dataLoading.value = true

        //获取水泡车类型
        if (showShuiPaoBlock) {
            getDetectionRemarkModel(carId, mapId)
        }else{
            getQuestionAnswerList(carId, mapId, null)
        }
    }

    /**
     * Exceptions become null, so a network error takes the same failure path as an unsuccessful
     * response. dataLoading is cleared here only on failure, because on success
     * getQuestionAnswerList takes over and clears it.
     */
    private fun getDetectionRemarkModel(carId: String?, mapId: String?) = launchUI {
        val remarkResponse = try {
            detectionRepository.getDetectionRemarkModel()
        } catch (e: Exception) {
            null
        }

        if (remarkResponse?.success == true && remarkResponse.data != null) {
            //拉取综合描述列表
            getQuestionAnswerList(carId, mapId, remarkResponse.data as MutableList<String>)
        } else {
            // The server's msg is shown when it is valid; otherwise a fixed message is shown.
            mNav?.loadFail(if (remarkResponse != null && Utils.stringIsValid(remarkResponse.msg)) Utils.toString(
                    remarkResponse.msg
                ) else "获取水泡车项信息失败，请重新打开页面！")
            dataLoading.value = false
        }
    }

    private fun getQuestionAnswerList(
        carId: String?,
        mapId: String?,
        listOfShuiPao: List<String>?
    ) = launchUI {
        val user = UserUtils.getCurrUser()

        val templateRequest = GetDetectionTempleteRequest()
        templateRequest.code = user?.detection_template_id
        templateRequest.tempVersion = 2.0
        templateRequest.loginUserId = UserUtils.getUserId()
        templateRequest.loginUserName = UserUtils.getUserName()

        val templateResponse = try {
            detectionRepository.getDetectionTempleteByCode(templateRequest)
        } catch (e: Exception) {
            null
        }

        // A template with no questions counts as a failure, because the merge and loadComplete
        // below dereference questionlist with !!.
        if (templateResponse == null || !templateResponse.success || templateResponse.data == null || !Utils.listIsValid(
                templateResponse.data?.questionlist
            )
        ) {
            mNav?.loadFail(if (templateResponse != null && Utils.stringIsValid(templateResponse.msg)) Utils.toString(
                    templateResponse.msg
                ) else "获取一键生成综合描述项失败，请重新打开页面！")
            dataLoading.value = false
            return@launchUI
        }

        val storageRequest = GetDetectionTempleteDataRequest()
        storageRequest.vehicle_id = carId
        storageRequest.map_id = mapId
        storageRequest.loginUserId = user?.user_name
        storageRequest.loginUserName = user?.real_name

        val storageResponse = try {
            detectionRepository.getDetectionStorage(storageRequest)
        } catch (e: Exception) {
            null
        }

        // Only a failed request aborts. A successful response with no saved answers still loads,
        // with every question unselected.
        if (storageResponse == null || !storageResponse.success) {
            mNav?.loadFail(if (storageResponse != null && Utils.stringIsValid(storageResponse.msg)) Utils.toString(
                    storageResponse.msg
                ) else "获取一键生成综合描述答案项失败！")
            dataLoading.value = false
            return@launchUI
        }

        // Question and answer ids are compared through Utils.toString. For example, saved
        // question_id 7 with answer ids [3,5] against question 7 with answers 3, 4 and 5 checks
        // answers 3 and 5 and sets local_show.
        if (storageResponse.data != null && Utils.listIsValid(storageResponse.data?.answerlist)) {
            //将已保存的标准答案内容限定到题项中
            for (item in storageResponse.data!!.answerlist!!) {
                for (question in templateResponse.data!!.questionlist!!) {
                    if (Utils.toString(item.question_id) == Utils.toString(question.id) && Utils.listIsValid(item.answer_list) && Utils.listIsValid(
                            question.answerlist
                        )
                    ) {
                        var itemIsSelected = false
                        for (savedAnswer in item.answer_list!!) {
                            for (answer in question.answerlist!!) {
                                if (Utils.toString(savedAnswer.answer_id) == Utils.toString(answer.id)) {
                                    answer.local_checked = true
                                    itemIsSelected = true
                                    // This stops at the first template answer matching this saved
                                    // answer. The outer loop continues with the next saved answer.
                                    break
                                }
                            }
                        }
                        if (itemIsSelected) {
                            question.local_show = true
                        }
                        // Only the first question whose id matches is updated for each saved item.
                        break
                    }
                }
            }
        }

        // The question list passed here is the same list that was marked above.
        mNav?.loadComplete(
            Utils.toString(storageResponse.data?.detectionremark),
            Utils.toString(storageResponse.data?.iscarwaterin), listOfShuiPao, templateResponse.data!!.questionlist!!
        )
        dataLoading.value = false
    }

    fun submit(
        carId: String,
        detectionRemark: String?,
        isShuiPao: Boolean?,
        showSaveAnswerBlock: Boolean,
        selAnswerList: MutableList<DetectionTemplateAItem>?
    ) = launchUI {
        // The check runs before any request is built, so nothing is sent for an empty vehicle id.
        if (Utils.stringIsNullOrEmpty(carId)) {
            snackbarText.value = "亲，未找到车辆！"
            return@launchUI
        }

        val user = UserUtils.getCurrUser()
        val request = SaveDetectionStepDRequest()
        request.vehicle_id = carId
        request.detectionremark = Utils.toString(detectionRemark)
        // null is sent when the water-in state is unknown; otherwise "1" or "0".
        request.iscarwaterin = if (isShuiPao == null) null else if (isShuiPao) "1" else "0"
        request.issaveanswer = if (showSaveAnswerBlock) "1" else "0"
        request.answerlist = selAnswerList
        request.loginUserId = user?.user_name
        request.loginUserName = user?.real_name

        val stepDResponse = try {
            detectionRepository.saveDataStepD(request)
        } catch (e: Exception) {
            null
        }

        // A save counts as failed unless it returns a reportjsonurl. The msg passed on may be
        // null.
        if (stepDResponse == null || !stepDResponse.success || stepDResponse.data == null || !Utils.stringIsValid(
                stepDResponse.data!!.reportjsonurl
            )
        ) {
            mNav?.submitNextFail(stepDResponse?.msg)
            return@launchUI
        }

        // With no current user or a non-SDK account, the save's own report URL completes the
        // submit.
        if (user == null || !user.userSDK) {
            //非SDK账号直接返回
            mNav?.submitNextSuccess(stepDResponse.data!!.reportjsonurl!!)
            return@launchUI
        }

        // This stays empty unless the score request throws or returns a valid msg. If neither
        // happens, submitNextFail receives an empty string.
        var errMsg = ""
        val scoreResponse = try {
            // The score request reuses the same request object that was just saved.
            detectionRepository.computeDetectionScore(request)
        } catch (e: Exception) {
            errMsg = getExceptionMsg(e)
            null
        }

        // A successful score without a valid reportjsonurl falls through to the failure path
        // below.
        if (scoreResponse?.success == true && scoreResponse.data != null) {
            if (Utils.stringIsValid(scoreResponse.data!!.reportjsonurl)) {
                mNav?.submitNextSuccess(scoreResponse.data!!.reportjsonurl!!)
                return@launchUI
            }
        }

        // The server's message replaces any exception message captured above.
        if (Utils.stringIsValid(scoreResponse?.msg)) {
            errMsg = Utils.toString(scoreResponse?.msg)
        }
        mNav?.submitNextFail(errMsg)
    }
}
