/*
 * Binds each detection template module to a list row, showing its name and a colour-coded status
 * line that combines the module's inspection state with any pre-check defects. Defect data comes
 * from modulePriList, which the row binder fills lazily through UserUtils using templateCode and
 * carId, so both should be set before rows bind. Once a non-empty list is cached, it is matched by
 * module code and reused for every later row.
 */
package com.beldetor.detection.ui.dm

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.beldetor.detection.R
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.detection.data.entity.detection.DetectionTemplateModulePri
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DetectionModuleAdapter(data: List<DetectionTemplateModule>) :
    BaseQuickAdapter<DetectionTemplateModule, BaseViewHolder>(R.layout.item_detection_module, data) {

    var templateCode: String? = null
    var carId: String? = null

    /**
     * Per-module pre-check results. While this is null or empty, getModulePirDefectCount tries to
     * reload it on each lookup, and assigning it directly skips that load.
     */
    var modulePriList: List<DetectionTemplateModulePri>? = null

    override fun convert(holder: BaseViewHolder, item: DetectionTemplateModule) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvValue = holder.getView<TextView>(R.id.tvValue)
        val tvTopLine = holder.getView<View>(R.id.tvTopLine)
        val tvBottomLine = holder.getView<View>(R.id.tvBottomLine)
        //隐藏顶部分割线
        tvTopLine.setVisibility(View.GONE)

        tvTitle.text = Utils.toString(item.name)

        var description = ""
        //是否开启附件检测
        var isOpenFuJian = false
        // The attachment-detection switch is read from a string resource rather than from item
        // data, so it is the same for every row; only the exact value "1" turns it on.
        if (Utils.toString(mContext.getString(R.string.detection_open_fu_jian)) == "1") {
            isOpenFuJian = true
        }
        //当前模块扫描出的异常信息
        val tempModulePri = getModulePirDefectCount(item.code)
        var defect_count = 0
        var hasDefect = false
        if (tempModulePri != null) {
            defect_count = tempModulePri.pir_defect_count
            // A matching record whose pir_defect_count is zero or less counts as having no defect,
            // so the defect text is left out.
            if (defect_count > 0) {
                hasDefect = true
            }
        }
        var isBone = ""
        // When is_serious_defect is above zero, a suffix saying frame parts are included is added;
        // it only appears alongside the defect count.
        if (tempModulePri != null && tempModulePri.is_serious_defect > 0) {
            isBone = "(含骨架部位)"
        }

        //状态：1-检测中 2-检测完毕 其他-未检测
        when (item.state) {
            1 -> {
                //检测中; 模块扫描，橙色：检测中
                var description = ""
                if (hasDefect) {
                    description = "预检" + defect_count + "项异常" + isBone
                }
                // defectLength marks where the red part ends. With no defect it is 0, so the red
                // and gray spans are empty and only the status turns orange. Example: 3 defects
                // give a 6-character prefix, then " - " and " 检测中" bring the text to 13
                // characters, coloured red 0–6, gray 6–9 and orange 9–13.
                val defectLength = description.length
                val sbDescription = StringBuilder()
                if (hasDefect) {
                    sbDescription.append("$description - ")
                }
                // The leading space is counted in the suffix length subtracted below, so changing
                // this literal means changing the span offsets to match.
                sbDescription.append(" 检测中")
                description = sbDescription.toString()
                //状态字符串设置不同颜色
                val spannableString = SpannableString(description)

                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0, defectLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#979797")),
                    defectLength, description.length - " 检测中".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF6600")),
                    description.length - " 检测中".length, description.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvValue.text = spannableString
            }

            2 -> {
                // With attachment detection on, a finished module keeps the same red/gray defect
                // prefix as state 1 and ends with a green completed label; with it off, only the
                // green label is shown and any defects are not mentioned.
                if (isOpenFuJian) {
                    var description = ""
                    if (hasDefect) {
                        description = "预检" + defect_count + "项异常" + isBone
                    }
                    val defectLength = description.length

                    val sbDescription = StringBuilder()
                    if (hasDefect) {
                        sbDescription.append("$description - ")
                    }
                    sbDescription.append(" 已检测")
                    description = sbDescription.toString()
                    //状态字符串设置不同颜色
                    val spannableString = SpannableString(description)

                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF0000")),
                        0, defectLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#979797")),
                        defectLength, description.length - " 已检测".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#34C759")),
                        description.length - " 已检测".length, description.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvValue.setText(spannableString)
                } else {
                    description = "已检测"
                    val spannableString = SpannableString(description)
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#34C759")),
                        0,
                        description.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvValue.setText(spannableString)
                }
            }

            else -> {
                description = "未检测"
                // Without defects the row shows gray not-inspected text; with defects, that text
                // is replaced entirely by the red defect summary.
                if (!hasDefect) {
                    //未预检到异常时灰色提示
                    val spannableString = SpannableString(description)
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#979797")),
                        0, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvValue.setText(spannableString)
                } else {
                    //状态字符串设置异常颜色
                    description = "预检" + defect_count + "项异常" + isBone
                    val spannableString = SpannableString(description)
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF0000")),
                        0, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvValue.setText(spannableString)
                }
            }
        }
    }

    private fun getModulePirDefectCount(modelCode: String?): DetectionTemplateModulePri? {
        // A null or empty code never matches and returns before any loading is tried.
        if (modelCode.isNullOrEmpty()) return null

        if (modulePriList.isNullOrEmpty()) {
            // Loading needs both templateCode and carId; without them the lookup finds nothing.
            if (!templateCode.isNullOrEmpty() && !carId.isNullOrEmpty()) {
                modulePriList =
                    UserUtils.getTemplateCarDataPri(Utils.toString(templateCode), Utils.toString(carId))
            }
        }
        if (!modulePriList.isNullOrEmpty()) {
            // Returns the first record whose model_code equals the code, so later duplicates are
            // ignored.
            for (tempModulePri in modulePriList!!) {
                if (Utils.toString(modelCode) == tempModulePri.model_code) {
                    return tempModulePri
                }
            }
        }

        return null
    }
}
