/*
 * Runs the photo-and-defect workflow for one inspection item of a vehicle. It takes car, template,
 * module and item codes from the intent or the saved state, asks the view model to load the module
 * data, and when loading ends it picks the matching item and shows a camera fragment or a result
 * fragment in flContent. The fragments report user actions through listener objects, which set
 * skipType and then move between entries of selectedImgItemList or call save(). save() uploads
 * local pictures one at a time through PhotoHelper, whose report callback starts the next upload
 * and finally submits through the view model. goNext() then closes, opens the item chooser, or
 * reloads with the next item's codes, while handler messages drive the upload progress dialog.
 */
package com.beldetor.detection.ui.dmitemcamera

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.IntDef
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import com.beldetor.detection.R
import com.beldetor.detection.common.base.CommonBaseActivity
import com.beldetor.detection.common.utils.AMapUtils
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.common.view.img.PhotoHelper
import com.beldetor.detection.data.entity.ImgDataResult
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemDefect
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemImgDefect
import com.beldetor.detection.data.entity.detection.NextItem
import com.beldetor.detection.databinding.ActivityDetectionModuleItemCameraBinding
import com.beldetor.detection.ui.dmitemchoice.DMItemChoiceActivity
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Besides the base activity, it implements DetectionModuleItemNav and is handed to the view model
 * in bindView; saveAndSubmitSuccess and saveAndSubmitFail continue the flow after a submit
 * finishes.
 */
