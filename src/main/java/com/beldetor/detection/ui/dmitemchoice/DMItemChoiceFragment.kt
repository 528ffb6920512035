/*
 * Fragment that lists the items of one module of a car's detection template and lets the user pick
 * one. newInstance stores car, template, module and item codes in the arguments. initView reads
 * them, observes the view model, builds the adapter and starts loading only when carId and
 * templateCode are valid. When loading ends it finds the module whose code matches moduleCode,
 * checks the item matching itemCode and hands that module's item list to the adapter. A click
 * moves the check and passes the item to the OnChangeListener, but only once one has been set.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.detection.R
import com.beldetor.detection.common.base.BaseViewModelFragment
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.library.util.Utils

class DMItemChoiceFragment : BaseViewModelFragment<DMItemChoiceVM>() {

    /**
     * These stay null until initView copies them from the arguments; a missing key leaves its
     * field null.
     */
    private var carId: String? = null
    private var templateCode: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: DMItemChoiceAdapter
    private var mListener: OnChangeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_dm_item_choice
    }

    override fun setBind(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
    }

    override fun initView() {

        val bundle = this.arguments
        if (bundle != null) {

            if (bundle.containsKey("carId")) {
                carId = bundle.getString("carId")
            }

            if (bundle.containsKey("templateCode")) {
                templateCode = bundle.getString("templateCode")
            }

            if (bundle.containsKey("moduleCode")) {
                moduleCode = bundle.getString("moduleCode")
            }

            if (bundle.containsKey("itemCode")) {
                itemCode = bundle.getString("itemCode")
            }
        }

        // Messages from the view model are shown as toasts; null values are skipped.
        viewModel.snackbarText.observe(this, Observer<String> { text ->
            if (text != null) {
                Utils.toast(activity, text)
            }
        })

        // The list is rebuilt only when loading turns false; the true emission does nothing.
        viewModel.dataLoading.observe(this, Observer<Boolean> { aBoolean ->
            if (!aBoolean!!) {
                var moduleData: MutableList<DetectionTemplateModuleItem>? = null

                // Mark the selected item in every module matching moduleCode; the last match supplies the list
                if (Utils.listIsValid(viewModel.templateCarData?.list)) {
                    for (item in viewModel.templateCarData!!.list!!) {
                        if (Utils.toString(item.code) == Utils.toString(moduleCode)) {
                            // Every sub-item is assigned, so a flag left set by an earlier pass is
                            // cleared unless its code matches; if itemCode is invalid, the old
                            // flags stay.
                            if (Utils.listIsValid(item.list) && Utils.stringIsValid(itemCode)) {
                                for (subItem in item.list!!) {
                                    subItem.localChecked = Utils.toString(subItem.code) == Utils.toString(itemCode)
                                }
                            }

                            moduleData = item.list
                        }
                    }
                }

                // When no module matches, an empty list is set, so stale rows are cleared instead
                // of left showing.
                if (Utils.listIsValid(moduleData)) {
                    adapter.replaceData(moduleData!!)
                } else {
                    adapter.replaceData(ArrayList())
                }
            }
        })

        // The adapter is built before start() so that the dataLoading observer has an adapter to
        // fill.
        initAdapter()

        if (Utils.stringIsValid(carId) && Utils.stringIsValid(templateCode)) {
            // moduleCode may be null here, so it goes through Utils.toString before being passed.
            viewModel.start(templateCode!!, carId!!, Utils.toString(moduleCode))
        }
    }

    override fun initData() {

    }

    override fun providerVMClass(): Class<DMItemChoiceVM> {
        return DMItemChoiceVM::class.java
    }

    /**
     * The adapter starts empty, and rows arrive only through replaceData.
     */
    private fun initAdapter() {
        adapter = DMItemChoiceAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // The lambda's adapter parameter shadows the field, hence the qualified this@ references;
        // with no listener set, a click does not move the check either.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (mListener != null) {
                this@DMItemChoiceFragment.adapter.choice(position)

                val item = this@DMItemChoiceFragment.adapter.getItem(position)

                // The listener receives the same object whose localChecked was just set to true.
                mListener!!.change(item)
            }
        }
    }

    fun setOnChangeListener(listener: OnChangeListener) {
        this.mListener = listener
    }

    /**
     * Callback to the host for the item the user tapped.
     */
    interface OnChangeListener {
        fun change(item: DetectionTemplateModuleItem)
    }

    companion object {

        /**
         * The bundle keys must match those read in initView, or the fragment starts with null
         * codes and never loads.
         */
        fun newInstance(carId: String, templateCode: String, moduleCode: String, itemCode: String): DMItemChoiceFragment {
            val bundle = Bundle()
            bundle.putString("carId", carId)
            bundle.putString("templateCode", templateCode)
            bundle.putString("moduleCode", moduleCode)
            bundle.putString("itemCode", itemCode)

            val fragment = DMItemChoiceFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    fun reLoad(carId: String, templateCode: String, moduleCode: String, itemCode: String) {
    }
}
