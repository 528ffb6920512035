/*
 * Drives a screen that records paint-thickness readings for each vehicle part against a detection
 * template, then submits them with an application record. start fetches the template and gives
 * each part empty detection slots. It then fills those slots from a JSON cache in shared
 * preferences, keyed per user and per source, or from stored server records when no usable cache
 * exists. The navigator receives loadComplete on every path. The shared template is changed in
 * place by the clear methods, cached by cacheTemplateData and turned into an
 * AutoPartTemplateRecord by save. applyData and context must be set before start, because the
 * cache key and the server query read them.
 */
package com.beldetor.detection.ycjc.ui.device

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.beldetor.detection.ycjc.common.base.BaseViewModel
import com.beldetor.detection.ycjc.common.utils.SharedPreferencesUtils
import com.beldetor.detection.ycjc.data.entity.ApplyData
import com.beldetor.detection.ycjc.data.entity.AutoPart
import com.beldetor.detection.ycjc.data.entity.AutoPartDetection
import com.beldetor.detection.ycjc.data.entity.AutoPartDetectionRecord
import com.beldetor.detection.ycjc.data.entity.AutoPartRecord
import com.beldetor.detection.ycjc.data.entity.AutoPartTemplate
import com.beldetor.detection.ycjc.data.entity.AutoPartTemplateRecord
import com.beldetor.detection.ycjc.data.repository.Repository
import com.beldetor.library.util.Utils

class DeviceListVM : BaseViewModel() {

    var snackbarText = MutableLiveData<String>()

    var context: Context? = null

    /**
     * Read by getTemplateDataKey, getServerDetectionData and save; save writes the detection form
     * into it before submitting.
     */
    var applyData: ApplyData? = null

    /**
     * Replaced by loadTemplate. The local fields of its parts hold the current selections and
     * readings, which the other methods read, copy or clear in place.
     */
    var template: AutoPartTemplate? = null

    /**
     * Set to null in onActivityDestroyed, so every later mNav?. call does nothing.
     */
    private var mNav: DeviceListNav? = null
    private val repository = Repository()

    private val USER_YCJC_DETECTION_TEMPLATE = "account_ycjc_detection_template_"

    internal fun onActivityCreated(navigator: DeviceListNav) {
        mNav = navigator
    }

    internal fun onActivityDestroyed() {
        mNav = null
    }

    fun start() {
        loadTemplate()
    }

    /**
     * Every path through this coroutine reports its outcome through saveResult.
     */
    fun save() = launchUI {
        if (this@DeviceListVM.applyData == null) {
            mNav?.saveResult(false, "保存失败，请重试！")
            return@launchUI
        }

        val partRecordList : MutableList<AutoPartRecord> = mutableListOf()
        val record = AutoPartTemplateRecord()
        record.partList = partRecordList

        // Holds the name of the first part with a slot that has no thickness. Once set, it ends
        // both loops and blocks submission, even if earlier slots of that part were filled.
        var emptyPartName: String? = null
        if (template != null
            && Utils.listIsValid(template?.partList)) {
            for (part in template!!.partList!!) {
                val partRecord = AutoPartRecord()
                partRecord.id = part.id
                partRecord.defectId = part.localCheckedDefectId
                // The checked flag is stored in the record as 1 or 0.
                partRecord.handClicked = if(part.localCheckedHandClicked) 1 else 0
                partRecord.detectionList = arrayListOf()
                partRecordList.add(partRecord)
                if (Utils.listIsValid(part.localDetectionList)) {
                    for (detection in part.localDetectionList!!) {
                        if (detection.paintThickness != null) {
                            val detectionRecord = AutoPartDetectionRecord()
                            detectionRecord.materialName = detection.materialName
                            detectionRecord.paintThickness = detection.paintThickness
                            partRecord.detectionList!!.add(detectionRecord)
                        } else {
                            emptyPartName = part.name
                            break
                        }
                    }
                }
                // Stop at the first part that still has an unrecorded detection
                if (Utils.stringIsValid(emptyPartName)) {
                    break
                }
            }
        }else{
            // Reached when no template was loaded or it has no parts.
            mNav?.saveResult(false, "漆膜仪数据缺失！")
            return@launchUI
        }

        if (Utils.stringIsValid(emptyPartName)) {
            mNav?.saveResult(false, "${emptyPartName}需要全部记录！")
            return@launchUI
        }

        // Reached only when every slot of every part has a thickness.
        this@DeviceListVM.applyData?.detectionForm = record
        val response = repository.applyDetection(this@DeviceListVM.applyData)
        // Success depends only on a non-null data payload. For example, a response with a msg but
        // null data is a failure, and its msg becomes the shown text.
        val isSuccess = response?.data != null
        val msg: String? = if(isSuccess) "保存成功！" else if(Utils.stringIsValid(response?.msg)) response?.msg else "保存失败！"
        if(isSuccess){
            // The cache is dropped only after a successful submission, so a failed save keeps the
            // entries for the next start.
            removeTemplateData()
        }
        mNav?.saveResult(isSuccess, msg)
    }

