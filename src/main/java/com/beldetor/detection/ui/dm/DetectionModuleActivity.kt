/*
 * This screen is the entry of a vehicle check. onCreate reads the caller's extras into
 * viewModel.start and shows a loading dialog, and the view model answers through the
 * DetectionModuleNav callbacks that this activity implements. loadComplete takes the template
 * code, car id and map id from the current user, and refresh needs those values to reload. Tapping
 * a module opens an item screen for a result; a result carrying refreshAll triggers a reload. A
 * successful submit opens DMIntroActivity, and an OK result from it is forwarded to the caller
 * before this screen finishes.
 */
package com.beldetor.detection.ui.dm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldetor.detection.R
import com.beldetor.detection.common.base.BaseActivity
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.common.view.ActivityHeaderHelper
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.ui.dmintro.DMIntroActivity
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleItemActivity
import com.beldetor.detection.ui.dmitemchoice.DMItemChoiceActivity
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog

/**
 * 检测模块（检测SDK入口）：ERP参数启动，列出模板模块，进入检测项，一键检测，提交后进入综合描述。
 * The caller reads only whether the result has the extra checkCompleted (set by DMResultActivity).
 */
class DetectionModuleActivity : BaseActivity(), DetectionModuleNav {

    private lateinit var viewModel: DetectionModuleVM

