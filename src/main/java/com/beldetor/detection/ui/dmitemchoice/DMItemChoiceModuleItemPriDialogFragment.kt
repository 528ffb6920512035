/*
 * A dialog listing component and defect name pairs for one module item of a template on a car.
 * newInstance packs the arguments into a Bundle, and initData copies them into fields. bindView
 * then finds the views, builds the adapter and fills it from UserUtils.getTemplateCarDataPri.
 * bindView reads the fields that initData sets, so initData has to run first for the title and
 * lookup to use the passed values.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.detection.R
import com.beldetor.detection.common.base.BaseDialogFragment
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemPri
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DMItemChoiceModuleItemPriDialogFragment : BaseDialogFragment() {
    private var templateCode: String? = null
    private var carId: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null
    private var itemName: String? = null

    private lateinit var tvTitle: TextView
    private lateinit var ivClose: ImageView
    private lateinit var recyclerView: RecyclerView

    private lateinit var priItemAdapter: BaseQuickAdapter<DetectionTemplateModuleItemPri, BaseViewHolder>

    companion object {
        // Stores the five values under string keys that initData reads back, so the key spellings
        // must match on both sides.
        fun newInstance(templateCode: String, carId: String, moduleCode: String, itemCode: String, itemName: String): DMItemChoiceModuleItemPriDialogFragment {
            val bundle = Bundle().apply {
                putString("templateCode", templateCode)
                putString("carId", carId)
                putString("moduleCode", moduleCode)
                putString("itemCode", itemCode)
                putString("itemName", itemName)
            }
            val fragment = DMItemChoiceModuleItemPriDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_dm_item_choice_module_item_pri
    }

    override fun initData() {
        // Each field is assigned only when its key is present; a missing key leaves that field
        // null.
        arguments?.apply {
            if (this.containsKey("templateCode")) {
                templateCode = this.getString("templateCode")
            }
            if (this.containsKey("carId")) {
                carId = this.getString("carId")
            }
            if (this.containsKey("moduleCode")) {
                moduleCode = this.getString("moduleCode")
            }
            if (this.containsKey("itemCode")) {
                itemCode = this.getString("itemCode")
            }
            if (this.containsKey("itemName")) {
                itemName = this.getString("itemName")
            }
        }
    }

    override fun bindView() {
        tvTitle = findViewById(R.id.tvTitle) as TextView
        ivClose = findViewById(R.id.ivClose) as ImageView
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView

        // The close icon only dismisses the dialog; nothing is saved here.
        tvTitle.text = Utils.toString(itemName)
        ivClose.setOnClickListener { dismiss() }

        //init Adapter
        initAdapter()

        //加载缺陷
        priItemAdapter.replaceData(getModuleItemPri(Utils.toString(templateCode), Utils.toString(carId), Utils.toString(moduleCode), Utils.toString(itemCode)))
    }

    /**
     * Builds an adapter that starts empty and shows component_name as the title and defect_name as
     * the intro on each row. It must run before priItemAdapter is touched, because reading the
     * lateinit property earlier throws UninitializedPropertyAccessException.
     */
    private fun initAdapter() {
        //Adapter
        priItemAdapter = object : BaseQuickAdapter<DetectionTemplateModuleItemPri, BaseViewHolder>(R.layout.item_detection_choice_module_item_pri, mutableListOf()) {
            // The item parameter is nullable in this override, so both fields are read with safe
            // calls.
            override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItemPri?) {
                holder.setText(R.id.tvTitle, Utils.toString(item?.component_name))
                holder.setText(R.id.tvIntro, Utils.toString(item?.defect_name))
            }
        }

        //列表显示
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Needs recyclerView to be assigned already, which bindView does before calling
        // initAdapter.
        recyclerView.adapter = priItemAdapter

    }

    /**
     * Forwards the four lookup keys, already converted to non-null strings by bindView, straight
     * to UserUtils with no caching.
     */
    private fun getModuleItemPri(templateCode: String, carId: String, moduleCode: String, itemCode: String): ArrayList<DetectionTemplateModuleItemPri> {
        return UserUtils.getTemplateCarDataPri(templateCode, carId, moduleCode, itemCode)
    }
}
