/*
 * Shows each AutoPartDetection's paint thickness as text, formatted by
 * activity.removeEndZeroOfDecimals with "-" as the placeholder. It tints both the tag and the text
 * with the record's localColor. Both colors are set on every path, so recycled rows never keep
 * stale colors.
 */
package com.beldetor.detection.ycjc.ui.device

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldetor.detection.ycjc.data.entity.AutoPartDetection
import com.beldetor.detection.ycjc.detection.R
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TopPartRecordAdapter(
    private val activity: DeviceListActivity,
    layout: Int,
    list: ArrayList<AutoPartDetection>
) : BaseQuickAdapter<AutoPartDetection, BaseViewHolder>(layout, list) {
    override fun convert(holder: BaseViewHolder, item: AutoPartDetection) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = activity.removeEndZeroOfDecimals(item.paintThickness, "-")

        if (Utils.stringIsValid(item.localColor)) {
            // Both colors are parsed inside one try. If localColor is malformed, the first
            // parseColor throws, and the catch resets the tag and the text together, so they never
            // end up with different colors.
            try {
                holder.setBackgroundColor(R.id.viewTag, Color.parseColor(item.localColor))
                tvName.setTextColor(Color.parseColor(item.localColor))
            } catch (e: Exception) {
                holder.setBackgroundColor(R.id.viewTag, ContextCompat.getColor(activity, R.color.ycjc_part_top_record_line_normal))
                tvName.setTextColor(ContextCompat.getColor(activity, R.color.ycjc_part_top_record_word_normal))
            }
        } else {
            holder.setBackgroundColor(R.id.viewTag, ContextCompat.getColor(activity, R.color.ycjc_part_top_record_line_normal))
            tvName.setTextColor(ContextCompat.getColor(activity, R.color.ycjc_part_top_record_word_normal))
        }
    }
}
