/*
 * Binds each module item to a row with its name, an orange check on the item whose localChecked
 * flag is set, and a right-hand status icon. choice() rewrites localChecked across the whole list
 * so that only the chosen item is flagged, then redraws every row.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldetor.detection.R
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DMItemChoiceAdapter(data: MutableList<DetectionTemplateModuleItem>) : BaseQuickAdapter<DetectionTemplateModuleItem, BaseViewHolder>(R.layout.item_dm_item_choice, data) {

    override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItem) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val ivCheck = holder.getView<ImageView>(R.id.ivCheck)

        tvTitle.setText(Utils.toString(item.name))


        // Both branches set visibility and colour because rows are recycled, so a row must not
        // keep the check from an item it showed before.
        if (item.localChecked) {
            ivCheck.visibility = View.VISIBLE
            ivCheck.setImageResource(R.mipmap.right_orange)
            tvTitle.setTextColor(mContext.resources.getColor(R.color.font_color_orange))
        } else {
            ivCheck.visibility = View.GONE
            tvTitle.setTextColor(mContext.resources.getColor(R.color.font_color_gray))
        }


        // A list that Utils.listIsValid accepts in localSelectedList takes priority and shows the
        // error icon even when is_save is 1; only when it is not accepted does is_save of 1 show
        // the success icon; otherwise no icon.
        var drawableRight: Drawable? = null
        if (Utils.listIsValid(item.localSelectedList)) {
            drawableRight = ContextCompat.getDrawable(mContext, R.mipmap.detection_item_defect_error)
        } else if (Utils.toNumeric(item.is_save) == 1) {
            drawableRight = ContextCompat.getDrawable(mContext, R.mipmap.detection_item_defect_success)
        }
        // Passing a null drawable clears an icon left on a recycled row.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
    }

    /**
     * Positions outside 0 until size leave all flags untouched; for example, position 2 in four
     * items sets the third true and the other three false.
     */
    fun choice(position: Int) {
        if (Utils.listIsValid(data) && position < data!!.size && position >= 0) {
            var i = 0
            for (item in data) {
                item.localChecked = i == position
                i++
            }
            notifyDataSetChanged()
        }
    }
}
