/*
 * This dialog lets the user pick defects for one check item. newInstance packs the codes and name
 * into arguments, initData copies them into fields, and bindView uses those fields to load the
 * module from UserUtils and list the item's defects. A tap toggles a defect's localChecked flag.
 * Each button sends the checked defects to the host through OnCallback with its own combination of
 * flags.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.detection.R
import com.beldetor.detection.common.base.BaseDialogFragment
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.library.util.Utils

/**
 * 勾选项的缺陷选择对话框：列出检测项的缺陷，点选切换勾选；
 * "保存" 提交当前项，"下一项" 提交后进入下一项，关闭时仅把勾选写入本地缓存。
 */
class DMItemChoiceModuleItemDialogFragment : BaseDialogFragment() {
    private var templateCode: String? = null
    private var carId: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null
    private var itemName: String? = null

    /**
     * Optional: without a callback, submit builds the list and sends it nowhere.
     */
    private var onCallback: OnCallback? = null
    private lateinit var defectAdapter: DMItemChoiceDefectAdapter

    interface OnCallback {
        /**
         * Close sends (false, false, true), Save sends (true, false, false) and Next sends (true,
         * true, false).
         */
        fun onSubmit(needSubmit: Boolean, goNextItem: Boolean, isChangeCache: Boolean, templateCode: String?, carId: String?,
                     moduleCode: String?, itemCode: String?, selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>)
    }

    companion object {
        /**
         * All five arguments are non-null here, but initData reads them back as nullable strings.
         */
        fun newInstance(templateCode: String, carId: String, moduleCode: String, itemCode: String, itemName: String): DMItemChoiceModuleItemDialogFragment {
            val bundle = Bundle().apply {
                putString("templateCode", templateCode)
                putString("carId", carId)
                putString("moduleCode", moduleCode)
                putString("itemCode", itemCode)
                putString("itemName", itemName)
            }
            val fragment = DMItemChoiceModuleItemDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setOnCallback(onCallback: OnCallback) {
        this.onCallback = onCallback
    }

    override fun getContentView(): Int {
        return R.layout.fragment_dm_item_choice_module_item
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, so the dialog fills the width and wraps
        // its height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initData() {
        arguments?.apply {
            templateCode = getString("templateCode")
            carId = getString("carId")
            moduleCode = getString("moduleCode")
            itemCode = getString("itemCode")
            itemName = getString("itemName")
        }
    }

    override fun bindView() {
        (findViewById(R.id.tvTitle) as TextView).text = Utils.toString(itemName)

        // 缺陷及本地已勾选状态
        val module = UserUtils.getDetectionTemplateModule(Utils.toString(templateCode), Utils.toString(moduleCode), Utils.toString(carId))
        // Codes are compared as strings after Utils.toString; when no module or item matches, the
        // grid starts empty.
        val item = module?.list?.firstOrNull { Utils.toString(it.code) == Utils.toString(itemCode) }
        defectAdapter = DMItemChoiceDefectAdapter(item?.list ?: arrayListOf())
        defectAdapter.setOnItemClickListener { _, _, position -> defectAdapter.check(position) }
        val rvDefectItems = findViewById(R.id.rvDefectItems) as RecyclerView
        // Three defects per row.
        rvDefectItems.layoutManager = GridLayoutManager(activity, 3)
        rvDefectItems.adapter = defectAdapter

        (findViewById(R.id.ivClose) as ImageView).setOnClickListener {
            // Only the close icon dismisses here; Save and Next leave dismissing to the host.
            submit(needSubmit = false, goNextItem = false, isChangeCache = true)
            dismiss()
        }
        findViewById(R.id.tvSave)?.setOnClickListener { submit(needSubmit = true, goNextItem = false, isChangeCache = false) }
        findViewById(R.id.tvNext)?.setOnClickListener { submit(needSubmit = true, goNextItem = true, isChangeCache = false) }
    }

    private fun submit(needSubmit: Boolean, goNextItem: Boolean, isChangeCache: Boolean) {
        // Copies the checked defects into a new list; for example, five defects with two checked
        // give a list of two, and none checked gives an empty list.
        val selected = ArrayList(defectAdapter.data.filter { it.localChecked })
        onCallback?.onSubmit(needSubmit, goNextItem, isChangeCache, templateCode, carId, moduleCode, itemCode, selected)
    }
}
