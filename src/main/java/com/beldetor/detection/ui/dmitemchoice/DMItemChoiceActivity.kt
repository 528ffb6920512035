/*
 * Shows the detection items of one module as a two-column grid, lets the user record defects for a
 * tapped item in a dialog, and moves on to the next item after a save. bindView reads the
 * template, car and module codes from the launching intent, observes the view model and asks it to
 * load; when loading ends, the title and list are refilled. A tapped item's codes are copied into
 * activity fields that openItemDialog and goNextItem read. The dialog's submit goes through
 * saveAndSubmit to the view model, and saveAndSubmitSuccess or saveAndSubmitFail report the
 * outcome. goNextItem then reopens this screen, starts a new one, or opens the camera screen.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.detection.R
import com.beldetor.detection.common.base.CommonBaseActivity
import com.beldetor.detection.common.utils.AMapUtils
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.common.view.ActivityHeaderHelper
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.detection.databinding.ActivityDetectionModuleItemChoiceBinding
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleItemActivity
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DMItemChoiceActivity : CommonBaseActivity<ActivityDetectionModuleItemChoiceBinding, DMItemChoiceVM>(),DMItemChoiceNav {

    /**
     * templateCode and carId are set only from the intent; moduleCode starts from the intent but
     * is overwritten by the tapped or next item's m_code, and itemCode and itemName are set only
     * by an item tap or by goNextItem.
     */
    private var templateCode: String? = null
    private var carId: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null
    private var itemName: String? = null

    /**
     * Created once in initLayout; in this file it is shown only by saveAndSubmit, when a submit
     * actually goes out.
     */
    private var loadingDialog: LoadingDialog? = null

    private var tvTitle: TextView? = null
    private lateinit var rvDetectionItems: RecyclerView
    private var itemAdapter: BaseQuickAdapter<DetectionTemplateModuleItem, BaseViewHolder>? = null
    /**
     * Code of the highlighted item; convert compares every bound item against it, so it must be
     * followed by notifyDataSetChanged to repaint.
     */
    var clickItemCode: String? = null

    /**
     * Rebuilt on every openItemDialog call and dropped after a successful save; onActivityResult
     * forwards results to it while it is set.
     */
    private var choiceModuleItemDialog: DMItemChoiceModuleItemDialogFragment? = null
    private var choiceModuleItemPriDialog: DMItemChoiceModuleItemPriDialogFragment? = null


    override fun getContentView(): Int {
        return R.layout.activity_detection_module_item_choice
    }

    override fun providerVMClass(): Class<DMItemChoiceVM> {
        return DMItemChoiceVM::class.java
    }

    override fun bindView(savedInstanceState: Bundle?) {
        // Passes this activity to the view model before any observer or load is set up.
        viewModel?.let {
            it.onActivityCreated(this)
        }

        // A missing extra leaves the field null, and refreshItemAdapter then skips loading when
        // the template or car code is invalid.
        if (intent != null) {
            if (intent.hasExtra("templateCode")) templateCode = intent.getStringExtra("templateCode")
            if (intent.hasExtra("carId")) carId = intent.getStringExtra("carId")
            if (intent.hasExtra("moduleCode")) moduleCode = intent.getStringExtra("moduleCode")
        }

        viewModel?.snackbarText?.observe(this) {
            it?.let { ToastUtil.show(this@DMItemChoiceActivity, it)}
        }
        // Only the transition to not-loading refreshes the screen; an invalid or empty module item
        // list becomes an empty adapter list rather than keeping old rows.
        viewModel?.dataLoading?.observe(this) {
            if (!it!!) {
                tvTitle?.text = Utils.toString(viewModel?.moduleName)
                itemAdapter?.replaceData(if(Utils.listIsValid(viewModel?.moduleItems)) viewModel?.moduleItems!! else arrayListOf())
            }
        }

        // The adapter and title view are created before refreshItemAdapter starts the load, so the
        // observer above has somewhere to put the result.
        initLayout()
        initItemAdapter()
        tvTitle = findViewById(R.id.tvTitle)
        ActivityHeaderHelper(this).initHeader("检测项", true)

        refreshItemAdapter()

        // Location is requested only when the current user's isOpenWM converts to 1; otherwise
        // neither permission callback is triggered from here.
        if (Utils.toNumeric(UserUtils.getCurrUser()?.isOpenWM) == 1) {
            requestPermission(listOf<String>("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"), "需要开启定位权限")
        }

    }

    override fun onPermissionSuccess() {
        super.onPermissionSuccess()
        AMapUtils.getInstance(this).startLocation()
    }

    /**
     * Refusing location closes the screen, so items can't be checked without it when the setting
     * above requires it.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        finish()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * Every result is passed on to the open item dialog, if any; with no dialog it is just
     * dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choiceModuleItemDialog?.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    override fun initData() {

    }

    override fun onDestroy() {

        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        loadingDialog?.let {
            it.dismiss()
            loadingDialog = null
        }

        viewModel?.snackbarText?.removeObservers(this@DMItemChoiceActivity)
        viewModel?.dataLoading?.removeObservers(this@DMItemChoiceActivity)
        super.onDestroy()
    }

    /**
     * A cache-only change returns at once, leaving the list, loading dialog, toast and item dialog
     * untouched. Otherwise the list is reloaded, the item dialog is closed, and goNextItem runs
     * only when requested.
     */
    override fun saveAndSubmitSuccess(goNextItem: Boolean, isChangeCache: Boolean) {
        if (isChangeCache) {
            return
        }
        refreshItemAdapter()
        loadingDialog?.dismiss()
        ToastUtil.show(this@DMItemChoiceActivity, "保存成功")

        try {
            choiceModuleItemDialog?.dismiss()
            choiceModuleItemDialog = null
        } catch (e: Exception) {
        }

        if (goNextItem) {
            goNextItem()
        }
    }

    /**
     * The loading dialog always closes; an alert appears only when a message is given.
     */
    override fun saveAndSubmitFail(msg: String?) {
        loadingDialog?.dismiss()
        msg?.let { Utils.alert(this@DMItemChoiceActivity, it) }
    }

    private fun initLayout() {
        // Starts with a loading message, which saveAndSubmit replaces with a submitting message
        // before showing it.
        loadingDialog = Utils.createProgressDialog2(this, "加载中...")
        rvDetectionItems = findViewById(R.id.rvDetectionItems)
    }

    private fun initItemAdapter() {
        itemAdapter = object : BaseQuickAdapter<DetectionTemplateModuleItem, BaseViewHolder>(
            R.layout.item_dm_item_choice,
            arrayListOf<DetectionTemplateModuleItem>()
        ) {

            override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItem?) {
                // Both codes are compared as strings after Utils.toString, so a selected item gets
                // the orange border, background and title color.
                val isSelected = Utils.toString(clickItemCode).equals(Utils.toString(item?.code))
                holder.let {
                    it.setBackgroundRes(
                        R.id.llRoot,
                        if (isSelected) R.drawable.detection_bg_fff7f2_border_ff6600 else R.drawable.detection_bg_white_border_e9e9e9
                    )

                    val priCount = Utils.toNumeric(item?.localModuleItemPriCount)
                    it.setText(R.id.tvTitle, Utils.toString(item?.name))
                    it.setTextColor(R.id.tvTitle, Color.parseColor(if (isSelected) "#FF6600" else "#212121"))
                    it.setGone(R.id.tvPriCount, priCount > 0)
                    it.setText(R.id.tvPriCount, priCount.toString() + "项")

                    // Defects outrank a saved flag, which outranks pending counts: an item with 2
                    // defects and is_save 1 shows the error icon. With none of the three, the id
                    // is 0 and the view is hidden.
                    val iconResId = when {
                        Utils.toNumeric(item?.localModuleItemDefectCount) > 0 -> R.mipmap.detection_item_defect_error
                        Utils.toNumeric(item?.is_save) == 1 -> R.mipmap.detection_item_defect_success
                        Utils.toNumeric(item?.localModuleItemPriCount) > 0 -> R.mipmap.detection_item_defect_pri
                        else -> 0
                    }
                    val ivStatus = it.getView<ImageView>(R.id.ivStatus)
                    ivStatus.visibility = if (iconResId == 0) View.GONE else View.VISIBLE
                    ivStatus.setImageResource(iconResId)

                    // Routes taps on the count badge to the child click listener instead of the
                    // row click listener.
                    it.addOnClickListener(R.id.tvPriCount)
                }
            }
        }

        itemAdapter?.setOnItemChildClickListener { adapter, view, position ->
            try {
                // This dialog is built with the tapped item's m_code, falling back to the
                // activity's current moduleCode.
                this@DMItemChoiceActivity.openItemPriDialog(itemAdapter?.getItem(position))
            } catch (e: java.lang.Exception) {

            }
        }

        // A row tap highlights the item, stores its codes and opens the defect dialog for it.
        itemAdapter?.setOnItemClickListener { adapter, view, position ->
            try {
                val item = itemAdapter?.getItem(position)
                clickItemCode = item?.code
                itemAdapter?.notifyDataSetChanged()

                // These fields are what openItemDialog, saveAndSubmit's caller and goNextItem use,
                // so they must be set before openItemDialog.
                moduleCode = item?.m_code
                itemCode = item?.code
                itemName = item?.name

                openItemDialog()

            } catch (e: java.lang.Exception) {

            }
        }

        // Span sizes come from getItemSpanSize on a grid of two columns: 2 fills a row, 1 takes
        // half.
        itemAdapter?.setSpanSizeLookup { gridLayoutManager, position ->
            (getItemSpanSize(position))
        }
        rvDetectionItems.layoutManager = GridLayoutManager(this@DMItemChoiceActivity, 2)
        rvDetectionItems.setAdapter(itemAdapter)
    }

    // Walks the items from the start, filling two-column rows, to find the span of the given position.
    private fun getItemSpanSize(position: Int): Int {
        val defaultSpanSize = 2
        if (position < 0) {
            return defaultSpanSize
        }

        // Here row counts item positions. Example with names short, long, short, short: position 0
        // gets 2 (next is long), 1 gets 2, 2 starts a row, with no long item after it, so it gets
        // 1, and 3 gets 1. Each call replays from position 0.
        return try {
            var row = 0
            var usedInRow = 0
            while (true) {
                val span = getItemSpanSizeByRow(row, usedInRow)
                if (row == position) {
                    return span
                }

                // Once a row holds 2 columns the next item starts a fresh row, which
                // getItemSpanSizeByRow needs to know.
                usedInRow += span
                if (usedInRow >= defaultSpanSize) {
                    usedInRow = 0
                }
                if (row == position) {
                    return defaultSpanSize
                }
                row++
            }
            defaultSpanSize
        } catch (e: Exception) {
            defaultSpanSize
        }
    }

    // A long title takes the whole row; a short item at the row start also does if the next one is long.
    private fun getItemSpanSizeByRow(position: Int, rowUsedSpan: Int): Int {
        val defaultSpanSize = 1
        val longSpanSize = 2
        if (isLongItemTitle(position)) {
            return longSpanSize
        }
        // A short item at a row start that would be followed by a long one would otherwise sit
        // alone at half width with an empty cell beside it.
        return if (rowUsedSpan == 0 && isLongItemTitle(position + 1)) {
            longSpanSize
        } else {
            defaultSpanSize
        }
    }

    /**
     * A title longer than 7 characters counts as long; positions outside the list, such as one
     * past the last item, count as short.
     */
    private fun isLongItemTitle(position: Int): Boolean {
        return itemAdapter?.data?.let { data ->
            position >= 0 && position < data.size && Utils.toString(data[position]?.name).length > 7
        } ?: false
    }

    /**
     * The module code is passed in its string form even when absent; only template and car codes
     * are checked here.
     */
    private fun refreshItemAdapter() {
        if (
            Utils.stringIsValid(templateCode) &&
            Utils.stringIsValid(carId)
        ) {
            viewModel?.start(Utils.toString(templateCode), Utils.toString(carId), Utils.toString(moduleCode))
        }
    }

    /**
     * Any earlier dialog is closed first, so at most one item dialog is held; exceptions are
     * swallowed, so a failure just leaves no dialog.
     */
    private fun openItemDialog() {
        try {
            choiceModuleItemDialog?.dismiss()
            choiceModuleItemDialog = null

            choiceModuleItemDialog = DMItemChoiceModuleItemDialogFragment.newInstance(Utils.toString(templateCode), Utils.toString(carId), Utils.toString(moduleCode), Utils.toString(itemCode), Utils.toString(itemName))
            choiceModuleItemDialog?.setOnCallback(object : DMItemChoiceModuleItemDialogFragment.OnCallback {
                // The dialog supplies its own codes, which saveAndSubmit uses instead of the
                // activity's fields.
                override fun onSubmit(
                    needSubmit: Boolean,
                    goNextItem: Boolean,
                    isChangeCache: Boolean,
                    templateCode: String?,
                    carId: String?,
                    moduleCode: String?,
                    itemCode: String?,
                    selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>
                ) {
                    this@DMItemChoiceActivity.saveAndSubmit(
                        needSubmit,
                        goNextItem,
                        isChangeCache,
                        templateCode,
                        carId,
                        moduleCode,
                        itemCode,
                        selectedDefectList
                    )

                }
            })

            choiceModuleItemDialog?.show(supportFragmentManager, "DMItemChoiceModuleItemDialogFragment")
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * These parameters shadow the activity fields of the same names.
     */
    private fun saveAndSubmit(
        needSubmit: Boolean,
        goNextItem: Boolean,
        isChangeCache: Boolean,
        templateCode: String?,
        carId: String?,
        moduleCode: String?,
        itemCode: String?,
        selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>
    ) {

        // In offline detection mode nothing is submitted, so the loading dialog is not shown.
        val needSubmit = needSubmit && !UserUtils.isOfflineOfDetectionMode()
        if (needSubmit) {
            loadingDialog?.setMessage("提交中...")
            loadingDialog?.show()
        }

        // All four codes must be valid; otherwise the call fails with a parameter error message
        // and the view model is not called.
        if (
            Utils.stringIsValid(itemCode) &&
            Utils.stringIsValid(moduleCode) &&
            Utils.stringIsValid(carId) &&
            Utils.stringIsValid(templateCode)
        ) {
            viewModel?.saveAndSubmit(
                itemCode!!,
                moduleCode!!,
                templateCode!!,
                carId!!,
                selectedDefectList,
                needSubmit,
                goNextItem,
                isChangeCache
            )
        } else {
            saveAndSubmitFail("参数错误")
        }

    }

    /**
     * Reads the activity's fields, so it advances from the item last opened; if any code is
     * invalid nothing happens.
     */
    private fun goNextItem() {
        if (Utils.stringIsValid(itemCode)
            && Utils.stringIsValid(moduleCode)
            && Utils.stringIsValid(carId)
            && Utils.stringIsValid(templateCode)
        ) {
            val nextItem = viewModel?.getNextDetectionItem(
                itemCode!!,
                moduleCode!!,
                templateCode!!,
                carId!!
            )

            // With no next item, the user must confirm a finished alert, after which the screen
            // closes with a refresh result.
            if (nextItem == null) {
                Utils.forceAlert(this@DMItemChoiceActivity, "已经检测完毕！") {
                    closeActivity()
                }
            } else {
                // Items flagged with is_open_camera 1 go to the camera screen and this one closes.
                if (nextItem.is_open_camera != null && nextItem.is_open_camera == 1) {
                    val intent = Intent(
                        this@DMItemChoiceActivity,
                        DetectionModuleItemActivity::class.java
                    ).putExtra("carId", carId)
                        .putExtra("templateCode", templateCode)
                        .putExtra("moduleCode", nextItem.m_code)
                        .putExtra("itemCode", nextItem.code!!)
                    startActivity(intent)
                    finish()
                } else {
                    // A next item in another module reopens this screen for that module and closes
                    // the current one.
                    if (!Utils.toString(moduleCode).equals(Utils.toString(nextItem.m_code))) {
                        val intent = Intent(this@DMItemChoiceActivity, DMItemChoiceActivity::class.java)
                            .putExtra("carId", carId)
                            .putExtra("templateCode", templateCode)
                            .putExtra("moduleCode", nextItem.m_code)
                            .putExtra("itemCode", nextItem.code)
                        startActivity(intent)
                        finish()
                    } else {

                        // Within the same module the item is highlighted and its dialog opened on
                        // this screen, just like a row tap.
                        clickItemCode = nextItem.code
                        itemAdapter?.notifyDataSetChanged()
                        moduleCode = nextItem.m_code
                        itemCode = nextItem.code
                        itemName = nextItem.name
                        openItemDialog();

                    }
                }
            }
        }

    }

    /**
     * Opens the dialog for the tapped item's pending count; unlike a row tap, it leaves the
     * selection and the activity's item fields untouched.
     */
    private fun openItemPriDialog(item: DetectionTemplateModuleItem?) {
        try {
            choiceModuleItemPriDialog?.dismiss()
            choiceModuleItemPriDialog = null

            choiceModuleItemPriDialog = DMItemChoiceModuleItemPriDialogFragment.newInstance(
                Utils.toString(templateCode),
                Utils.toString(carId),
                Utils.toString(item?.m_code ?: moduleCode),
                Utils.toString(item?.code),
                Utils.toString(item?.name)
            )
            choiceModuleItemPriDialog?.show(supportFragmentManager, "DMItemChoiceModuleItemPriDialogFragment")
        } catch (e: java.lang.Exception) {

        }
    }

    private fun closeActivity() {
        // The refreshAll extra and RESULT_OK are left for the calling screen to read.
        var intent = Intent().putExtra("refreshAll", true)
        this@DMItemChoiceActivity.setResult(RESULT_OK, intent)
        finish()
    }

}
