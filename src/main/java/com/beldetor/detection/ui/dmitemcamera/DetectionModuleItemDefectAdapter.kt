/*
 * Binds each DetectionTemplateModuleItemDefect to an item_detection_module_item_defect row; only
 * tvTitle is filled, with the item's name passed through Utils.toString.
 */
package com.beldetor.detection.ui.dmitemcamera

import com.beldetor.detection.R
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DetectionModuleItemDefectAdapter(data: List<DetectionTemplateModuleItemDefect>) :
    BaseQuickAdapter<DetectionTemplateModuleItemDefect, BaseViewHolder>(R.layout.item_detection_module_item_defect, data) {

    override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItemDefect) {
        holder.setText(R.id.tvTitle, Utils.toString(item.name))
    }
}
