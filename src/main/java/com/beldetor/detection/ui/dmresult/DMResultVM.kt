/*
 * Holds the loading and message state for the result screen and clears a car's stored detection
 * progress.
 */
package com.beldetor.detection.ui.dmresult

import androidx.lifecycle.MutableLiveData
import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.library.util.Utils

class DMResultVM: BaseViewModel() {

    private var mNav: DMResultNav? = null

    var dataLoading: MutableLiveData<Boolean> = MutableLiveData()
    var snackbarText: MutableLiveData<String> = MutableLiveData()

    var data: List<DetectionTemplateModule> = ArrayList()

    internal fun onActivityCreated(navigator: DMResultNav) {
        mNav = navigator
    }

    internal fun onActivityDestroyed() {
        mNav = null
    }

    /**
     * Returns at once while dataLoading is true. Otherwise clears the car's data for the current
     * user's template, then sets dataLoading to false, which dismisses the screen's dialog. With
     * no stored user nothing is cleared, but dataLoading still becomes false.
     */
    fun start(carId: String) {
        if (dataLoading.value == true) {
            return
        }

        // 操作完，把车型的检测进度数据都清除
        val currUser = UserUtils.getCurrUser()
        if (currUser != null) {
            val templateId = Utils.toString(currUser.detection_template_id)
            clearDetectionTemplateCarData(templateId, carId)
        }

        dataLoading.value = false
    }

    // 清楚检测数据操作
    private fun clearDetectionTemplateCarData(templateId: String, carId: String) {
        UserUtils.clearTemplateCarDataPri(templateId, carId)
        UserUtils.clearTemplateCarData(templateId, carId)
        UserUtils.clearTemplate(templateId)
    }

}