    // Cache key is built from the sending user and the source record
    private fun getTemplateDataKey() : String?{
        // For example, sendUserId 12 and sourceId 34 give a key ending in 12_34. If either id is
        // missing, the key is null, and caching, restoring and removing all do nothing.
        val userId = Utils.toString(this.applyData?.sendUserId)
        val sourceId = Utils.toString(this.applyData?.sourceId)
        if(!Utils.stringIsValid(userId)
            || !Utils.stringIsValid(sourceId)){
            return null;
        }
        return "${USER_YCJC_DETECTION_TEMPLATE}${userId}_${sourceId}";
    }

    /**
     * Resets every part's selection and every slot's reading but keeps the number of slots.
     * Returns false only when there is no template or it has no parts.
     */
    fun clearAllData(): Boolean {
        if (template == null
            || !Utils.listIsValid(template?.partList)) {
            return false
        }
        template?.partList?.forEach{ part ->
            part.localCheckedHandClicked = false
            part.localCheckedDefectId = null
            part.localCheckedDefectName = null
            part.localCheckedDefectColor = null
            if (part.localDetectionList != null
                && Utils.listIsValid(part.localDetectionList)) {
                part.localDetectionList?.forEach { detection ->
                    detection.materialName = null
                    detection.paintThickness = null
                    detection.localColor = null
                }
            }
        }
        return true
    }

    /**
     * Resets the passed part, then the template part with the same id, which may be the same
     * object. The return true inside forEach leaves the whole method at the first id match. The
     * method returns true whether or not a match exists.
     */
    fun clearData(partData: AutoPart?): Boolean {
        if (partData == null) {
            return false
        }
        partData.localCheckedHandClicked = false
        partData.localCheckedDefectId = null
        partData.localCheckedDefectName = null
        partData.localCheckedDefectColor = null
        if (Utils.listIsValid(this.template?.partList)) {
            this.template?.partList?.forEach{ part ->
                if(part.id != partData.id){
                    return@forEach
                }
                part.localCheckedHandClicked = false
                part.localCheckedDefectId = null
                part.localCheckedDefectName = null
                part.localCheckedDefectColor = null
                if (part.localDetectionList != null
                    && Utils.listIsValid(part.localDetectionList)) {
                    part.localDetectionList?.forEach { detection ->
                        detection.materialName = null
                        detection.paintThickness = null
                        detection.localColor = null
                    }
                }
                return true
            }
        }
        return true
    }

    /**
     * Bands by thickness: at least 250 and the range between 0 and 70 (exclusive) share one color.
     * 150 to 250 shares its color with exactly 0. 70 to 150 has its own color. For example, 180.0
     * falls in the second band, and a negative value gives null.
     */
    fun getRecordColor(paintThickness: Double?): String? {
        if (paintThickness == null) {
            return null
        }
        if (paintThickness >= 250) {
            return "#FF0000"
        } else if (paintThickness < 250 && paintThickness >= 150) {
            return "#FEA502"
        }else if (paintThickness < 150 && paintThickness >= 70) {
            return "#34C759"
        }else if (paintThickness < 70 && paintThickness > 0) {
            return "#FF0000"
        }
        return if(paintThickness == 0.0) "#FEA502" else null
    }

