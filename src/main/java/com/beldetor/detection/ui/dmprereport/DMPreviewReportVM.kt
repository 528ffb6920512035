/*
 * Sends a vehicle's detection to the repository's score computation and reports the outcome to the
 * navigator set by onActivityCreated.
 */
package com.beldetor.detection.ui.dmprereport

import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.repository.DetectionRepository
import com.beldetor.detection.data.request.detection.SaveDetectionStepDRequest
import com.beldetor.library.util.Utils
import kotlinx.coroutines.Job

class DMPreviewReportVM: BaseViewModel() {

    private var mNav: DMPreviewReportNav? = null

    private val detectionRepository = DetectionRepository()

    internal fun onActivityCreated(navigator: DMPreviewReportNav) {
        this.mNav = navigator
    }

    internal fun onActivityDestroyed() {
        this.mNav = null
    }

    /**
     * Builds the request from the car id and the current user's names, which stay null when no
     * user is stored. An exception, an unsuccessful response or missing data all lead to
     * onSubmitFail, with the response message when there is one. Success also needs a valid
     * reportjsonurl. No callback runs while no navigator is set.
     */
    fun submit(carId: String): Job {
        return launchUI {
            val currUser = UserUtils.getCurrUser()
            val request = SaveDetectionStepDRequest()
            request.vehicle_id = carId
            request.loginUserId = currUser?.user_name
            request.loginUserName = currUser?.real_name

            val response = try {
                detectionRepository.computeDetectionScore(request)
            } catch (e: Exception) {
                null
            }

            if (response == null || !response.success || response.data == null) {
                mNav?.onSubmitFail(response?.msg)
            } else {
                val saveData = response.data!!
                if (Utils.stringIsValid(saveData.reportjsonurl)) {
                    mNav?.onSubmitSuccess(saveData.reportjsonurl!!)
                }else{
                    mNav?.onSubmitFail(response.msg)
                }
            }

        }
    }

}
