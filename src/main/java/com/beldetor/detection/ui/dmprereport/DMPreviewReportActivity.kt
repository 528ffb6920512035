/*
 * Shows a detection report preview in an X5 web page, asks the user to confirm submission from the
 * right header button, then opens the result screen. Setup creates the view model and registers
 * this activity as its navigator, so submit outcomes come back through onSubmitSuccess or
 * onSubmitFail. One loading dialog is shared by page loading and submission, and each callback
 * dismisses it. The result screen is opened with request code 134, and an OK reply from it is
 * passed on to this activity's caller before finishing.
 */
package com.beldetor.detection.ui.dmprereport

import android.content.Intent
import android.net.Uri
import android.view.View
import com.beldetor.detection.R
import com.beldetor.detection.common.utils.HtmlUtils
import com.beldetor.detection.common.view.CommonDialog
import com.beldetor.detection.ui.dmresult.DMResultActivity
import com.beldetor.library.helper.h5.BaseX5WebActivity
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog
import com.tencent.smtt.sdk.WebView

class DMPreviewReportActivity: BaseX5WebActivity(), DMPreviewReportNav {

    private lateinit var viewModel:DMPreviewReportVM

    private var loadingDialog: LoadingDialog? = null

    private var carId: String? = null

    override fun getContentView(): Int = R.layout.activity_test_repost_preview

    override fun setDefaultPararm() {
        super.setDefaultPararm()

        // viewModel is lateinit and must be assigned here before onRightOnClick can call submit;
        // onActivityCreated hands it this activity so results reach the two navigator methods
        // below.
        viewModel = DMPreviewReportVM()
        viewModel.onActivityCreated(this)

        // The dialog appears at once and stays up until newPageCallback runs.
        loadingDialog = Utils.createProgressDialog2(this, "加载中...")
        if (loadingDialog != null) {
            loadingDialog!!.setMessage("加载中...")
            loadingDialog!!.show()
        }

        // 上个页面传递过来的变量
        if (intent != null) {
            if (intent.hasExtra("carId")) {
                // carId stays null when the extra is missing; it goes through Utils.toString
                // before being submitted.
                carId = intent.getStringExtra("carId")
            }
        }

        setRightText("提交")
    }

    /**
     * Only dismisses the dialog, not clears it, because the same dialog is shown again during
     * submission.
     */
    override fun newPageCallback(view: WebView?, url: String?) {
        super.newPageCallback(view, url)
        if (loadingDialog != null)
            loadingDialog!!.dismiss()
    }

    /**
     * Only the detectionMainPage action is handled. A non-empty msg query parameter is shown first
     * and MainActivity opens after the user acknowledges it; otherwise MainActivity opens at once.
     * MainActivity is loaded by class name, and in the direct branch a failed lookup is caught and
     * printed.
     */
    override fun actionCallback(action: String?, uri: Uri?) {
        super.actionCallback(action, uri)
        when (Utils.toString(action)) {
            "detectionMainPage" -> {
                try {
                    val msg = Utils.toString(uri?.getQueryParameter("msg"))
                    if (Utils.stringIsValid(msg)) {
                        Utils.forceAlert(this@DMPreviewReportActivity, Utils.toString(msg)) {
                            try {
                                val intent = Intent(this@DMPreviewReportActivity, Class.forName("com.beldetor.ui.main.MainActivity"))
                                startActivity(intent)
                                finish()
                            } catch (e: Throwable) {
                                throw e
                            }
                        }
                    } else {
                        val intent = Intent(this@DMPreviewReportActivity, Class.forName("com.beldetor.ui.main.MainActivity"))
                        startActivity(intent)
                        finish()
                    }
                } catch ( e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 134 is the code onSubmitSuccess uses to open DMResultActivity; only RESULT_OK is
        // forwarded with its data, and any other result leaves this screen open.
        if (requestCode == 134) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Dismisses and drops the shared dialog so it does not outlive the window.
        if (loadingDialog != null)
            loadingDialog!!.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    override fun onRightOnClick(v: View?) {
        super.onRightOnClick(v)

        // Submission happens only on the positive button; the dialog switches to its submitting
        // message, and the view model answers later through onSubmitSuccess or onSubmitFail.
        val commonDialog = CommonDialog(this) { dialogInterface, isPositive ->
            if (isPositive) {
                if (loadingDialog != null) {
                    loadingDialog!!.setMessage("提交中...")
                    loadingDialog!!.show()
                }
                val strCarId = Utils.toString(carId)
                viewModel.submit(strCarId)
            }
        }

        commonDialog.setTitle("提示").setContent("        您确定要提交检测报告吗？")
            .setNegativeButton("取消")
            .setPositiveButton("确定").setCancelable(false)

        try {
            // Shown only while the activity is alive, because showing a dialog on a finishing or
            // destroyed activity can throw; any exception is printed.
            if (!isFinishing && !isDestroyed) {
                commonDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the car id and the report URL, run through HtmlUtils.formatHtmlUrl, and uses code 134
     * so onActivityResult recognises the reply.
     */
    override fun onSubmitSuccess(reportUrl: String) {
        if (loadingDialog != null)
            loadingDialog!!.dismiss()
        val intent = Intent(this@DMPreviewReportActivity, DMResultActivity::class.java)
            .putExtra("carId", carId)
            .putExtra("reportUrl", HtmlUtils.formatHtmlUrl(this@DMPreviewReportActivity, reportUrl))
        startActivityForResult(intent, 134)
    }

    /**
     * Alerts only when a message exists; with a null message the dialog just closes and the user
     * stays here without notice.
     */
    override fun onSubmitFail(msg: String?) {
        if (loadingDialog != null)
            loadingDialog!!.dismiss()
        if (msg != null)
            Utils.alert(this, msg)
    }

}