    /**
     * Uses the same bands as getRecordColor; a negative value gives an empty string.
     */
    fun getMaxWord(maxPaintThickness: Double): String {
        return if (maxPaintThickness >= 250) {
            "钣金"
        } else if (maxPaintThickness < 250 && maxPaintThickness >= 150) {
            "喷漆"
        }else if (maxPaintThickness < 150 && maxPaintThickness >= 70) {
            "正常"
        } else if (maxPaintThickness < 70 && maxPaintThickness > 0) {
            "更换"
        }else if (maxPaintThickness == 0.0) {
            "数据异常"
        }else ""
    }

    /**
     * Matches getRecordColor band for band, but takes a non-null value.
     */
    fun getMaxWordColor(maxPaintThickness: Double): String? {
        return if (maxPaintThickness >= 250) {
            "#FF0000"
        } else if (maxPaintThickness < 250 && maxPaintThickness >= 150) {
            "#FEA502"
        } else if (maxPaintThickness < 150 && maxPaintThickness >= 70) {
            "#34C759"
        } else if (maxPaintThickness < 70 && maxPaintThickness > 0) {
            "#FF0000"
        } else if (maxPaintThickness == 0.0) {
            "#FEA502"
        } else null
    }

    /**
     * Returns the wordColor of the first defect with a matching id. Returns null when nothing
     * matches or no template is loaded.
     */
    fun getWordColor(defectId: Int?): String? {
        if (defectId == null) {
            return null
        }
        if (Utils.listIsValid(this.template?.defectList)) {
            this.template?.defectList?.forEach { defect ->
                if (defect.id == defectId) {
                    return defect.wordColor
                }
            }
        }
        return null
    }

    private fun loadTemplate() = launchUI {
        val response = repository.getTemplate()
        // Data that is not an AutoPartTemplate counts as a missing template.
        val template = response?.data as? AutoPartTemplate
        if (template == null || !Utils.listIsValid(template.partList)) {
            // loadComplete follows loadFail so the screen can leave its loading state.
            mNav?.loadFail("获取检测模板信息错误！")
            mNav?.loadComplete()
            return@launchUI
        }
        this@DeviceListVM.template = template
        // Each part gets as many empty detection slots as it allows
        template.partList?.forEach { part ->
            val detectionList = arrayListOf<AutoPartDetection>()
            // For example, a maxDetectionCount of 3 gives three empty slots, each tagged with the
            // part's id.
            for (i in 0 until Utils.toNumeric(part.maxDetectionCount)) {
                val detection = AutoPartDetection()
                detection.localPartId = part.id
                detectionList.add(detection)
            }
            part.localDetectionList = detectionList
        }
        // The slots must exist before this runs, since cached and server readings are copied into
        // them by position.
        loadCacheTemplateData()
    }

    /**
     * Falls back to the server when there is no context, no key, no stored JSON, or a stored
     * template without parts.
     */
    private fun loadCacheTemplateData() {
        val templateDataKey = getTemplateDataKey();
        var template: AutoPartTemplate? = null;
        if (this.context != null
            && Utils.stringIsValid(templateDataKey)) {
            val cacheTemplateDataJson = SharedPreferencesUtils.getValue(this.context?.applicationContext, templateDataKey)
            if(Utils.stringIsValid(cacheTemplateDataJson)){
                template = JSON.parseObject(cacheTemplateDataJson, AutoPartTemplate::class.java)
            }
        }

        if (template == null
            || !Utils.listIsValid(template.partList)) {
            getServerDetectionData()
            return;
        }

        // Parts are matched by id and readings by position. Cached readings beyond a part's
        // current slot count are dropped, and colors are recomputed instead of read from the
        // cache.
        this@DeviceListVM.template?.partList?.forEach { part ->
            template.partList?.forEach { cacheTemplate ->
                if(cacheTemplate.id != part.id){
                    return@forEach
                }
                part.localCheckedHandClicked = cacheTemplate.localCheckedHandClicked
                part.localCheckedDefectId = cacheTemplate.localCheckedDefectId
                part.localCheckedDefectName = cacheTemplate.localCheckedDefectName
                part.localCheckedDefectColor = cacheTemplate.localCheckedDefectColor
                if (Utils.listIsValid(cacheTemplate.localDetectionList)
                    && Utils.listIsValid(part.localDetectionList)) {
                    var i = 0
                    cacheTemplate.localDetectionList?.forEach { cacheDetection ->
                        if (i < part.localDetectionList!!.size) {
                            part.localDetectionList!![i].paintThickness = cacheDetection.paintThickness
                            part.localDetectionList!![i].materialName = cacheDetection.materialName
                            part.localDetectionList!![i].localColor = getRecordColor(cacheDetection.paintThickness)
                        }
                        i++
                    }
                }
            }
        }

        mNav?.loadComplete()
    }