class DetectionModuleItemActivity :
    CommonBaseActivity<ActivityDetectionModuleItemCameraBinding, DetectionModuleItemVM>(),
    DetectionModuleItemNav {
    /**
     * Layout id that getContentView returns to the base activity.
     */
    private val contentView = R.layout.activity_detection_module_item_camera

    /**
     * All four codes must be non-empty, or bindView and the load observer finish the activity;
     * moduleCode and itemCode are later overwritten by the loaded item and by nextItem in goNext.
     */
    private var carId: String? = null
    private var templateCode: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null

    /**
     * Shared loading dialog: bindView creates it, then its message is switched between loading,
     * jumping and saving texts, and observers, callbacks and handler message 10 dismiss it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created lazily by handler message 1 with a 0 to 100 horizontal bar, and reused for every
     * upload round.
     */
    private var uploadProgressDialog: ProgressDialog? = null
    /**
     * Recreated in bindView; it serves album selection and file uploads, and reports back through
     * the OnReport listener set there.
     */
    var photoHelper: PhotoHelper? = null

    /**
     * Records which user action started the current step: save() acts only on the three SUBMIT
     * values, onReport branches on CAMERA_TO_ALBUM, and goNext checks SAVE_AND_SUBMIT_AND_CLOSE.
     */
    @ACTION_SKIP_TYPE
    private var skipType: Int = 1
    /**
     * Copied into localUserId of each picture entry created in this activity.
     */
    private var userId: String? = null //取之登陆人员的userId
    /**
     * Tag of the fragment last placed by replaceFragment, written into the saved state under
     * CURRENT_FRAGMENT_KEY.
     */
    private var currentFragment: String = ""
    private var flContent: FrameLayout? = null
    /**
     * switchFragment destroys both fragments before creating one, so at most one of these two
     * references is non-null.
     */
    private var cameraFragment: DetectionModuleCameraFragment? = null
    private var resultFragment: DetectionModuleResultFragment? = null

    private val FRAGMENT_CAMERA_TAG: String = "cameraFragment"
    private val FRAGMENT_RESULT_TAG: String = "resultFragment"
    /**
     * Deep copy of the item's picture list made when the item loads; save() and goUpOrNextPic
     * compare it with selectedImgItemList to decide whether anything changed.
     */
    var selectedOriginalImgItemList: ArrayList<DetectionUserModuleItemImgDefect>? = null
    /**
     * Assigned the loaded item's listimg object itself, so edits to entries go into the view
     * model's item data until a new list is assigned.
     */
    var selectedImgItemList: ArrayList<DetectionUserModuleItemImgDefect>? = null //当前检测项所有图片
    /**
     * Upper bound on pictures for the item; it defaults to 4, is replaced by the item's maxcount
     * on load, and addImgToCamera enforces it.
     */
    private var maxPicCount = 4
    /**
     * Set to -1 together with a null list when no item is selected.
     */
    var selectedImgItemListIndex: Int = -1 //当前照片在所有图片中的位置

    /**
     * Reset to false on every load, and set to true by addImgToCamera and delImg.
     */
    var isChangeOfOriginalImgItemList: Boolean =
        false //selectedOriginalImgItemList（先前的）与selectedImgItemList（改变后的）是否一致，标志该项（item）是否发生过变化


    /**
     * Target item for goNext after a submit; null means close the activity for
     * SAVE_AND_SUBMIT_AND_CLOSE, and otherwise show the finished alert.
     */
    private var nextItem: NextItem? = null

    /**
     * Number of uploads finished in the current round, used only for the progress percentage.
     */
    private var nextUploadImgIndex: Int = 0
    /**
     * Count of local, existing picture files found by save(); it is the denominator of the
     * progress percentage.
     */
    private var unUpLoadItemPicCount = 0
    /**
     * Entry whose file is uploading now; on success its defect_image is replaced by the returned
     * URL, and on failure its local path is uploaded again.
     */
    private var unUploadItemOfIng: DetectionUserModuleItemImgDefect? = null

    private var isFirstLoadResultFragment: Boolean = true
    private var isFirstLoadCameraFragment: Boolean = true

    private var hasOnApplyWindowInsetsListener: Boolean = false

    /**
     * Main-thread handler. Message 1 shows the upload progress dialog reset to 0, 2 sets its
     * progress to arg1, 3 dismisses it, and 10 dismisses the loading dialog; onDestroy clears any
     * pending messages.
     */
    internal var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Built on first use only, so each later upload round reuses the same dialog.
                    if (uploadProgressDialog == null) {
                        uploadProgressDialog = ProgressDialog(this@DetectionModuleItemActivity)
                        uploadProgressDialog!!.setMessage("正在上传 请稍后...")
                        uploadProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                        uploadProgressDialog!!.max = 100
                        uploadProgressDialog!!.setCancelable(true)
                        uploadProgressDialog!!.setCanceledOnTouchOutside(false)
                    }
                    // Progress resets to 0 each time the dialog is shown, including when the user
                    // retries a failed upload.
                    uploadProgressDialog!!.progress = 0
                    uploadProgressDialog!!.show()
                }

                // Progress is applied only while the dialog is showing; any exception from the
                // update is printed and otherwise ignored.
                2 -> try {
                    if (uploadProgressDialog != null && uploadProgressDialog!!.isShowing()) {
                        if (uploadProgressDialog != null) {
                            uploadProgressDialog!!.progress = msg.arg1
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                // Used when an upload round ends, succeeds at submit, or fails.
                3 -> if (uploadProgressDialog != null) {
                    uploadProgressDialog!!.dismiss()
                }

                10 -> if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Limits skipType to the listed constants at source level only; SOURCE retention keeps the
     * annotation out of the compiled class.
     */
    @IntDef(
        ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_NEXT,
        ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_ITEM,
        ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_CLOSE,
        ACTION_SKIP_TYPE.SAVE_AND_GO_UP_PIC,
        ACTION_SKIP_TYPE.SAVE_AND_GO_NEXT_PIC,
        ACTION_SKIP_TYPE.SAVE_AND_GO_CAMERA,
        ACTION_SKIP_TYPE.SAVE_AND_GO_RESULT,
        ACTION_SKIP_TYPE.SAVE_AND_GO_RESULT_OF_CANCEL,
        ACTION_SKIP_TYPE.SAVE_AND_GO_BY_DEL,
        ACTION_SKIP_TYPE.CAMERA_TO_ALBUM,
        ACTION_SKIP_TYPE.SAVE_AND_GO_RECAMERA_OF_MANY_PIC,
        ACTION_SKIP_TYPE.SAVE_AND_GO_RECAMERA_OF_ONE_PIC
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class ACTION_SKIP_TYPE {
        companion object {
            /**
             * Values are not declared in numeric order: 7 and 8 are the retake cases, 9 and 10 the
             * camera-to-result cases, 11 delete and 12 album.
             */
            const val SAVE_AND_SUBMIT_AND_GO_NEXT: Int = 1 //保存并提交当前项,并转到下一项检测
            const val SAVE_AND_SUBMIT_AND_GO_ITEM: Int = 2 //保存并提交当前项,并转到指定检测项
            const val SAVE_AND_SUBMIT_AND_CLOSE: Int = 3 //保存并提交当前项,并返回列表页
            const val SAVE_AND_GO_UP_PIC: Int = 4 //保存当前照片,并转到前一个照片
            const val SAVE_AND_GO_NEXT_PIC: Int = 5 //保存当前照片,并转到后一个照片
            const val SAVE_AND_GO_CAMERA: Int = 6 //保存当前照片,并转到新拍照片(最后一个，用于再添加新照片拍照)
            const val SAVE_AND_GO_RESULT: Int = 9 //新拍照片完成,去详情页面
            const val SAVE_AND_GO_RESULT_OF_CANCEL: Int = 10 //新拍照片取消,转到详情页面
            const val SAVE_AND_GO_RECAMERA_OF_MANY_PIC: Int = 7 //多张照片时重拍当前照片
            const val SAVE_AND_GO_RECAMERA_OF_ONE_PIC: Int = 8 //只有一张照片时重拍照片
            const val CAMERA_TO_ALBUM: Int =
                12 //相机页面去相册选择照片
            const val SAVE_AND_GO_BY_DEL: Int = 11 //删除当前照片,并跳转到其它照片或相机页面

        }
    }

    override fun getContentView(): Int {
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Saves the current codes so that bindView restores them on recreation instead of reading the
     * intent; module and item codes may already be those of a later item reached through goNext.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(CURRENT_FRAGMENT_KEY, currentFragment)
        outState.putString("carId", carId)
        outState.putString("templateCode", templateCode)
        outState.putString("moduleCode", moduleCode)
        outState.putString("itemCode", itemCode)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Kept so that onWindowFocusChanged can hide the status bar again.
     */
    private var controller: WindowInsetsControllerCompat? = null

    /**
     * 沉侵式状态栏
     */
    override fun initImmersionBar() {
        // 让内容延伸到系统栏（状态栏 + 导航栏）下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Lets content draw under the system bars, then hides the status bar and keeps the
        // navigation bar, which shows temporarily on swipe.
        val view = window.decorView

        val controller = WindowInsetsControllerCompat(window, view)
        this.controller = controller
        // 隐藏状态栏
        controller.hide(WindowInsetsCompat.Type.statusBars())
        // 显示导航栏
        controller.show(WindowInsetsCompat.Type.navigationBars())
        // 滑动时临时显示系统栏，之后自动隐藏
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)

        // The deprecated fullscreen flags are set as well as the controller calls, and
        // onWindowFocusChanged repeats both.
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        )
        // 设置状态栏为黑色
        window.setStatusBarColor(Color.BLACK)
        // 对于 Android 9 (API 28)及以上，可以设置全屏时内容延伸到刘海区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android 9 the window may draw into the short-edge display cutout, so the insets
            // listener below must pad around it.
            val layoutParams = window.getAttributes()
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.setAttributes(layoutParams)
        }

        // The content root gets a black background and an insets listener that pads it away from
        // the navigation bar and the cutout.
        val cv = findViewById<View?>(android.R.id.content)
        if (cv != null) {
            cv.setBackgroundColor(Color.BLACK)

            ViewCompat.setOnApplyWindowInsetsListener(
                cv,
                OnApplyWindowInsetsListener { view: View?, windowInsets: WindowInsetsCompat ->
                    //获取导航栏和刘海屏信息
                    val navInsets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    val cutoutInsets: Insets =
                        windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
                    //只考虑左边和右边
                    val left: Int =
                        max(
                            Utils.toNumeric(navInsets.left),
                            Utils.toNumeric(cutoutInsets.left)
                        )
                    val right: Int =
                        max(
                            Utils.toNumeric(navInsets.right),
                            Utils.toNumeric(cutoutInsets.right)
                        )
                    //为根布局添加pading
                    view?.setPadding(left, 0, right, Utils.toNumeric(navInsets.bottom))
                    // The insets are returned unconsumed, so child views still receive them.
                    windowInsets
                })
        }
    }

    /**
     * Regaining focus, for example after a dialog closes or another screen returns, can bring the
     * status bar back, so it is hidden again here.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            controller?.hide(WindowInsetsCompat.Type.statusBars())

            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
    }

    /**
     * Order matters here: the codes are read and validated first, then observers are attached,
     * PhotoHelper is built, and only then is loading started, directly or after the location
     * permission.
     */
    override fun bindView(savedInstanceState: Bundle?) {
        this.flContent = findViewById(R.id.flContent)


        // Passes this activity to the view model before any observer or load starts.
        viewModel.onActivityCreated(this)
        // Any dialog left from an earlier call is dismissed before a new one is created, so two
        // dialog windows never stay on screen.
        if (this.loadingDialog != null) {
            this.loadingDialog!!.dismiss()
            this.loadingDialog = null
        }
        var mContext: Context = this
        // Shown at once and kept until a snackbar message arrives or dataLoading turns false.
        this.loadingDialog = Utils.createProgressDialog2(mContext, "加载中...")
        if (this.loadingDialog != null) {
            this.loadingDialog!!.setMessage("加载中...")
            this.loadingDialog!!.show()
        }

        // Intent extras are read only on a fresh start; when the activity is recreated, the codes
        // come from the saved bundle instead.
        if (savedInstanceState == null && this.intent != null) {
            if (this.intent.hasExtra("carId")) {
                this.carId = this.intent.getStringExtra("carId")
            }
            if (this.intent.hasExtra("templateCode")) {
                this.templateCode = this.intent.getStringExtra("templateCode")
            }
            if (this.intent.hasExtra("moduleCode")) {
                this.moduleCode = this.intent.getStringExtra("moduleCode")
            }
            if (this.intent.hasExtra("itemCode")) {
                this.itemCode = this.intent.getStringExtra("itemCode")
            }
        } else if (savedInstanceState != null) {
            this.carId = savedInstanceState.getString("carId")
            this.templateCode = savedInstanceState.getString("templateCode")
            this.moduleCode = savedInstanceState.getString("moduleCode")
            this.itemCode = savedInstanceState.getString("itemCode")
        }
        // The alert's callback finishes the activity, and the return skips observers, PhotoHelper
        // setup and loading altogether.
        if (Utils.stringIsNullOrEmpty(this.carId) || Utils.stringIsNullOrEmpty(
                this.templateCode
            ) || Utils.stringIsNullOrEmpty(this.moduleCode) || Utils.stringIsNullOrEmpty(
                this.itemCode
            )
        ) {
            Utils.forceAlert(mContext, "参数错误！") {
                finish()
            }
            return
        }

        val activity: DetectionModuleItemActivity = this
        // Removing old observers first keeps a repeated bindView from stacking a second observer
        // on the same LiveData.
        viewModel.snackbarText.removeObservers(this)
        // Any message from the view model also ends the loading dialog, and a non-null message is
        // shown as a toast.
        viewModel.snackbarText.observe(this) { s: String? ->
            if (activity.loadingDialog != null) {
                activity.loadingDialog!!.dismiss()
            }
            if (s != null) {
                ToastUtil.show(activity, s)
            }
        }
        viewModel.dataLoading.removeObservers(this)
        // A true value is ignored; a false value means a load has ended, and each time it rebuilds
        // the picture state for itemCode.
        viewModel.dataLoading.observe(this) { b: Boolean ->
            if (b) {
                return@observe
            }
            if (activity.loadingDialog != null) {
                activity.loadingDialog!!.dismiss()
            }

            //初始化选中图片列表数据
            activity.isChangeOfOriginalImgItemList = false

            // The first list entry whose code matches itemCode as a string is the current item, so
            // with duplicate codes the earlier entry wins.
            var curDetectionTemplateModuleItem: DetectionTemplateModuleItem? = null
            val moduleCarDataList: List<DetectionTemplateModuleItem?>? =
                activity.viewModel.moduleCarData?.list
            if (Utils.listIsValid(moduleCarDataList)) {
                for (detectionTemplateModuleItem: DetectionTemplateModuleItem? in moduleCarDataList!!) {
                    if (Utils.toString(detectionTemplateModuleItem!!.code) == Utils.toString(
                            activity.itemCode
                        )
                    ) {
                        curDetectionTemplateModuleItem = detectionTemplateModuleItem
                        break
                    }
                }
            }
            // With no match, moduleCode and itemCode become null, which makes the check below show
            // the not-found alert and finish.
            activity.moduleCode =
                (if (curDetectionTemplateModuleItem == null) null else curDetectionTemplateModuleItem.m_code)
            activity.itemCode =
                (if (curDetectionTemplateModuleItem == null) null else curDetectionTemplateModuleItem.code)
            activity.maxPicCount =
                (if (curDetectionTemplateModuleItem == null) 4 else curDetectionTemplateModuleItem.maxcount)

            if (Utils.stringIsNullOrEmpty(activity.carId) || Utils.stringIsNullOrEmpty(
                    activity.templateCode
                ) || Utils.stringIsNullOrEmpty(activity.moduleCode) || Utils.stringIsNullOrEmpty(
                    activity.itemCode
                )
            ) {
                Utils.forceAlert(mContext, "未找检测项！") {
                    activity.finish()
                }
                return@observe
            }
            if (curDetectionTemplateModuleItem != null) {
                try {
                    if (curDetectionTemplateModuleItem.listimg != null) {
                        // The Gson round trip builds new entry objects, so later edits to
                        // selectedImgItemList do not reach this snapshot; a serialization error
                        // leaves the snapshot null.
                        val selectedImgItemListJson: String =
                            Gson().toJson(curDetectionTemplateModuleItem.listimg)
                        activity.selectedOriginalImgItemList = Gson().fromJson<ArrayList<DetectionUserModuleItemImgDefect>>(
                            selectedImgItemListJson, object : TypeToken<ArrayList<DetectionUserModuleItemImgDefect>>() {}.type
                        )
                    } else {
                        activity.selectedOriginalImgItemList = null
                    }
                } catch (exception: java.lang.Exception) {
                    activity.selectedOriginalImgItemList = null
                }

                // The live list is the item's own listimg object, and the view starts at its first
                // entry.
                activity.selectedImgItemList = curDetectionTemplateModuleItem.listimg
                activity.selectedImgItemListIndex = 0

                var imgItem: DetectionUserModuleItemImgDefect? = null
                // The first entry decides the screen: a non-empty defect_image opens the result
                // fragment with its defects, while an empty list or a blank first image opens the
                // camera.
                if (activity.selectedImgItemList != null && activity.selectedImgItemList!!.size > 0) {
                    imgItem = activity.selectedImgItemList!![activity.selectedImgItemListIndex]
                }
                if (imgItem != null && Utils.stringIsValid(imgItem.defect_image)) {
                    val localPathOrUrl: String = imgItem.defect_image!!
                    val localSelectedDefectList: ArrayList<DetectionUserModuleItemDefect>? =
                        imgItem.list
                    activity.toResult(
                        false,
                        localPathOrUrl,
                        localSelectedDefectList
                    )
                } else {
                    activity.toCamera(false)
                }
            } else {
                activity.selectedImgItemList = null
                activity.selectedImgItemListIndex = -1
            }
        }


        // Any earlier helper is released before a new one is registered, so only one PhotoHelper
        // stays active.
        if (this.photoHelper != null) {
            this.photoHelper!!.release()
            this.photoHelper = null
        }
        this.photoHelper = PhotoHelper(mContext, true, true)
        this.photoHelper!!.setRegister()
        // Photo file names start with the car id, for example detection_car_ plus the id plus an
        // underscore.
        this.photoHelper!!.imageNamePrefix =
            "detection_car_" + Utils.toString(this.carId) + "_"
        this.photoHelper!!.hasMask = true
        this.photoHelper!!.showDialogOfUpload = false
        this.photoHelper!!.setOnReportListener(object : PhotoHelper.OnReport {
            override fun onReport(
                imgUrl: String?,
                imageLocalOriginalPath: String?,
                imageLocalCompressPath: String?
            ) {
                // In album mode the report carries the chosen picture; its compressed file goes to
                // the camera fragment only if the file exists, and upload handling is skipped.
                if (skipType == ACTION_SKIP_TYPE.CAMERA_TO_ALBUM) {
                    if (Utils.stringIsValid(imageLocalCompressPath)) {
                        val localCompressFile: File = File(imageLocalCompressPath!!)
                        if (localCompressFile.exists()) {
                            if (cameraFragment != null) {
                                cameraFragment!!.processChooseAlbum(imageLocalCompressPath)
                            }
                        }
                    }
                    return
                }
                // A non-empty URL means the upload worked; the percentage uses float division, so
                // with 3 pictures the first success gives (0 + 1) / 3 * 100 = 33.
                if (Utils.stringIsValid(imgUrl)) {
                    val progressMsg: Message = Message()
                    progressMsg.what = 2
                    progressMsg.arg1 =
                        ((java.lang.Float.valueOf(
                            (nextUploadImgIndex + 1).toFloat()
                        ) / unUpLoadItemPicCount) * 100).toInt()
                    handler.sendMessage(progressMsg)
                    // Replacing the local path with the URL is what makes uploadNext pass this
                    // entry over, since entries starting with http are not uploaded again.
                    unUploadItemOfIng?.defect_image = imgUrl
                    if (unUploadItemOfIng?.list == null) {
                        unUploadItemOfIng?.list = ArrayList<DetectionUserModuleItemDefect>()
                    }


                    // When no local file remains, the whole list is submitted with server update
                    // and go-next both true; saveAndSubmitSuccess then closes the progress dialog
                    // and calls goNext.
                    nextUploadImgIndex = nextUploadImgIndex + 1
                    if (!uploadNext()) {
                        viewModel.saveAndSubmit(
                            itemCode!!,
                            moduleCode!!,
                            templateCode!!,
                            carId!!,
                            selectedImgItemList ?: ArrayList(),
                            true,
                            true
                        )
                    }
                } else {
                    // Upload failure hides the progress bar and offers a retry; cancelling leaves
                    // the user on the current screen with skipType unchanged.
                    handler.sendEmptyMessage(3)
                    Utils.fullAlert(
                        mContext,
                        "照片上传失败，是否重试！",
                        object : Utils.AlertFullCallback {
                            override fun okAlert() {
                                if (loadingDialog != null) {
                                    loadingDialog!!.dismiss()
                                }
                                // A retry shows the progress dialog again from 0 and uploads the
                                // same entry's local file; nextUploadImgIndex keeps the count of
                                // uploads already done.
                                handler.sendEmptyMessage(1)
                                if (photoHelper != null) {
                                    //重新上传失败的那张照片
                                    photoHelper!!.uploadFile(File(unUploadItemOfIng!!.defect_image!!))
                                }
                            }

                            override fun cancelAlert() {
                            }
                        }
                    )
                }
            }

            override fun onFilesReport(files: MutableList<ImgDataResult?>?) {
                var _localPathOrUrl: String = Utils.toString(
                    if (files == null || files[0] == null) null else files[0]!!.localCompressPath)
                var _remotePathOrUrl: String = Utils.toString(
                    if (files == null || files[0] == null) null else files[0]!!.imageUrl
                )
            }
        })

        // Read once here, and stamped on new picture entries as localUserId.
        this.userId = UserUtils.getUserId()

        val user = UserUtils.getCurrUser()
        // When the user's isOpenWM is 1, loading waits for the location permissions; otherwise it
        // starts now.
        if (Utils.toNumeric(user?.isOpenWM) == 1) {
            requestPermission(
                listOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), "需要开启定位权限"
            )
        } else {
            viewModel.start(templateCode!!, moduleCode, carId!!)
        }
    }


    /**
     * Location is started before loading, so the address is ready when take() stamps
     * defect_image_address.
     */
    override fun onPermissionSuccess() {
        super.onPermissionSuccess()

        AMapUtils.getInstance(this).startLocation()
        viewModel.start(templateCode!!, moduleCode, carId!!)
    }

    /**
     * Without the location permissions the item cannot be loaded, so the activity closes.
     */
    public override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)

        finish()
    }

    public override fun onPermissionFail() {
        super.onPermissionFail()
    }

    /**
     * Releases the fragment and calls its destroy callbacks directly, then drops the reference;
     * the fragment manager's own replace still runs in replaceFragment.
     */
    private fun cameraFragmentDestroy() {
        if (cameraFragment != null) {
            cameraFragment!!.release()
            cameraFragment!!.onDestroyView()
            cameraFragment!!.onDestroy()
            cameraFragment = null
        }
    }

    /**
     * Same as cameraFragmentDestroy, except that onDestroyView is not called.
     */
    private fun resultFragmentDestroy() {
        if (resultFragment != null) {
            resultFragment!!.release()
            resultFragment!!.onDestroy()
            resultFragment = null
        }
    }

    /**
     * With go-next false only the loading dialog is dismissed; otherwise the progress dialog is
     * closed too and navigation continues in goNext.
     */
    public override fun saveAndSubmitSuccess(isGoNextOfSuccess: Boolean) {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (!isGoNextOfSuccess) {
            return
        }
        handler.sendEmptyMessage(3)
        goNext()
    }

    /**
     * On failure both dialogs close and the message, if any, is shown; the user stays on the
     * current fragment and skipType is kept.
     */
    public override fun saveAndSubmitFail(msg: String?) {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        handler.sendEmptyMessage(3)
        if (msg != null) {
            Utils.alert(this, msg)
        }
    }

    /**
     * Back does not call super: it is handled as save-and-close, so the activity closes only after
     * save() reaches goNext.
     */
    override fun onBackPressed() {
        nextItem = null
        skipType = ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_CLOSE
        save()
    }


    /**
     * isReOrAddCamera is handed to the camera fragment; the loading dialog is shown before the
     * switch.
     */
    private fun toCamera(isReOrAddCamera: Boolean) {
        if (loadingDialog != null) {
            loadingDialog!!.setMessage("跳转中...")
            loadingDialog!!.show()
        }
        switchFragment(0, "", null, isReOrAddCamera)
        isFirstLoadCameraFragment = false
    }

    /**
     * The cancel path skips the loading dialog; the other paths show it before switching.
     */
    private fun toResult(
        isReOrAddCameraCancel: Boolean,
        localPathOrUrl: String,
        localSelectedDefectList: ArrayList<DetectionUserModuleItemDefect>?
    ) {
        if (!isReOrAddCameraCancel) {
            if (loadingDialog != null) {
                loadingDialog!!.setMessage("跳转中...")
                loadingDialog!!.show()
            }
        }
        switchFragment(1, localPathOrUrl, localSelectedDefectList, false)
        isFirstLoadResultFragment = false
    }

    /**
     * commitAllowingStateLoss lets this run from callbacks after the state is saved without
     * throwing, but such a commit can be lost if the activity is recreated.
     */
    private fun replaceFragment(fragment: Fragment, fragmentTag: String) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        ft.replace(R.id.flContent, fragment)
        ft.commitAllowingStateLoss()
        this.currentFragment = fragmentTag
    }

    // index 0：相机页面；1：结果页面；isReOrAddCamera 仅在相机页面时有效
    private fun switchFragment(
        index: Int,
        localPathOrUrl: String,
        localSelectedDefectList: ArrayList<DetectionUserModuleItemDefect>?,
        isReOrAddCamera: Boolean
    ) {
        // Both fragments are torn down before the new one is built, so their listeners can no
        // longer reach this activity's state.
        cameraFragmentDestroy()
        resultFragmentDestroy()

        if (index == 0) {
            // Null codes become strings through Utils.toString before they reach the fragment
            // arguments.
            cameraFragment = DetectionModuleCameraFragment.Companion.newInstance(
                Utils.toString(this.carId),
                Utils.toString(this.templateCode),
                Utils.toString(this.moduleCode),
                Utils.toString(this.itemCode),
                isReOrAddCamera
            )

            cameraFragment!!
                .setOnCameraFragmentListener(object :
                    DetectionModuleCameraFragment.OnCameraFragmentListener {
                    // Closing from the camera goes through the same save path as the back button.
                    override fun saveAndClose() {
                        nextItem = null
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_CLOSE
                        save()
                    }

                    // Unlike the result fragment's version, this does not call save(): it assigns
                    // a new empty picture list and submits it directly, with a server update only
                    // when not offline, and skipType is left as it is.
                    override fun saveAndNext() {
                        nextItem = viewModel.getNextDetectionItem(
                            itemCode!!,
                            moduleCode!!,
                            templateCode!!,
                            carId!!
                        )
                        selectedImgItemList = ArrayList()
                        selectedImgItemListIndex = 0
                        if (loadingDialog != null) {
                            loadingDialog!!.setMessage("保存中...")
                            loadingDialog!!.show()
                        }
                        val isNeedUpdateServiceData: Boolean =
                            !UserUtils.isOfflineOfDetectionMode()
                        viewModel.saveAndSubmit(
                            itemCode!!,
                            moduleCode!!,
                            templateCode!!,
                            carId!!,
                            selectedImgItemList ?: ArrayList(),
                            isNeedUpdateServiceData,
                            true
                        )
                    }

                    // A null item leaves nextItem null, so goNext shows the finished alert;
                    // otherwise the target is looked up through the view model.
                    override fun saveAndGoItem(item: DetectionTemplateModuleItem?) {
                        nextItem =
                            if (item == null) null else viewModel.getDetectionItem(
                                Utils.toString(item.code),
                                Utils.toString(item.m_code),
                                templateCode!!,
                                carId!!
                            )
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_ITEM
                        save()
                    }

                    // skipType is set first; a blank or missing file shows an alert and keeps the
                    // camera open.
                    override fun take(localPath: String?) {
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_GO_RESULT
                        if (!Utils.stringIsValid(localPath) || !File(localPath!!).exists()) {
                            Utils.alert(this@DetectionModuleItemActivity, "获取照片错误，请重新拍照！")
                            return
                        }

                        // Nothing happens unless both moduleCode and itemCode are set.
                        if (Utils.stringIsValid(moduleCode) && Utils.stringIsValid(itemCode)) {
                            var itemImg: DetectionUserModuleItemImgDefect? = null
                            if (selectedImgItemList != null && selectedImgItemListIndex >= 0 && selectedImgItemListIndex < selectedImgItemList!!.size
                            ) {
                                // With a valid index, as in a retake or the empty entry added by
                                // addImgToCamera, that entry is overwritten and its earlier
                                // defects are cleared.
                                itemImg =
                                    selectedImgItemList!![selectedImgItemListIndex]

                                // Each new photo is stamped with local time in yyyy-MM-dd HH:mm:ss
                                // form and the current address from AMapUtils.
                                itemImg.defect_image_time =
                                    SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault()
                                    )
                                        .format(Date())
                                itemImg.defect_image_address = AMapUtils.getInstance(this@DetectionModuleItemActivity).getFullAddress()
                                itemImg.defect_image = localPath
                                itemImg.list = ArrayList()
                            } else {
                                // With no valid index a new entry is appended, for example as the
                                // first photo of an item that had none.
                                if (selectedImgItemList == null) {
                                    selectedImgItemList =
                                        ArrayList()
                                }
                                itemImg =
                                    DetectionUserModuleItemImgDefect()

                                // The temporary id comes from the clock, and imagesort is the size
                                // before adding, so with 2 entries the new one gets imagesort 2
                                // and the index becomes 2.
                                itemImg.id = "tmp" + System.currentTimeMillis()
                                itemImg.storagemapid = ""
                                itemImg.c_code = itemCode
                                itemImg.c_name = ""
                                itemImg.defect_image_time =
                                    SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault()
                                    )
                                        .format(Date())
                                itemImg.defect_image_address = AMapUtils.getInstance(this@DetectionModuleItemActivity).getFullAddress()
                                itemImg.defect_image = localPath
                                itemImg.imagesort =
                                    Utils.toNumeric(selectedImgItemList?.size)
                                itemImg.list = ArrayList()

                                itemImg.localCarId = carId
                                itemImg.localTCode = templateCode
                                itemImg.localMCode = moduleCode
                                itemImg.localUserId = userId
                                selectedImgItemList!!.add(itemImg)
                                selectedImgItemListIndex =
                                    selectedImgItemList!!.size - 1
                            }

                            toResult(
                                false,
                                itemImg.defect_image!!,
                                itemImg.list
                            )
                        }
                    }

                    // Setting CAMERA_TO_ALBUM makes onReport forward the chosen file to the camera
                    // fragment instead of treating it as an upload.
                    override fun album() {
                        skipType = ACTION_SKIP_TYPE.CAMERA_TO_ALBUM
                        if (photoHelper != null) {
                            photoHelper!!.toChoosePicture()
                        }
                    }

                    // Reads the entry at the current index, so it needs a non-null list and a
                    // valid index.
                    override fun cancelTake() {
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_GO_RESULT_OF_CANCEL
                        var itemImg =
                            selectedImgItemList!![selectedImgItemListIndex]
                        // An entry without an image is the empty entry made by addImgToCamera; it
                        // is removed and the last entry becomes current, so [A, B, empty] at index
                        // 2 becomes [A, B] showing B.
                        if (Utils.stringIsNullOrEmpty(itemImg.defect_image)) {
                            if (selectedImgItemList != null) {
                                selectedImgItemList!!.removeAt(selectedImgItemListIndex)
                            }
                            selectedImgItemListIndex = if (Utils.listIsValid(
                                    selectedImgItemList
                                )
                            ) selectedImgItemList!!.size - 1 else 0

                            itemImg = selectedImgItemList!![selectedImgItemListIndex]
                        }

                        if (Utils.listIsValid(selectedImgItemList)) {
                            // The result is shown with the cancel flag, which skips the loading
                            // dialog.
                            toResult(
                                true,
                                Utils.toString(itemImg.defect_image),
                                itemImg.list
                            )
                        }
                    }
                })
            replaceFragment(cameraFragment!!, FRAGMENT_CAMERA_TAG)
            return
        }

        if (index == 1) {
            // The result fragment gets the picture path or URL and its defect list, along with the
            // item codes.
            resultFragment = DetectionModuleResultFragment.Companion.newInstance(
                localPathOrUrl,
                localSelectedDefectList,
                Utils.toString(this.carId),
                Utils.toString(this.templateCode),
                Utils.toString(this.moduleCode),
                Utils.toString(this.itemCode)
            )
            resultFragment!!
                .setOnResultFragmentListener(object :
                    DetectionModuleResultFragment.OnResultFragmentListener {
                    override fun saveAndClose() {
                        nextItem = null
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_CLOSE
                        save()
                    }

                    // Unlike the camera version, this goes through save() with
                    // SAVE_AND_SUBMIT_AND_GO_NEXT, so local pictures are uploaded first.
                    override fun saveAndNext() {
                        nextItem = viewModel.getNextDetectionItem(
                            itemCode!!,
                            moduleCode!!,
                            templateCode!!,
                            carId!!
                        )
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_NEXT
                        save()
                    }

                    override fun saveAndGoItem(item: DetectionTemplateModuleItem?) {
                        nextItem =
                            if (item == null) null else viewModel.getDetectionItem(
                                Utils.toString(item.code),
                                Utils.toString(item.m_code),
                                templateCode!!,
                                carId!!
                            )
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_ITEM
                        save()
                    }

                    // Both paging actions only move within the current item, and goUpOrNextPic
                    // reads skipType to pick the direction.
                    override fun saveAndGoUpPic() {
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_GO_UP_PIC
                        goUpOrNextPic()
                    }

                    override fun saveAndGoNextPic() {
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_GO_NEXT_PIC
                        goUpOrNextPic()
                    }

                    // A retake keeps the current index, so take() overwrites that entry; with more
                    // than one picture the camera gets true, otherwise false.
                    override fun reCamera() {
                        skipType =
                            if ((selectedImgItemList != null && selectedImgItemList!!.size > 1)
                            ) ACTION_SKIP_TYPE.SAVE_AND_GO_RECAMERA_OF_MANY_PIC else ACTION_SKIP_TYPE.SAVE_AND_GO_RECAMERA_OF_ONE_PIC
                        if (skipType == ACTION_SKIP_TYPE.SAVE_AND_GO_RECAMERA_OF_MANY_PIC) {
                            toCamera(true)
                        } else if (skipType == ACTION_SKIP_TYPE.SAVE_AND_GO_RECAMERA_OF_ONE_PIC) {
                            toCamera(false)
                        }
                    }

                    override fun addImgToCamera(
                        curLocalPathOrUrl: String?,
                        curDefectList: ArrayList<DetectionUserModuleItemDefect>?
                    ) {
                        // The limit counts existing entries, so with maxPicCount 4 and 4 pictures
                        // the alert shows and no entry is added.
                        if ((Utils.listIsValid(
                                selectedImgItemList
                            ) && selectedImgItemList!!.size >= maxPicCount)
                        ) {
                            Utils
                                .alert(
                                    this@DetectionModuleItemActivity,
                                    "亲，此项最多只能拍" + maxPicCount + "张照片！"
                                )
                            return
                        }

                        isChangeOfOriginalImgItemList = true
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_GO_CAMERA
                        // The current picture's edits are copied from the result fragment before
                        // switchFragment destroys it.
                        setCurrentItemDefect()


                        // The new entry has no image; take() fills it, and cancelTake removes it
                        // if the user backs out.
                        val imgItem: DetectionUserModuleItemImgDefect =
                            DetectionUserModuleItemImgDefect()
                        imgItem.id =
                            "tmp" + System.currentTimeMillis()
                        imgItem.storagemapid = null
                        imgItem.c_code = (itemCode)
                        imgItem.c_name = ("")
                        imgItem.defect_image = null
                        imgItem.imagesort = Utils.toNumeric(selectedImgItemList?.size)
                        imgItem.list = ArrayList()

                        imgItem.localCarId = carId
                        imgItem.localTCode = templateCode
                        imgItem.localMCode = moduleCode
                        imgItem.localUserId = userId

                        selectedImgItemList!!.add(imgItem)
                        selectedImgItemListIndex = selectedImgItemList!!.size - 1

                        toCamera(true)
                    }

                    // Removes the current entry; if the index then falls past the end it wraps to
                    // 0, so deleting index 2 of [A, B, C] shows A, while deleting index 1 shows C.
                    override fun delImg() {
                        isChangeOfOriginalImgItemList = true
                        skipType = ACTION_SKIP_TYPE.SAVE_AND_GO_BY_DEL
                        //移除当前照片
                        if (selectedImgItemList != null && selectedImgItemListIndex >= 0 && selectedImgItemListIndex < selectedImgItemList!!.size) {
                            selectedImgItemList!!.removeAt(
                                selectedImgItemListIndex
                            )
                        }
                        if (Utils.listIsValid(selectedImgItemList)) {
                            if (selectedImgItemListIndex < 0 || selectedImgItemListIndex >= selectedImgItemList!!.size) {
                                selectedImgItemListIndex = 0
                            }
                            val defectImgItem: DetectionUserModuleItemImgDefect =
                                selectedImgItemList!![selectedImgItemListIndex]

                            toResult(
                                false,
                                Utils.toString(defectImgItem.defect_image),
                                defectImgItem.list
                            )
                        } else {
                            // With no pictures left, the camera opens for a first photo.
                            selectedImgItemListIndex = 0
                            toCamera(false)
                        }
                    }
                })
            replaceFragment(resultFragment!!, FRAGMENT_RESULT_TAG)
            return
        }
    }

    /**
     保存对应item同时提交
     */
    private fun save() {
        // The shown order matters: defects are captured, local pictures are counted, an upload
        // round may start and return early, and otherwise the change test decides whether to
        // submit.
        if (loadingDialog != null) {
            loadingDialog!!.setMessage("保存中...")
            loadingDialog!!.show()
        }

        // Copies the result fragment's photo and defects into the current entry before anything is
        // counted or submitted.
        setCurrentItemDefect()

        val isOfflineOfDetectionMode: Boolean = UserUtils.isOfflineOfDetectionMode()
        val isNeedUpdateServiceData: Boolean = !isOfflineOfDetectionMode
        val isSuccessByOfUploadPic: Boolean

        // Every call to save() in this class uses one of these three values.
        if (skipType == ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_CLOSE || skipType == ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_NEXT || skipType == ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_GO_ITEM) {
            //需要上传
            if (!isOfflineOfDetectionMode) {
                // Counts entries whose path does not start with http in any letter case and whose
                // file exists; for [a URL, an existing local file, a missing file] the count is 1.
                this.unUpLoadItemPicCount = 0
                if (Utils.listIsValid(this.selectedImgItemList)) {
                    for (imgItem: DetectionUserModuleItemImgDefect in this.selectedImgItemList!!) {
                        if (Utils.stringIsValid(imgItem.defect_image)) {
                            val localDefectImg: String =
                                Utils.toString(imgItem.defect_image).lowercase(Locale.getDefault())
                            if (!localDefectImg.startsWith("http") && File(imgItem.defect_image)
                                    .exists()
                            ) {
                                this.unUpLoadItemPicCount++
                            }
                        }
                    }
                }
                // Starting an upload returns early, because onReport continues the chain and
                // submits after the last file.
                if (this.unUpLoadItemPicCount > 0) {
                    if (this.loadingDialog != null) {
                        this.loadingDialog!!.dismiss()
                    }
                    this.handler.sendEmptyMessage(1)
                    this.nextUploadImgIndex = 0
                    isSuccessByOfUploadPic = uploadNext()

                    if (isSuccessByOfUploadPic) {
                        return
                    }
                }
            }

            //原始照片列表与当前照片列表不一致时需要提交
            val isNeedSubmit: Boolean =
                if ((Utils.listIsValid(this.selectedOriginalImgItemList) && !Utils.listIsValid(this.selectedImgItemList)) ||
                    (!Utils.listIsValid(this.selectedOriginalImgItemList) && Utils.listIsValid(this.selectedImgItemList))
                )
                    // If only one list is empty, that counts as a change; otherwise the lists'
                    // hash codes are compared, which combine their entries' hashCode results, with
                    // a null list counted as 0.
                    true
                else
                    (if (this.selectedOriginalImgItemList == null) 0 else this.selectedOriginalImgItemList!!.hashCode()) !=
                            (if (this.selectedImgItemList == null) 0 else this.selectedImgItemList!!.hashCode())
            // The submit asks to go on after success, so saveAndSubmitSuccess calls goNext.
            if (isNeedSubmit) {
                viewModel.saveAndSubmit(
                    itemCode!!,
                    moduleCode!!,
                    templateCode!!,
                    carId!!,
                    selectedImgItemList ?: ArrayList(),
                    isNeedUpdateServiceData,
                    true
                )
            }

            // goNext runs here when nothing changed, and in offline mode it runs right after the
            // submit call.
            if (!isNeedSubmit || isOfflineOfDetectionMode) {
                goNext()
            }
        }
    }

    /**
     跳转到同一项下的上一照片/下一照片
     */
    private fun goUpOrNextPic() {
        // The same change test as in save(), used here only to decide whether the result
        // fragment's edits are copied into the current entry before paging.
        val isNeedSubmit: Boolean =
            if ((Utils.listIsValid(this.selectedOriginalImgItemList) && !Utils.listIsValid(this.selectedImgItemList)) ||
                (!Utils.listIsValid(this.selectedOriginalImgItemList) && Utils.listIsValid(this.selectedImgItemList))
            )
                true
            else
                (if (this.selectedOriginalImgItemList == null) 0 else this.selectedOriginalImgItemList!!.hashCode()) !=
                        (if (this.selectedImgItemList == null) 0 else this.selectedImgItemList!!.hashCode())
        if (isNeedSubmit) {
            setCurrentItemDefect()
        }

        // Up stops at index 0 and next stops at the last index; with 3 entries at index 2, next
        // stays at 2 and up moves to 1.
        var index: Int = 0
        if (skipType == ACTION_SKIP_TYPE.SAVE_AND_GO_UP_PIC) {
            index = if (Utils.listIsValid(selectedImgItemList)) if ((selectedImgItemListIndex - 1 >= 0)
            ) selectedImgItemListIndex - 1 else selectedImgItemListIndex
            else 0
            selectedImgItemListIndex = index
        } else if (skipType == ACTION_SKIP_TYPE.SAVE_AND_GO_NEXT_PIC) {
            index = if (Utils.listIsValid(selectedImgItemList)) if ((selectedImgItemListIndex + 1 >= 0 &&
                        selectedImgItemListIndex + 1 < selectedImgItemList!!.size)
            ) selectedImgItemListIndex + 1 else selectedImgItemListIndex
            else 0
            selectedImgItemListIndex = index
        }

        if (Utils.listIsValid(selectedImgItemList)) {
            val curSelectedImgItem: DetectionUserModuleItemImgDefect =
                selectedImgItemList!![selectedImgItemListIndex]
            // The entry shown must already have a defect_image, since the value is read with a
            // non-null assertion.
            val localPathOrUrl: String = curSelectedImgItem.defect_image!!
            val localSelectedDefectList: ArrayList<DetectionUserModuleItemDefect>? =
                curSelectedImgItem.list
            toResult(
                false,
                localPathOrUrl,
                localSelectedDefectList
            )
        }
    }

    /**
     * Copies the result fragment's photo and defect list into the picture at
     * selectedImgItemListIndex, and stamps each defect with that picture's id. With no result
     * fragment, the picture's path and defects are left as they are. Returns null
     * when the index is out of range.
     */
    private fun setCurrentItemDefect(): DetectionUserModuleItemImgDefect? {
        // The index is range-checked first, so an index of -1 or one past the end yields null and
        // nothing is modified.
        val curSelectedImgItem: DetectionUserModuleItemImgDefect? =
            if ((selectedImgItemList != null && selectedImgItemListIndex >= 0 && selectedImgItemListIndex < selectedImgItemList!!.size))
                selectedImgItemList!![selectedImgItemListIndex]
            else null

        if (curSelectedImgItem != null && resultFragment != null) {
            curSelectedImgItem.defect_image =
                if (resultFragment == null) null else resultFragment!!.getPhoto()
        }

        if (curSelectedImgItem != null && resultFragment != null) {
            curSelectedImgItem.list =
                if (resultFragment == null) null else resultFragment!!.getDefectItemList()
        }
        // Stamping img_id ties each defect to its picture's id, including the temporary tmp ids of
        // new entries.
        if (curSelectedImgItem != null && Utils.listIsValid(curSelectedImgItem.list)) {
            for (defectItem: DetectionUserModuleItemDefect in curSelectedImgItem.list!!) {
                defectItem.img_id = curSelectedImgItem.id
            }
        }
        // A missing list is replaced by an empty one, so later code and the submit see an empty
        // list rather than null.
        if (curSelectedImgItem != null && curSelectedImgItem.list == null) {
            curSelectedImgItem.list = ArrayList()
        }

        return curSelectedImgItem
    }

    /**
     * Scans from the start every time for the first local file that exists and uploads it; this
     * works only because onReport replaces each finished path with a URL. Returns false when no
     * local file remains.
     */
    private fun uploadNext(): Boolean {
        if (Utils.listIsValid(this.selectedImgItemList)) {
            for (imgItem: DetectionUserModuleItemImgDefect in selectedImgItemList!!) {
                if (Utils.stringIsValid(imgItem.defect_image)) {
                    val localDefectImg: String =
                        Utils.toString(imgItem.defect_image).lowercase(Locale.getDefault())
                    if (!localDefectImg.startsWith("http") && File(imgItem.defect_image)
                            .exists()
                    ) {
                        unUploadItemOfIng = imgItem
                        photoHelper!!.uploadFile(File(imgItem.defect_image))
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Decides where to go after a save: close with a refresh flag, report that all items are done,
     * open the chooser screen, or reload this screen for the next item.
     */
    private fun goNext() {
        if (skipType == ACTION_SKIP_TYPE.SAVE_AND_SUBMIT_AND_CLOSE) {
            cameraFragmentDestroy()
            resultFragmentDestroy()

            closeActivity()
            return
        }

        //跳转下一个检测项
        if (nextItem == null) {
            // The alert's callback closes the activity with the same refresh result as a normal
            // close.
            Utils.forceAlert(this, "已经检测完毕！") { closeActivity() }
            return
        }

        // A next item without is_open_camera set to 1 opens the chooser screen with that item's
        // codes, and this activity finishes.
        if (nextItem!!.is_open_camera != 1) {
            //跳转指定项检测项页面(选择项目)
            startActivityForResult(
                Intent(this, DMItemChoiceActivity::class.java)
                    .putExtra("carId", carId)
                    .putExtra("templateCode", templateCode)
                    .putExtra("moduleCode", nextItem!!.m_code)
                    .putExtra("itemCode", nextItem!!.code!!),
                106
            )
            finish()
        } else {
            // Otherwise the screen reloads in place: the codes switch to the next item and
            // viewModel.start is called again, so the dataLoading observer rebuilds the picture
            // lists.
            this.moduleCode = nextItem!!.m_code
            this.itemCode = nextItem!!.code

            if (loadingDialog != null) {
                loadingDialog!!.setMessage("跳转中...")
                loadingDialog!!.show()
            }
            if (Utils.stringIsValid(this.carId) && Utils.stringIsValid(this.templateCode)) {
                viewModel.start(templateCode!!, moduleCode, carId!!)
            }
        }
    }

    /**
     * Picker and camera results go to PhotoHelper, which then reports back through the listener
     * set in bindView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (this.photoHelper != null) {
            this.photoHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun closeActivity() {
        // The caller receives RESULT_OK with refreshAll set to true.
        val intent: Intent = Intent().putExtra("refreshAll", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initData() {
    }

    /**
     * Dialogs are dismissed and pending handler messages removed before super.onDestroy, so no
     * queued message touches a dialog after the window is gone.
     */
    override fun onDestroy() {
        if (this.photoHelper != null) {
            this.photoHelper!!.release()
            this.photoHelper = null
        }

        loadingDialog?.dismiss()
        uploadProgressDialog?.dismiss()

        handler.removeCallbacksAndMessages(null)
        viewModel.snackbarText.removeObservers(this)
        viewModel.dataLoading.removeObservers(this)

        window.getDecorView().setOnApplyWindowInsetsListener(null)
        cameraFragmentDestroy()
        resultFragmentDestroy()
        super.onDestroy()
    }

    /**
     * Tells the base activity which view model class to create for viewModel.
     */
    override fun providerVMClass(): Class<DetectionModuleItemVM> {
        return DetectionModuleItemVM::class.java
    }

    /**
     * Public, and any exception from the dismiss is swallowed.
     */
    fun dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
        } catch (ex: Exception) {
        }
    }

    companion object {
        /**
         * Key under which onSaveInstanceState stores the current fragment tag.
         */
        private val CURRENT_FRAGMENT_KEY = "current_fragment"
    }
}
