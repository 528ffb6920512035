/*
 * Binds each DetectionTemplateModuleItem into a row whose background, title colour, right-side
 * status icon and intro line reflect its selection, photo, save and pri-defect state. The state
 * that convert reads (modulePriList, isResultFragment, curItemIsChange, curItemHasImgDefect) is
 * set from outside through plain setters that do not redraw anything, so callers must refresh the
 * list themselves or go through choice. choice marks the rows matching a module and item code as
 * localChecked, clears all others and rebinds every row. During binding, getPriDefect finds the
 * pri entry for a row by matching its m_code and code against model_code and component_code.
 */
package com.beldetor.detection.ui.dmitemcamera

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.beldetor.detection.R
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemPri
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DetectionModuleItemAdapter(data: List<DetectionTemplateModuleItem>) :
    BaseQuickAdapter<DetectionTemplateModuleItem, BaseViewHolder>(R.layout.item_detection_module_item, data) {

    /**
     * Source for getPriDefect; when it is null or empty, no row gets a pri icon variant or an
     * intro line.
     */
    private var modulePriList: ArrayList<DetectionTemplateModuleItemPri>? = null
    private var isOpenCamera: Int = 0
    /**
     * Read only for the checked row, and only when isResultFragment is false; curItemHasImgDefect
     * then picks between the error icon and the pri icon or no icon.
     */
    private var curItemIsChange: Boolean = false
    private var curItemHasImgDefect: Boolean = false

    /**
     * When true, the checked row always shows an error icon, whatever its photo or save state.
     */
    private var isResultFragment: Boolean = false

    public fun getModulePriList(): ArrayList<DetectionTemplateModuleItemPri>? {
        return modulePriList
    }

    public fun setModulePriList(modulePriList: ArrayList<DetectionTemplateModuleItemPri>?) {
        this.modulePriList = modulePriList
    }

    public fun isOpenCamera(): Int {
        return isOpenCamera
    }

    public fun setOpenCamera(isOpenCamera: Int) {
        this.isOpenCamera = isOpenCamera
    }

    public fun getCurItemIsChange(): Boolean {
        return curItemIsChange
    }

    public fun setCurItemIsChange(curItemIsChange: Boolean) {
        this.curItemIsChange = curItemIsChange
    }

    public fun getCurItemHasImgDefect(): Boolean {
        return curItemHasImgDefect
    }

    public fun setCurItemHasImgDefect(curItemHasImgDefect: Boolean) {
        this.curItemHasImgDefect = curItemHasImgDefect
    }

    public fun isResultFragment(): Boolean {
        return isResultFragment
    }

    public fun setResultFragment(isResultFragment: Boolean) {
        this.isResultFragment = isResultFragment
    }

    override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItem) {
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvIntro = holder.getView<TextView>(R.id.tvIntro)

        // The string resource must equal "1" to switch the error and success icons to their _pri
        // variants; the plain defect_pri icon does not depend on it.
        val isOpenFuJian =
            Utils.toString(mContext.getString(R.string.detection_open_fu_jian)) == "1"
        // Looked up once per bind and reused for the icon choice and for tvIntro visibility.
        val itemPri = getPriDefect(item.m_code, item.code)

        // Passing 0 removes the background so a recycled view does not keep the selected look.
        llContent.setBackgroundResource(if (item.localChecked) R.drawable.detection_bg_item_selected else 0)

        // 补充文本内容
        tvTitle.text = Utils.toString(item.name)
        tvTitle.setTextColor(
            ContextCompat.getColor(
                mContext,
                if (item.localChecked) R.color.detection_item_txt_black else
                    R.color.detection_item_txt_white
            )
        )

        // 上传拍照状态图标
        var rightDrawable: Drawable? = null
        // The branches are tried in order: checked in result mode, then checked with a pending
        // change, then the stored photo and save state for all other rows.
        if (item.localChecked && isResultFragment) {
            rightDrawable = ContextCompat.getDrawable(
                mContext, if (isOpenFuJian && itemPri != null) R.mipmap.detection_item_defect_error_pri
                else R.mipmap.detection_item_defect_error
            )
        } else if (item.localChecked && curItemIsChange) {
            // For example, a checked row with curItemIsChange true and curItemHasImgDefect false
            // shows defect_pri if a pri entry matches, otherwise no icon.
            rightDrawable = if (curItemHasImgDefect)
                ContextCompat.getDrawable(
                    mContext, if (isOpenFuJian && itemPri != null) R.mipmap.detection_item_defect_error_pri
                    else R.mipmap.detection_item_defect_error
                ) else {
                if (itemPri != null) ContextCompat.getDrawable(
                    mContext,
                    R.mipmap.detection_item_defect_pri
                ) else null
            }
        } else {
            // Photos take precedence over is_save, so a row with images shows the error icon even
            // when it is saved.
            if (Utils.listIsValid(item.listimg)) {
                // 有拍过照
                rightDrawable = ContextCompat.getDrawable(
                    mContext, if (isOpenFuJian && itemPri != null) R.mipmap.detection_item_defect_error_pri
                    else R.mipmap.detection_item_defect_error
                )
            } else {
                // is_save is read as a number, and only 1 counts as saved and shows the success
                // icon.
                if (Utils.toNumeric(item.is_save) == 1) {
                    // 已保存，显示成功图标
                    rightDrawable = ContextCompat.getDrawable(
                        mContext, if (isOpenFuJian && itemPri != null) R.mipmap.detection_item_defect_success_pri
                        else R.mipmap.detection_item_defect_success
                    )
                } else {
                    // 缺陷提示图标
                    rightDrawable = if (itemPri != null) ContextCompat.getDrawable(
                        mContext,
                        R.mipmap.detection_item_defect_pri
                    ) else null
                }
            }
        }

        // Setting a null drawable is needed so a recycled row drops any icon from its previous
        // item.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)

        // Visible only when a pri entry matched and its is_serious_defect is above zero; a null
        // value hides the line.
        tvIntro.visibility =
            if (itemPri != null && itemPri.is_serious_defect?.let { it > 0 } == true) View.VISIBLE else View.GONE
        tvIntro.text = "影响骨架等级"
    }

    private fun getPriDefect(
        modelCode: String?,
        itemCode: String?
    ): DetectionTemplateModuleItemPri? {
        // Blank codes or no pri list mean no match, so the row falls back to its non-pri icons.
        if (TextUtils.isEmpty(modelCode) || TextUtils.isEmpty(itemCode) || modulePriList.isNullOrEmpty()) return null

        // 优先返回严重缺陷，否则返回最后一个匹配项
        var result: DetectionTemplateModuleItemPri? = null
        for (pri in modulePriList!!) {
            if (Utils.toString(modelCode) == Utils.toString(pri.model_code) && Utils.toString(
                    itemCode
                ) == Utils.toString(pri.component_code)
            ) {
                // Only a value of exactly 1 returns early; otherwise the latest match wins.
                // Matches [A(0), B(1), C(0)] give B, and [A(0), C(0)] give C.
                if (pri.is_serious_defect == 1) return pri
                else result = pri
            }
        }

        return result
    }

    public fun choice(moduleCode: String, itemCode: String) {
        // Invalid codes return before the loop, so the current selection stays as it is.
        if (!Utils.stringIsValid(moduleCode)
            || !Utils.stringIsValid(itemCode)
        ) return

        // Every row is rewritten, so all rows matching both codes become checked and every other
        // row is cleared.
        for (data in data) {
            if (Utils.toString(data.m_code) == Utils.toString(moduleCode) &&
                Utils.toString(data.code) == Utils.toString(itemCode)
            ) {
                // 目标状态
                data.localChecked = true
            } else {
                data.localChecked = false
            }
        }
        // A full refresh is used because any row's checked state may have changed.
        notifyDataSetChanged()
    }
}
