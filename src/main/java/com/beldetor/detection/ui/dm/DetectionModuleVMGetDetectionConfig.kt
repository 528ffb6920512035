/*
 * Fetches the detection config for a vehicle, copies its flags onto the current user and saves
 * that user, then continues to getReportId. A failed request or a failure while applying the
 * config is reported through mNav.loadFail, and the function returns before getReportId.
 */
package com.beldetor.detection.ui.dm

import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.request.detection.GetDetectionConfigRequest
import com.beldetor.library.util.Utils

suspend fun DetectionModuleVM.runGetDetectionConfig(inCarId: String?, inTemplateCode: String?) {
    val request = GetDetectionConfigRequest()
    request.vehicle_id = inCarId
    // A thrown exception becomes null, so it takes the same failure branch as an unsuccessful
    // response.
    val response = try {
        detectionRepository.getDetectionConfig(request)
    } catch (_: Exception) {
        null
    }
    if (response?.success == true) {
        try {
            val currUser = UserUtils.getCurrUser()
            currUser?.btn_okdet = response.data.btn_okdet
            currUser?.isopenwatercar = response.data.isopenwatercar
            // Only isopenwatercar equal to 1 sets these flags to true; any other value, including
            // null, sets them to false.
            currUser?.showShuiPaoBlock = response.data.isopenwatercar == 1
            currUser?.isOpenWM = Utils.toNumeric(response.data.isopenwm)
            showShuiPaoBlock = response.data.isopenwatercar == 1

            // A missing current user throws here and is reported as the same parameter error as a
            // missing config data.
            UserUtils.updateUser(currUser!!)
        } catch (ex: Exception) {
            mNav?.loadFail("参数错误")
            return
        }
    } else {
        mNav?.loadFail("获取车辆信息错误！")
        return
    }

    // This line is reached only after the config was saved; both arguments must be non-null here,
    // or `!!` throws out of this suspend function.
    getReportId(inTemplateCode!!, inCarId!!)
}
