/*
 * Draws each AutoPartDetection as a grid cell with a colored tag and toggles its separators by
 * grid position. The column count comes from activity.partRecordGridCount, which must be non-zero
 * because it is used as a divisor.
 */
package com.beldetor.detection.ycjc.ui.device

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.beldetor.detection.ycjc.data.entity.AutoPartDetection
import com.beldetor.detection.ycjc.detection.R
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PartRecordAdapter(
    list: ArrayList<AutoPartDetection>,
    private val activity: DeviceListActivity,
    layout: Int
) : BaseQuickAdapter<AutoPartDetection, BaseViewHolder>(
    layout, list
) {
    override fun convert(holder: BaseViewHolder, item: AutoPartDetection) {
        // The condition is true for cells below the first row: with 4 columns, positions 0–3 give
        // false and position 4 onward gives true.
        holder.setGone(
            R.id.viewTopSplit,
            holder.layoutPosition >= activity.partRecordGridCount
        )
        // (position + 1) % count is 0 only for the last cell in each row: with 4 columns that is
        // positions 3, 7, 11 and so on.
        holder.setGone(
            R.id.viewRightSplit,
            (holder.layoutPosition + 1) % activity.partRecordGridCount != 0
        )

        // A blank color and a color that cannot be parsed both fall back to the normal record
        // color, so a recycled cell never keeps an earlier tag color.
        if (Utils.stringIsValid(item.localColor)) {
            try {
                holder.setBackgroundColor(R.id.viewTag, Color.parseColor(item.localColor))
            } catch (e: Exception) {
                holder.setBackgroundColor(R.id.viewTag, ContextCompat.getColor(activity, R.color.ycjc_part_record_normal))
            }
        } else {
            holder.setBackgroundColor(R.id.viewTag, ContextCompat.getColor(activity, R.color.ycjc_part_record_normal))
        }
    }
}
