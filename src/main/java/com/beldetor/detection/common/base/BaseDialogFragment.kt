/*
 * Base dialog whose subclasses give a layout id in getContentView. Once the view exists, they read
 * their arguments in initData and then find and fill their views in bindView, always in that
 * order. findViewById searches the view inflated in onCreateView.
 */
package com.beldetor.detection.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 对话框基类：子类给出布局，先 initData（读参数）再 bindView（找控件、填数据）
 */
abstract class BaseDialogFragment : DialogFragment() {

    private var rootView: View? = null

    protected abstract fun getContentView(): Int

    protected abstract fun initData()

    protected abstract fun bindView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        rootView = inflater.inflate(getContentView(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        bindView()
    }

    fun findViewById(id: Int): View? {
        // Returns null before onCreateView has run or when the id is not in the inflated layout.
        return rootView?.findViewById(id)
    }
}
