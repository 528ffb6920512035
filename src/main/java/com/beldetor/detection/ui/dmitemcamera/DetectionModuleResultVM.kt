/*
 * Holds the data for a module result screen. start loads the module-wide pri list, the pri list
 * for one item and the module template data through UserUtils inside launchUI. dataLoading acts as
 * a guard, so a second start call made while a load is running is dropped. The loaded values are
 * exposed through getters, and mNav is held only between onActivityCreated and
 * onActivityDestroyed.
 */
package com.beldetor.detection.ui.dmitemcamera

import androidx.lifecycle.MutableLiveData

import com.beldetor.detection.common.base.BaseViewModel
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemPri

import kotlinx.coroutines.Job

open class DetectionModuleResultVM : BaseViewModel() {

    private var mNav: DetectionModuleItemNav? = null

    /**
     * True from start until the load finishes; start reads it as its only guard against
     * overlapping loads.
     */
    private var dataLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    private var snackbarText: MutableLiveData<String> = MutableLiveData<String>()

    private var moduleCarData: DetectionTemplateModule? = null

    /**
     * Covers the whole module and may be null, unlike itemPriList, which is narrowed by item code
     * and starts empty.
     */
    private var modulePriList: ArrayList<DetectionTemplateModuleItemPri>? = null
    private var itemPriList: ArrayList<DetectionTemplateModuleItemPri> =
        arrayListOf<DetectionTemplateModuleItemPri>()

    fun getDataLoading(): MutableLiveData<Boolean> {
        return dataLoading
    }

    /**
     * Replacing the LiveData instance leaves observers attached to the old one without further
     * updates.
     */
    fun setDataLoading(dataLoading: MutableLiveData<Boolean>) {
        this.dataLoading = dataLoading
    }

    fun getSnackbarText(): MutableLiveData<String> {
        return snackbarText
    }

    fun setSnackbarText(snackbarText: MutableLiveData<String>) {
        this.snackbarText = snackbarText
    }

    public fun getModuleCarData(): DetectionTemplateModule? {
        return moduleCarData
    }

    public fun setModuleCarData(moduleCarData: DetectionTemplateModule?) {
        this.moduleCarData = moduleCarData
    }

    public fun getModulePriList(): ArrayList<DetectionTemplateModuleItemPri>? {
        return modulePriList
    }

    public fun setModulePriList(modulePriList: ArrayList<DetectionTemplateModuleItemPri>?) {
        this.modulePriList = modulePriList
    }

    public fun getItemPriList(): ArrayList<DetectionTemplateModuleItemPri> {
        return itemPriList
    }

    public fun setItemPriList(itemPriList: ArrayList<DetectionTemplateModuleItemPri>) {
        this.itemPriList = itemPriList
    }

    internal fun onActivityCreated(navigator: DetectionModuleItemNav) {
        this.mNav = navigator
    }

    /**
     * Clearing the reference keeps the view model from holding the navigator after the screen is
     * destroyed.
     */
    internal fun onActivityDestroyed() {
        mNav = null
    }

    public fun start(
        templateCode: String,
        moduleCode: String,
        itemCode: String,
        carId: String
    ) {
        // A value that was never set reads as null, which counts as not loading.
        if (dataLoading.value == true) {
            return
        }
        this.dataLoading.value = true

        this.getDetectionTemplate(templateCode, moduleCode, itemCode, carId)
    }

    private fun getDetectionTemplate(
        templateCode: String,
        moduleCode: String,
        itemCode: String,
        carId: String
    ): Job {
        // The three loads run one after another, and dataLoading is reset only after all of them.
        // If any call throws, that reset is skipped, dataLoading stays true and later start calls
        // return early.
        return launchUI {
            modulePriList = UserUtils.getTemplateCarDataPri(templateCode, carId, moduleCode)
            itemPriList = UserUtils.getTemplateCarDataPri(templateCode, carId, moduleCode, itemCode)
            moduleCarData =
                UserUtils.getDetectionTemplateModule(templateCode, moduleCode, carId)

            dataLoading.value = false
        }
    }
}
