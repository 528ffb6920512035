/*
 * Handles confirmation of an alert tied to one row: OK reads the item at the position given at
 * construction from the fragment's detectionItemAdapter and, when it exists with a valid code,
 * asks the listener to save and go to it.
 */
package com.beldetor.detection.ui.dmitemcamera

import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.library.util.Utils

class DetectionModuleResultFragmentItemAlertCallback(
    private var fragment: DetectionModuleResultFragment,
    private var position: Int
) :
    Utils.AlertFullCallback {
    override fun okAlert() {
        val item: DetectionTemplateModuleItem? =
            fragment.detectionItemAdapter.getItem(position)
        // The position is fixed when the callback is created, so if the list changes before OK is
        // pressed it may point at a different item or none.
        if (item == null || !Utils.stringIsValid(item.code)) return

        // 页面跳转
        fragment.mOnResultFragmentListener?.saveAndGoItem(item)
    }

    override fun cancelAlert() {
    }
}
