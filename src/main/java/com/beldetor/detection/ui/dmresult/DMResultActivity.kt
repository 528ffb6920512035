/*
 * Shows the finished detection result, clears the car's locally stored detection progress through
 * its view model, and lets the user open the report or close. The car id and report URL arrive as
 * extras. A loading dialog stays up until the view model's dataLoading or snackbarText LiveData
 * signals completion. The back key, back press, header back action, close button and any return
 * from the report screen opened with code 134 all end in closeActivity, which finishes with
 * RESULT_OK and checkCompleted set to true.
 */
package com.beldetor.detection.ui.dmresult

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import com.beldetor.detection.R
import com.beldetor.detection.common.base.CommonBaseActivity
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.common.view.ActivityHeaderHelper
import com.beldetor.detection.databinding.ActivityDetectionResultBinding
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog

class DMResultActivity: CommonBaseActivity<ActivityDetectionResultBinding, DMResultVM>(), DMResultNav {

    private val contentView = R.layout.activity_detection_result

    private var reportUrl: String? = null

    private var carId: String? = null

    private var loadingDialog: LoadingDialog? = null

    private lateinit var btnClose: Button
    private lateinit var btnSeeReport: Button

    override fun providerVMClass(): Class<DMResultVM> = DMResultVM::class.java

    override fun getContentView(): Int = contentView

    /**
     * Closes with the completed result as soon as the back key goes down; other keys go to the
     * base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        closeActivity()
    }

    override fun initData() {
    }

    override fun bindView(savedInstanceState: Bundle?) {
        viewModel.onActivityCreated(this)

        // Dismissed when dataLoading turns false or snackbarText emits, or at once without a valid
        // carId. start sets dataLoading to
        // false as soon as the clearing is done.
        loadingDialog = Utils.createProgressDialog2(this, "加载中...")
        if (loadingDialog != null) {
            loadingDialog!!.setMessage("加载中...")
            loadingDialog!!.show()
        }

        btnClose = findViewById(R.id.btnClose)
        btnSeeReport = findViewById(R.id.btnSeeReport)

        // 上个页面传递过来的变量
        if (intent != null) {
            if (intent.hasExtra("carId")) {
                carId = intent.getStringExtra("carId")
            }
            if (intent.hasExtra("reportUrl")) {
                reportUrl = intent.getStringExtra("reportUrl")
            }
        }

        // Any emission ends the loading state on screen; a null text only dismisses the dialog.
        viewModel.snackbarText.observe(this) { text ->
            if (loadingDialog != null)
                loadingDialog!!.dismiss()
            if (text != null) {
                ToastUtil.show(this, text)
            }
        }

        // A true value is ignored, so the dialog stays up until loading is reported as finished.
        viewModel.dataLoading.observe(this) { isLoading ->
            if (!isLoading) {
                if (loadingDialog != null)
                    loadingDialog!!.dismiss()
            }
        }

        // initView uses btnClose and btnSeeReport, which are lateinit and assigned just above;
        // calling it earlier would throw.
        initView()

        // The validity check guards carId!! below, so start never receives null.
        if (Utils.stringIsValid(carId)) {
            viewModel.start(carId!!)
        } else {
            loadingDialog?.dismiss()
        }

        /**
         * 头部初始化
         */
        val headerHelper = ActivityHeaderHelper(this)
        // The header's back action also goes through closeActivity, so the caller gets the same
        // completed result.
        headerHelper.initHeader("车况检测", false) {
            closeActivity()
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the report screen, even a cancel, closes this screen with the completed
        // result.
        if (requestCode == 134) {
            closeActivity()
        }
    }

    override fun onDestroy() {
        if (loadingDialog != null)
            loadingDialog!!.dismiss()
        loadingDialog = null
        // Removes both observers registered in bindView; loadingDialog is already null here, and
        // the observer callbacks check it for null.
        val snackbarText = viewModel.snackbarText
        snackbarText.removeObservers(this)
        viewModel.dataLoading.removeObservers(this)
        super.onDestroy()
    }

    private fun initView() {
        btnClose.setOnClickListener { closeActivity() }
        // When userSDK is true, the report opens in a generic web activity, tried under two class
        // names in order; other users get VehicleActivity with a title and the car id. When no
        // class is found, a load error toast appears and nothing starts.
        btnSeeReport.setOnClickListener {
            val currUser = UserUtils.getCurrUser()
            if (currUser != null && currUser.userSDK) {  // 登陆用户是三方
                var c_commonX5: Class<*>? = null
                try {
                    c_commonX5 = Class.forName("com.beldetor.activity.common.CommonX5WebViewActivity")
                } catch ( e: ClassNotFoundException) {
                    e.printStackTrace()
                }
                // The second class name is tried only when the first one is missing.
                if (c_commonX5 == null) {
                    try {
                        c_commonX5 = Class.forName("com.beldetor.business.activity.common.CWCommonWebActivity")
                    } catch ( e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                    if (c_commonX5 == null) {
                        ToastUtil.show(this, "加载错误")
                        return@setOnClickListener
                    }
                }
                val intent = Intent(this@DMResultActivity, c_commonX5)
                    .putExtra("url", reportUrl)
                // Both branches use 134, so returning from the report closes this screen through
                // onActivityResult.
                startActivityForResult(intent, 134)
            } else {
                var c_vehicle: Class<*>? = null
                try {
                    c_vehicle = Class.forName("com.beldetor.ui.vehicle.VehicleActivity")
                } catch ( e: ClassNotFoundException) {
                    e.printStackTrace()
                }
                if (c_vehicle == null) {
                    ToastUtil.show(this, "加载错误")
                    return@setOnClickListener
                }
                val intent = Intent(this@DMResultActivity, c_vehicle)
                    .putExtra("isGoneTitle", false)
                    .putExtra("title", "检测报告")
                    .putExtra("carId", carId)
                    .putExtra("url", reportUrl)
                startActivityForResult(intent, 134)
            }

        }
    }

    /**
     * Single exit point: the caller gets RESULT_OK with checkCompleted true, which
     * DMPreviewReportActivity forwards to its own caller.
     */
    private fun closeActivity() {
        val intent = Intent()
            .putExtra("checkCompleted", true)
        setResult(RESULT_OK, intent)
        finish()
    }


}
