/*
 * Binds each AutoPartDefect to a row that shows only its name, using DeviceListActivity as the
 * context for resource color lookups.
 */
package com.beldetor.detection.ycjc.ui.device

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldetor.detection.ycjc.data.entity.AutoPartDefect
import com.beldetor.detection.ycjc.detection.R
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DefectAdapter(
    private val activity: DeviceListActivity,
    layout: Int,
    list: ArrayList<AutoPartDefect>
) : BaseQuickAdapter<AutoPartDefect, BaseViewHolder>(layout, list) {
    override fun convert(holder: BaseViewHolder, item: AutoPartDefect) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = Utils.toString(item.name)
        // Text color and background are set on every bind, so a recycled row always gets this same
        // style, whatever it showed before.
        tvName.setTextColor(ContextCompat.getColor(activity, R.color.ycjc_title_nav))
        tvName.setBackgroundResource(R.drawable.ycjc_bg_fff_border1_e9e9e9_c8)
    }
}
