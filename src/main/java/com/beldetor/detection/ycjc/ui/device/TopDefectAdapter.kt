package com.beldetor.detection.ycjc.ui.device

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.beldetor.detection.ycjc.data.entity.AutoPartDefect
import com.beldetor.detection.ycjc.detection.R
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TopDefectAdapter(
    layout: Int,
    list: ArrayList<AutoPartDefect>
) : BaseQuickAdapter<AutoPartDefect, BaseViewHolder>(layout, list) {

    override fun convert(holder: BaseViewHolder, item: AutoPartDefect) {
        val viewColor = holder.getView<View>(R.id.viewColor)
        val tvName = holder.getView<TextView>(R.id.tvName)

        // An invalid imgColor is logged and the swatch is cleared, so it does not keep the background
        // the recycled view had before.
        try {
            viewColor.setBackgroundColor(
                Color.parseColor(item.imgColor)
            )
        } catch (e: Exception) {
            viewColor.setBackgroundColor(Color.TRANSPARENT)
            e.printStackTrace()
        }

        tvName.text = Utils.toString(item.name)
    }
}