    /**
     * Runs only when no usable cache exists, after the template and its slots are in place.
     */
    private fun getServerDetectionData() = launchUI {
        if (template == null
            || !Utils.listIsValid(template?.partList)) {
            mNav?.loadComplete()
            return@launchUI
        }
        val response = repository.getAutoPartDetection(
            this@DeviceListVM.applyData?.appId,
            this@DeviceListVM.applyData?.groupId,
            this@DeviceListVM.applyData?.institutionId,
            this@DeviceListVM.applyData?.sourceId
        )
        val recordList = response?.data as? AutoPartTemplateRecord
        if (recordList == null) {
            mNav?.loadComplete()
            return@launchUI
        }
        if (!Utils.listIsValid(recordList.partList)) {
            mNav?.loadComplete()
            return@launchUI
        }
        template?.partList?.forEach { part ->
            recordList.partList?.forEach { record ->
                if(record.id != part.id){
                    return@forEach
                }
                // A handClicked of 1 means checked; any other value clears the flag.
                part.localCheckedHandClicked = Utils.toNumeric(record.handClicked) == 1
                part.localCheckedDefectId = record.defectId
                if (Utils.listIsValid(template?.defectList)) {
                    // run lets return@run stop the search at the first defect with a matching id.
                    // If none matches, the part keeps its earlier defect name.
                    run {
                        template?.defectList?.forEach { defect ->
                            if (defect.id == record.defectId) {
                                part.localCheckedDefectName = defect.name
                                return@run
                            }
                        }
                    }
                }
                part.localCheckedDefectColor = getWordColor(record.defectId)
                if (Utils.listIsValid(record.detectionList)
                    && Utils.listIsValid(part.localDetectionList)) {
                    var i = 0
                    // Copies readings by position, as the cache merge does; server readings beyond
                    // the slot count are ignored.
                    record.detectionList?.forEach { detection ->
                        if (i < part.localDetectionList!!.size) {
                            part.localDetectionList!![i].paintThickness = detection.paintThickness
                            part.localDetectionList!![i].materialName = detection.materialName
                            part.localDetectionList!![i].localColor = getRecordColor(detection.paintThickness)
                        }
                        i++
                    }
                }
            }
        }
        mNav?.loadComplete()
    }

    /**
     * Serializes the whole template, including the local selection and reading fields, so
     * loadCacheTemplateData can restore them later. Nothing is written without a context and a
     * valid key.
     */
    fun cacheTemplateData(){
        val templateDataKey = getTemplateDataKey();
        if(this.context != null) {
            if (Utils.stringIsValid(templateDataKey)) {
                SharedPreferencesUtils.removeData(this.context?.applicationContext, templateDataKey)
                SharedPreferencesUtils.putValue(this.context?.applicationContext, templateDataKey, JSON.toJSONString(template))
            }
        }
    }

    /**
     * Called by save after success, with the same guards as cacheTemplateData.
     */
    fun removeTemplateData(){
        val templateDataKey = getTemplateDataKey();
        if(this.context != null
            && Utils.stringIsValid(templateDataKey)){
            SharedPreferencesUtils.removeData(this.context?.applicationContext, templateDataKey)
        }
    }

    /**
     * Uses the same thickness bands as getMaxWord but returns ints. The 70 to 150 band and
     * negative values both give -1, and exactly 0 gives -2.
     */
    fun getMaxDefectImg(maxPaintThickness: Double): Int {
        return if (maxPaintThickness >= 250) {
            3
        } else if (maxPaintThickness < 250 && maxPaintThickness >= 150) {
            2
        }else if (maxPaintThickness < 150 && maxPaintThickness >= 70) {
           -1
        } else if (maxPaintThickness < 70 && maxPaintThickness > 0) {
            4
        }else if (maxPaintThickness == 0.0) {
            -2
        }else -1
    }

}
