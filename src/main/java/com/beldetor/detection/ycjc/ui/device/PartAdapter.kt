/*
 * Renders each AutoPart as a row whose style depends on whether it is the activity's current part,
 * and shows the part's chosen defect name in the defect's color. For each part it also hands a
 * nested record list to the activity to fill. The selection is read from activity.currentPartItem
 * on every bind, so rows only change style after the activity refreshes this adapter.
 */
package com.beldetor.detection.ycjc.ui.device

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.detection.ycjc.data.entity.AutoPart
import com.beldetor.detection.ycjc.detection.R
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PartAdapter(
    private val activity: DeviceListActivity,
    layout: Int,
    list: ArrayList<AutoPart>
) : BaseQuickAdapter<AutoPart, BaseViewHolder>(layout, list) {
    override fun convert(holder: BaseViewHolder, item: AutoPart) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvDefectName = holder.getView<TextView>(R.id.tvDefectName)
        // Parts are matched by id, not by reference; when there is no current part, no row is
        // checked.
        val isChecked = if (activity.currentPartItem == null) false else (activity.currentPartItem!!.id == item.id)

        tvName.text = Utils.toString(item.name)
        tvName.setTextColor(ContextCompat.getColor(activity, if (isChecked) R.color.ycjc_white else R.color.ycjc_title_nav))
        holder.setText(R.id.tvDefectName, Utils.toString(item.localCheckedDefectName, "- -"))
        try {
            // A selected row always uses white. Otherwise parseColor throws on a malformed color
            // string, and the catch falls back to the title color.
            tvDefectName.setTextColor(if (isChecked) ContextCompat.getColor(activity, R.color.ycjc_white) else Color.parseColor(item.localCheckedDefectColor))
        } catch (e: Exception) {
            tvDefectName.setTextColor(ContextCompat.getColor(activity, R.color.ycjc_title_nav))
        }

        holder.setBackgroundRes(
            R.id.llContent,
            if (isChecked) R.drawable.ycjc_bg_327fff_border_none_c8 else R.drawable.ycjc_bg_f3f5f7_border_none_c8
        )

        //初始化部件检测记录清单
        activity.initPartRecordAdapter(holder.getView<RecyclerView>(R.id.recyclerPartRecord), item.localDetectionList ?: arrayListOf())
    }
}