    /**
     * A single dialog is created on first use, reused for every later message, and dropped in
     * onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvBottomFirst: TextView // 一键检测
    private lateinit var tvBottomSecond: TextView // 提交
    private lateinit var adapter: DetectionModuleAdapter

    /**
     * templateCode and carId stay null until loadComplete or an accepted checkTemplateUpdate sets
     * them; until both are valid, refresh only hides the loading indicators.
     */
    private var templateCode: String? = null
    private var carId: String? = null
    /**
     * Set by updateMapId; loadComplete falls back to the user's reportid only while this is still
     * invalid, so a value from updateMapId takes precedence.
     */
    private var mapId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.det_activity_detection_module_list)
        viewModel = ViewModelProvider(this).get(DetectionModuleVM::class.java)
        // The view model is given this activity before start() is called below.
        viewModel.onActivityCreated(this)
        ActivityHeaderHelper(this).initHeader("车况检测", true)

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        tvBottomFirst = findViewById(R.id.tvBottomFirst)
        tvBottomSecond = findViewById(R.id.tvBottomSecond)

        adapter = DetectionModuleAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> openModule(position) }
        // A pull to refresh goes through refresh(), which also stops the spinner when there is
        // nothing to reload.
        swipeRefreshLayout.setOnRefreshListener { refresh() }

        tvBottomFirst.setOnClickListener {
            Utils.fullAlert(this, "亲，确定要一键检测吗？", object : Utils.AlertFullCallback {
                override fun okAlert() {
                    showLoading("提交中...")
                    // The loading dialog stays up until one of the navigator callbacks calls
                    // hideLoading.
                    viewModel.getDetectionTemplateDataWithLocal(Utils.toString(templateCode), Utils.toString(carId), true)
                }

                override fun cancelAlert() {}
            })
        }
        tvBottomSecond.setOnClickListener {
            showLoading("提交中...")
            viewModel.submit(Utils.toString(carId))
        }

        // The flags are read by start() when it stores the account.
        viewModel.showShuiPaoBlock = intent.getBooleanExtra("showShuiPaoBlock", false)
        viewModel.showSaveAnswerBlock = intent.getBooleanExtra("showSaveAnswerBlock", false)
        // oemStoreCode and fuelType are passed on without Utils.toString, so they may be null;
        // isOpenWM defaults to 0.
        showLoading("加载中...")
        viewModel.start(
            Utils.toString(intent.getStringExtra("appId")), Utils.toString(intent.getStringExtra("appSecret")),
            Utils.toString(intent.getStringExtra("userId")), Utils.toString(intent.getStringExtra("userName")),
            Utils.toString(intent.getStringExtra("groupId")), Utils.toString(intent.getStringExtra("vin")),
            Utils.toString(intent.getStringExtra("taskId")), Utils.toString(intent.getStringExtra("businessId")),
            Utils.toString(intent.getStringExtra("businessType")), intent.getIntExtra("isOpenWM", 0),
            intent.getStringExtra("oemStoreCode"), intent.getStringExtra("fuelType")
        )
    }

    private fun showLoading(msg: String) {
        if (loadingDialog == null) {
            // The first message is used only to create the dialog; every call, this one included,
            // sets the message again before showing it.
            loadingDialog = Utils.createProgressDialog2(this, msg)
        }
        loadingDialog?.run {
            setMessage(msg)
            show()
        }
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
        // Also stops the swipe spinner, so one call ends both a dialog load and a pull-to-refresh.
        swipeRefreshLayout.isRefreshing = false
    }

    private fun refresh() {
        if (Utils.stringIsValid(templateCode) && Utils.stringIsValid(carId)) {
            viewModel.refreshData(templateCode!!, carId!!, mapId)
        } else {
            hideLoading()
        }
    }

    /**
     * Camera modules open the photo item screen at their first item, the others the choice screen.
     */
    private fun openModule(position: Int) {
        // A stale position outside the data is ignored; for example, position 5 with three modules
        // returns without opening anything.
        val module = viewModel.data.getOrNull(position) ?: return
        val firstItem = module.list?.firstOrNull()
        // Only is_open_camera == 1 opens the photo screen; 0, null or any other value opens the
        // choice screen.
        val screen = if (module.is_open_camera == 1) DetectionModuleItemActivity::class.java else DMItemChoiceActivity::class.java
        // itemCode is null when the module has no items.
        startActivityForResult(
            Intent(this, screen)
                .putExtra("carId", carId)
                .putExtra("templateCode", templateCode)
                .putExtra("moduleCode", module.code)
                .putExtra("itemCode", firstItem?.code), REQUEST_MODULE_ITEM
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refreshAll result reloads whatever the resultCode is, while a submit result is
        // forwarded only on RESULT_OK.
        if (requestCode == REQUEST_MODULE_ITEM && data != null && data.getBooleanExtra("refreshAll", false)) {
            refresh()
        } else if (requestCode == REQUEST_SUBMIT && resultCode == Activity.RESULT_OK) {
            // checkCompleted from the result screen goes on to the caller.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun alertFail(msg: String?, closeActivity: Boolean) {
        hideLoading()
        // The screen closes only when the user dismisses the alert and closeActivity is true.
        Utils.forceAlert(this, Utils.toString(msg)) {
            if (closeActivity) {
                finish()
            }
        }
    }

    override fun loadFail(msg: String?) {
        hideLoading()
        // Still shows whatever the view model holds, so the list reflects any partial data after a
        // failure.
        adapter.replaceData(viewModel.data)
        Utils.alert(this, Utils.toString(msg))
    }

    override fun loadComplete() {
        hideLoading()
        val user = UserUtils.getCurrUser()
        templateCode = user?.detection_template_id
        carId = user?.carid
        if (!Utils.stringIsValid(mapId)) {
            mapId = user?.reportid
        }
        // The one-key button shows only when btn_okdet is 1; a null user hides it.
        tvBottomFirst.visibility = if (user?.btn_okdet == 1) View.VISIBLE else View.GONE
        adapter.templateCode = templateCode
        adapter.carId = carId
        // The codes and modulePriList are set on the adapter before replaceData, so the new rows
        // are bound with them.
        adapter.modulePriList = viewModel.modulePriList
        adapter.replaceData(viewModel.data)
    }

    override fun submitNextSuccess(detectionRemark: String?, iscarwaterin: String?, mapId: String?) {
        hideLoading()
        startActivityForResult(
            Intent(this, DMIntroActivity::class.java)
                .putExtra("carId", carId)
                .putExtra("mapId", if (Utils.stringIsValid(mapId)) mapId else this.mapId)
                .putExtra("remark", detectionRemark)
                .putExtra("iscarwaterin", iscarwaterin), REQUEST_SUBMIT
        )
    }

    override fun submitNextFail(msg: String?) {
        hideLoading()
        Utils.alert(this, if (Utils.stringIsValid(msg)) msg else "提交失败，请重试！")
    }

    override fun submitTemplateCarDataSuccess(templateCode: String?, carId: String?, mapId: String?) {
        hideLoading()
        refresh()
    }

    override fun submitTemplateCarDataFail(msg: String?) {
        hideLoading()
        Utils.alert(this, Utils.toString(msg))
    }

    override fun getTemplateAreDifferentFail(msg: String?) {
        hideLoading()
        Utils.alert(this, Utils.toString(msg))
    }

    override fun submitOneKeyDetectionSuccess(mapId: String?) {
        // There is no hideLoading here: refresh() hides the dialog directly when the codes are
        // invalid, and otherwise a later reload callback such as loadComplete or loadFail does.
        ToastUtil.show(this, "一键检测成功")
        refresh()
    }

    override fun submitOneKeyDetectionFail(msg: String?) {
        hideLoading()
        Utils.alert(this, if (Utils.stringIsValid(msg)) msg else "一键检测失败，请重试！")
    }

    /**
     * The template changed on the server while this car has unsubmitted entries: the user decides
     * whether the new update time is kept.
     */
    override fun checkTemplateUpdate(templateCode: String?, carId: String?, updateTime: String?) {
        hideLoading()
        Utils.fullAlert(this, "检测模板已更新，是否继续使用本地检测数据？", object : Utils.AlertFullCallback {
            override fun okAlert() {
                // The new codes are stored before refresh(), because refresh reads these fields;
                // on cancel nothing changes and the dialog is already hidden.
                viewModel.checkTemplateUpdateOK(Utils.toString(templateCode), Utils.toString(carId), Utils.toString(updateTime))
                this@DetectionModuleActivity.templateCode = templateCode
                this@DetectionModuleActivity.carId = carId
                refresh()
            }

            override fun cancelAlert() {}
        })
    }

    override fun templatesAreDifferent(msg: String?, templateCode: String?, carId: String?, mapId: String?, startTime: String?) {
        hideLoading()
        Utils.forceAlert(this, Utils.toString(msg)) {
            showLoading("加载中...")
            // Dismissing the alert always restarts the check with the codes and start time given
            // by the callback, showing the loading dialog again.
            viewModel.reDetection(Utils.toString(templateCode), Utils.toString(carId), mapId, startTime)
        }
    }

    override fun updateMapId(mapId: String?) {
        this.mapId = mapId
    }

    override fun getDetectionTemplateDataWithLocalSuccess(templateData: DetectionTemplate?) {
        hideLoading()
        // The list is replaced only when the template has a valid list; otherwise the current rows
        // stay.
        if (templateData != null && Utils.listIsValid(templateData.list)) {
            adapter.replaceData(templateData.list!!)
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the window goes away, and the view model is told of the
        // destroy before super runs.
        loadingDialog?.dismiss()
        loadingDialog = null
        viewModel.onActivityDestroyed()
        super.onDestroy()
    }

    companion object {
        /**
         * These request codes tell a module item result from a submit result in onActivityResult.
         */
        private const val REQUEST_MODULE_ITEM = 100
        private const val REQUEST_SUBMIT = 134
    }
}
