/*
 * Shows each defect as a tag whose colors follow its localChecked flag. A tap toggles that flag in
 * place on the shared item and redraws the row.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldetor.detection.R
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DMItemChoiceDefectAdapter(data: List<DetectionTemplateModuleItemDefect>) : BaseQuickAdapter<DetectionTemplateModuleItemDefect, BaseViewHolder>(R.layout.item_detection_module_item_choice_defect, data) {
    override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItemDefect) {
        val tvTag = holder.getView<TextView>(R.id.tvTag)

        tvTag.text = Utils.toString(item.name)

        // Checked items get orange text on an orange-bordered background. Unchecked items get
        // plain text on a gray-bordered white background.
        if (item.localChecked) {
            tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.font_color_orange))
            tvTag.setBackgroundResource(R.drawable.bg_feeddd_border_orange)
        } else {
            tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.font_color_blank))
            tvTag.setBackgroundResource(R.drawable.bg_white_border_gray_d3d3d3)
        }
    }

    /**
     * Flips localChecked of the item at position and redraws only that row. Invalid data, a
     * negative position or a position past the end is ignored, so a stale index does nothing.
     */
    fun check(position: Int) {
        if (Utils.listIsValid(data) && position < data.size && position >= 0) {
            val item = getItem(position)
            if (item != null) {
                item.localChecked = !item.localChecked
                notifyItemChanged(position)
            }
        }
    }
}
