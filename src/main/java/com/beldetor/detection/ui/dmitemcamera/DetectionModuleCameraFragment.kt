/*
 * Runs a landscape camera screen for one inspection item. It shows a live preview on a SurfaceView
 * through the legacy android.hardware.Camera API, lists the module's items and the current item's
 * defect entries from DetectionModuleResultVM, and hands each captured or album-picked photo path
 * to the host through OnCameraFragmentListener. Control enters through reLoad, which onResume
 * calls while the fragment is visible: reLoad stores the codes, asks the view model to load, and
 * requests camera permission. When permission is granted, onPermissionSuccess opens and configures
 * the camera and starts the preview, while the loading observer set up in initView fills both
 * lists once loading ends. mCamera is shared by the surface callbacks, the shutter button, the
 * flash box and touch-to-focus, and onPause, onDestroyView and surfaceDestroyed all release it and
 * set it back to null.
 */
package com.beldetor.detection.ui.dmitemcamera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.detection.R
import com.beldetor.detection.common.base.BaseViewModelFragment
import com.beldetor.detection.common.utils.ImageUtils
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.permission.PermissionCallback
import com.beldetor.detection.common.utils.permission.ReqPermissionUtil
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemPri
import com.beldetor.library.util.DisplayUtil
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

import java.io.File
import java.io.FileOutputStream

/**
 * 实车检测-模块组件检测-项目检测 (拍照)
 */
class DetectionModuleCameraFragment : BaseViewModelFragment<DetectionModuleResultVM>(), SurfaceHolder.Callback, CompoundButton.OnCheckedChangeListener {
    /**
     * These codes are set from the fragment arguments in initView and overwritten by every reLoad
     * call. onResume passes the stored values back into reLoad.
     */
    private var carId: String? = null
    private var templateCode: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null
    /**
     * When true, the next button reads 取消 and calls cancelTake instead of saveAndNext. reLoad
     * always sets this flag and the button label together.
     */
    private var isReOrAddCamera: Boolean = false
    /**
     * initView builds this as detection_car_ plus carId plus an underscore. It stays null when
     * carId is not valid, and resetImageName then keeps the temporary file name.
     */
    private var imageNamePrefix: String? = null
    private var reqPermissionUtil: ReqPermissionUtil? = null
    private var mOrEventListener: OrientationEventListener? = null
    private var mCurrentOrientation: Boolean? = true
    /**
     * Holds the sample picture address of the current item. The sample button is shown only when
     * this value starts with http, ignoring case.
     */
    private var sampleImgUrl: String? = null
    /**
     * Taken first from the module data, then overridden by the matching item's own is_skip when
     * that item is found. It is true only when the value converts to the number 1.
     */
    private var isSkip: Boolean = false/*跳过拍照*/


    /**
     * reLoad records the display size in pixels before it requests permission, so the size is set
     * before the camera can be configured. initCameraParameters uses its ratio only in the last
     * picture-size fallback.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Holds the open camera, or null when none is open. surfaceCreated opens it and releaseCamera
     * sets it back to null, so each user either checks it or catches the exception thrown by !!.
     */
    private var mCamera: Camera? = null
    /**
     * Holds the last photo file, from either the JPEG callback or an album path. Its absolute path
     * is what take receives.
     */
    private var mFile: File? = null
    private var hasModel: Boolean = true
    private var hasScan: Boolean = false //是否已经扫码
    private var imgDesc: String? = null

    private lateinit var flLeftBox :FrameLayout
    private lateinit var ibClose :ImageButton
    private lateinit var tvTitle :TextView
    private lateinit var rvDetectionItems :RecyclerView
    private lateinit var detectionItemAdapter :DetectionModuleItemAdapter
    private lateinit var llPriContent :LinearLayout
    private lateinit var tvPriClose :TextView
    private lateinit var rvPriDetectionItems :RecyclerView
    private lateinit var priItemAdapter :BaseQuickAdapter<DetectionTemplateModuleItemPri, BaseViewHolder>
    private lateinit var rlMiddleBox :RelativeLayout
    private lateinit var surfaceViewPhoto :SurfaceView
    private lateinit var cbFlash :CheckBox
    private lateinit var tvPriMiddle :TextView
    private lateinit var tvPriMiddleCount :TextView
    private lateinit var tvSampleOpen :TextView
    private lateinit var rlRightBox :RelativeLayout
    private lateinit var tvAlbum :TextView
    private lateinit var ibTake :ImageButton
    private lateinit var tvNext :TextView
    private lateinit var flSample :FrameLayout
    private lateinit var sdvSamplePic :SimpleDraweeView
    private lateinit var tvSampleClose :TextView

    /**
     * Implemented by the host. take receives paths from the JPEG callback and from album picks.
     * saveAndClose comes from the close button, saveAndNext or cancelTake from the next button
     * depending on isReOrAddCamera, album from the album button, and saveAndGoItem from a tap in
     * the item list.
     */
    interface OnCameraFragmentListener {
        //拍照
        fun take(localPath: String?)

        //保存并退出
        fun saveAndClose()

        //保存并去下一个
        fun saveAndNext()

        //取消继续拍照
        fun cancelTake()

        //相册
        fun album()

        //直接查看组件项目详情
        fun saveAndGoItem(item: DetectionTemplateModuleItem?)
    }

    /**
     * The listener may stay null. Every button and the JPEG callback check it before calling, so
     * without a listener taps do nothing and the shutter does not even fire.
     */
    private var mOnCameraFragmentListener: OnCameraFragmentListener? = null
    fun setOnCameraFragmentListener(onCameraFragmentListener: OnCameraFragmentListener?) {
        this.mOnCameraFragmentListener = onCameraFragmentListener
    }

    companion object {
        /**
         * Packs the five values under the keys that initView reads back, so the key strings must
         * match on both sides.
         */
        fun newInstance(carId: String, templateCode: String, moduleCode: String, itemCode: String, isReOrAddCamera: Boolean): DetectionModuleCameraFragment {
            val args = Bundle()
            args.putString("carId", carId)
            args.putString("templateCode", templateCode)
            args.putString("moduleCode", moduleCode)
            args.putString("itemCode", itemCode)
            args.putBoolean("isReOrAddCamera", isReOrAddCamera)
            val fragment = DetectionModuleCameraFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun providerVMClass(): Class<DetectionModuleResultVM>? {
        return DetectionModuleResultVM::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detection_module_item_camera
    }

    override fun setBind(view: View) {
        flLeftBox = view.findViewById(R.id.flLeftBox)
        ibClose = view.findViewById(R.id.ibClose)
        tvTitle = view.findViewById(R.id.tvTitle)
        rvDetectionItems = view.findViewById(R.id.rvDetectionItems)
        llPriContent = view.findViewById(R.id.llPriContent)
        tvPriClose = view.findViewById(R.id.tvPriClose)
        rvPriDetectionItems = view.findViewById(R.id.rvPriDetectionItems)
        rlMiddleBox = view.findViewById(R.id.rlMiddleBox)
        surfaceViewPhoto = view.findViewById(R.id.surfaceViewPhoto)
        cbFlash = view.findViewById(R.id.cbFlash)
        tvPriMiddle = view.findViewById(R.id.tvPriMiddle)
        tvPriMiddleCount = view.findViewById(R.id.tvPriMiddleCount)
        tvSampleOpen = view.findViewById(R.id.tvSampleOpen)
        rlRightBox = view.findViewById(R.id.rlRightBox)
        tvAlbum = view.findViewById(R.id.tvAlbum)
        ibTake = view.findViewById(R.id.ibTake)
        tvNext = view.findViewById(R.id.tvNext)
        flSample = view.findViewById(R.id.flSample)
        sdvSamplePic = view.findViewById(R.id.sdvSamplePic)
        tvSampleClose = view.findViewById(R.id.tvSampleClose)
    }

    override fun initView() {
        // Each key is read only when present, so a missing key leaves the field at its default of
        // null or false.
        if (arguments != null) {
            if (requireArguments().containsKey("carId")) carId = requireArguments().getString("carId")
            if (requireArguments().containsKey("templateCode")) templateCode = requireArguments().getString("templateCode")
            if (requireArguments().containsKey("moduleCode")) moduleCode = requireArguments().getString("moduleCode")
            if (requireArguments().containsKey("itemCode")) itemCode = requireArguments().getString("itemCode")
            if (requireArguments().containsKey("isReOrAddCamera")) isReOrAddCamera = requireArguments().getBoolean("isReOrAddCamera", false)
        }

        // For a carId of 57 the prefix becomes detection_car_57_.
        if (Utils.stringIsValid(carId)) imageNamePrefix = "detection_car_" + (Utils.toString(carId)) + "_"

        // Runs every time the loading flag changes but acts only when it turns false. A null value
        // posted here would make the !! throw.
        viewModel.getDataLoading().observe(this) { isLoading ->
            if (!isLoading!!) {
                isSkip = Utils.toNumeric(Utils.toString((viewModel.getModuleCarData())?.is_skip)) == 1
                val is_open_camera = Utils.toNumeric((viewModel.getModuleCarData())?.is_open_camera)
                var moduleName: String? = Utils.toString(viewModel.getModuleCarData()?.name)
                var data: List<DetectionTemplateModuleItem>? = null
                // The module's list reaches the adapter only if one entry has a code equal to
                // itemCode. Otherwise the item list is shown empty, and sampleImgUrl keeps its
                // earlier value.
                if (Utils.listIsValid((viewModel.getModuleCarData())?.list)) {
                    val itemName = viewModel.getModuleCarData()!!.list!!.find { Utils.toString(it.code) == itemCode }
                    if (itemName != null) {
                        isSkip = Utils.toNumeric(Utils.toString(itemName.is_skip)) == 1
                        val _itemCode = Utils.toString(itemName.name)
                        sampleImgUrl = Utils.toString(itemName.d_sample)
                        data = viewModel?.getModuleCarData()?.list
                    }
                }
                tvTitle.text = Utils.toString(moduleName)
                // The cast throws ClassCastException unless the fragment is hosted by
                // DetectionModuleItemActivity. Both the flags read here and the handler call below
                // depend on that host.
                val itemActivity = activity as DetectionModuleItemActivity
                val answerItemSaved = itemActivity.isChangeOfOriginalImgItemList
                // The defect flag is true only when the activity reports a change and its selected
                // image list is non-empty.
                val itemImgDefect = answerItemSaved && Utils.listIsValid(itemActivity.selectedImgItemList)

                // These flags are set before replaceData refreshes the list, so the rebound rows
                // see the new values. choice then marks the current module and item.
                detectionItemAdapter.setModulePriList(viewModel.getModulePriList())
                detectionItemAdapter.setOpenCamera(is_open_camera)
                detectionItemAdapter.setCurItemIsChange(answerItemSaved)
                detectionItemAdapter.setCurItemHasImgDefect(itemImgDefect)
                detectionItemAdapter.replaceData(if (Utils.listIsValid(data)) data!! else ArrayList())
                detectionItemAdapter.choice(Utils.toString(moduleCode), Utils.toString(itemCode))

                // The defect badge and count appear only when the item has at least one defect
                // entry. Counts above 99 read 99+, so 150 entries show 99+ while 12 show 12.
                val itemAllPriCount = viewModel.getItemPriList().size
                priItemAdapter.replaceData(viewModel.getItemPriList())
                tvPriMiddle.visibility = if (itemAllPriCount > 0) View.VISIBLE else View.GONE
                tvPriMiddleCount.visibility = if (itemAllPriCount > 0) View.VISIBLE else View.GONE
                tvPriMiddleCount.text = if (itemAllPriCount > 99) "99+" else Utils.toString(itemAllPriCount)

                tvSampleOpen.visibility = if (Utils.toString(sampleImgUrl).lowercase().startsWith("http")) View.VISIBLE else View.GONE

                // Message 10 goes to the host activity's handler. Any exception here is printed
                // and does not affect the views already updated.
                try {
                    (activity as DetectionModuleItemActivity).handler.sendEmptyMessage(10)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The permission helper is registered against the fragment here. The actual camera request
        // happens in reLoad.
        reqPermissionUtil = ReqPermissionUtil(requireActivity())
        reqPermissionUtil!!.setRegister(this)
        reqPermissionUtil!!.registerTakePhoto()

        // Sizes the preview box at 4:3 from the screen height minus 20dp, using integer division.
        // With a y of 1080 and 20dp equal to 60px, the height is 1020 and the width is 1020 / 3 *
        // 4 = 1360.
        val screenMetrics = DisplayUtil.getScreenMetrics(activity)
        val heightPixels = screenMetrics.y - DisplayUtil.dip2px(context, 20f)
        val widthPixels = heightPixels / 3 * 4
        val params = rlMiddleBox.layoutParams
        params.width = widthPixels
        params.height = heightPixels
        rlMiddleBox.layoutParams = params

        // All four views stay hidden until the loading observer decides from the loaded data
        // whether to show them.
        llPriContent.visibility = View.GONE
        tvPriMiddle.visibility = View.GONE
        tvPriMiddleCount.visibility = View.GONE
        tvSampleOpen.visibility = View.GONE

        // The observer above uses detectionItemAdapter and priItemAdapter, which are lateinit and
        // assigned only here. If the observer ran before this line, it would throw
        // UninitializedPropertyAccessException.
        initItemAdapter()

        ibClose.setOnClickListener {
            if (mOnCameraFragmentListener != null) {
                mOnCameraFragmentListener!!.saveAndClose()
            }
        }
        Utils.preventFastDoubleClick(tvNext)
        // In retake mode this button cancels the retake. Otherwise it reports the item as having
        // no defect and moves to the next item.
        tvNext.setOnClickListener {
            if (mOnCameraFragmentListener != null) {
                if (isReOrAddCamera) {
                    mOnCameraFragmentListener!!.cancelTake()
                } else {
                    mOnCameraFragmentListener!!.saveAndNext()
                }
            }
        }
        Utils.preventFastDoubleClick(ibTake)
        // Starts a capture whose JPEG bytes arrive in mJpeg. If no camera is open, the !! throws,
        // the exception is only printed, and nothing is captured.
        ibTake.setOnClickListener {
            if (mOnCameraFragmentListener != null) {
                try {
                    mCamera!!.takePicture(mShutter, null, mJpeg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        Utils.preventFastDoubleClick(tvAlbum)
        tvAlbum.setOnClickListener {
            if (mOnCameraFragmentListener != null) {
                mOnCameraFragmentListener!!.album()
            }
        }
        cbFlash.setOnCheckedChangeListener(this)
        // The defect list panel opens from the badge and closes from its own close text.
        tvPriClose.setOnClickListener {
            llPriContent.visibility = View.GONE
        }
        tvPriMiddle.setOnClickListener {
            llPriContent.visibility = View.VISIBLE
        }
        // The picture URI is set each time the overlay opens, so it always shows the current
        // sampleImgUrl.
        tvSampleOpen.setOnClickListener {
            flSample.visibility = View.VISIBLE
            sdvSamplePic.setImageURI(sampleImgUrl)
        }
        tvSampleClose.setOnClickListener {
            flSample.visibility = View.GONE
        }
        // Tapping the dimmed area around the sample closes the overlay.
        flSample.setOnClickListener {
            flSample.visibility = View.GONE
        }
        // This empty listener consumes taps on the picture itself, so they do not reach the
        // overlay and close it.
        sdvSamplePic.setOnClickListener {}

        Log.i("DetectionModuleCameraFragment", "initView")
    }

    override fun initData() {

    }

    /**
     * Creates both adapters with empty lists. The loading observer fills them later through
     * replaceData.
     */
    private fun initItemAdapter() {
        detectionItemAdapter = DetectionModuleItemAdapter( ArrayList())
        detectionItemAdapter!!.setResultFragment(false)
        rvDetectionItems.layoutManager = LinearLayoutManager(activity)
        rvDetectionItems.adapter = detectionItemAdapter

        // A tapped item goes to saveAndGoItem only when it has a valid code. Exceptions from the
        // lookup are printed and ignored.
        detectionItemAdapter!!.setOnItemClickListener{ adapter, view, position ->
            try {
                if (mOnCameraFragmentListener != null) {
                    val itemInfo = detectionItemAdapter.getItem(position)
                    if (itemInfo != null && Utils.stringIsValid(itemInfo.code)) {
                        mOnCameraFragmentListener!!.saveAndGoItem(itemInfo)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Each defect row shows the component name as its title and the defect name as its intro.
        priItemAdapter = object : BaseQuickAdapter<DetectionTemplateModuleItemPri, BaseViewHolder>(R.layout.item_detection_module_item_pri, ArrayList<DetectionTemplateModuleItemPri>()) {
            override fun convert(holder: BaseViewHolder, item: DetectionTemplateModuleItemPri?) {
                holder.setText(R.id.tvTitle, Utils.toString(item?.component_name))
                holder.setText(R.id.tvIntro, Utils.toString(item?.defect_name))
            }
        }
        rvPriDetectionItems.layoutManager = LinearLayoutManager(activity)
        rvPriDetectionItems.adapter = priItemAdapter
    }

    /**
     * 第一步界面创建完调用
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // Opens camera 0 only if none is open, so the direct call from onPermissionSuccess and the
        // later system callback do not open it twice. If opening fails, the method returns with
        // mCamera still null and no parameters applied.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(0)
            } catch (e: Exception) {
                return
            }
            initCameraParameters()
        }
    }

    /**
     * 第二步 拿到holder之后根据状态可以调用
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Each surface change reattaches the holder and restarts the preview. With no camera open,
        // startPreview catches the error and releases.
        startPreview(holder, false)
    }

    /**
     * 销毁时调用
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Releasing here also removes this callback, so the camera is not held after the surface
        // is gone.
        releaseCamera()
    }

    /**
     * 拍照完成回调
     */
    private val mShutter: Camera.ShutterCallback = Camera.ShutterCallback { }
    /**
     * Receives the JPEG bytes after takePicture. It creates a temporary file, adds imageNamePrefix
     * to its name, writes the bytes, and hands the path to take. The legacy camera stops its
     * preview after a capture, so the surface is hidden here, and reLoad shows it again.
     */
    private val mJpeg: Camera.PictureCallback = Camera.PictureCallback { data, camera ->
        val tmpFile = ImageUtils.createTmpFile(getContext())
        // resetImageName only changes the path. The file under the new name is created by the
        // FileOutputStream below.
        mFile = resetImageName(tmpFile)

        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(mFile)
            // Null data means no JPEG was delivered. The user gets a retry toast, and take is not
            // called.
            if (mFile != null && data != null) {
                outStream.write(data)

                outStream.flush()
                outStream.close()
                surfaceViewPhoto!!.visibility = View.GONE
            } else {
                ToastUtil.show(context, "拍照失败，请重新拍照！")
                return@PictureCallback
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(context, "拍照失败，请重新拍照！")
            return@PictureCallback
        } finally {
            // The finally block closes the stream on every path, including the early returns
            // above.
            try {
                outStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //拍照完成返回数据
        var mCameraPhotoPath = ""
        // If the file is missing, take still gets called, but with an empty path.
        if (mFile != null && mFile!!.exists())  mCameraPhotoPath = mFile!!.absolutePath
        if (mOnCameraFragmentListener != null) {
            mOnCameraFragmentListener!!.take(mCameraPhotoPath)
        }
    }

    /**
     * Checking the box switches the flash to torch and unchecking switches it off. With no camera
     * open, setFlashMode does nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            turnLightTorch(mCamera)
        } else {
            turnLightOff(mCamera)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("DetectionModuleCameraFragment", "onResume isVisible=" + isVisible)
        // Reloads only while the fragment is visible, reusing the stored codes, so returning from
        // the background reopens the camera released in onPause.
        if (isVisible) reLoad(Utils.toString(carId), Utils.toString(templateCode), Utils.toString(moduleCode), Utils.toString(itemCode), true, isReOrAddCamera)
    }

    override fun onPause() {
        // The camera is released on every pause so other apps can open it. onResume then acquires
        // it again through reLoad.
        release()
        super.onPause()
    }

    override fun onDestroyView() {
        // The loading observer is bound to the fragment rather than to its view. Without removing
        // it, a recreated view would add a second observer while the first kept touching the old
        // views.
        release()
        if (reqPermissionUtil != null) {
            reqPermissionUtil!!.release()
        }
        viewModel.getDataLoading().removeObservers(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 103 is the album pick. The chosen path arrives in the imagePaths extra and must
        // name an existing file, otherwise a failure toast is shown and take is not called.
        // Cancelled results are ignored without a message.
        if (requestCode == 103) { //相册
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val stringExtra = data.getStringExtra("imagePaths")
                    if (Utils.stringIsValid(stringExtra) && File(stringExtra).exists()) {
                        try {
                            mFile = File(stringExtra)
                            surfaceViewPhoto!!.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        var mCameraPhotoPath = ""
                        if (mFile != null && mFile!!.exists())  mCameraPhotoPath = mFile!!.absolutePath
                        if (mOnCameraFragmentListener != null) {
                            mOnCameraFragmentListener!!.take(mCameraPhotoPath)
                        }
                    } else {
                        ToastUtil.show(context, "获取图片失败！")
                    }
                } else {
                    ToastUtil.show(context, "获取图片失败！")
                }
            }
        }
    }

    /**
     * 处理 选择相册
     *
     * @param imagePath
     */
    fun processChooseAlbum(imagePath: String?) {
        // Applies the same path check and hand-off as the album result in onActivityResult, for
        // callers that already hold the path.
        if (Utils.stringIsValid(imagePath) && File(imagePath).exists()) {
            try {
                mFile = File(imagePath)
                surfaceViewPhoto!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var mCameraPhotoPath = ""
            if (mFile != null && mFile!!.exists())  mCameraPhotoPath = mFile!!.absolutePath
            if (mOnCameraFragmentListener != null) {
                mOnCameraFragmentListener!!.take(mCameraPhotoPath)
            }
        } else {
            ToastUtil.show(context, "获取图片失败！")
        }
    }

    /**
     * Switches the fragment to a new item. It stores the codes and retake flag, relabels the next
     * button, starts loading, shows the preview surface, and requests camera permission so the
     * camera can be reopened. Nothing here opens the camera directly.
     */
    fun reLoad(
        carId: String,
        templateCode: String,
        moduleCode: String,
        itemCode: String,
        isReload: Boolean,
        isReOrAddCamera: Boolean/*是否得重拍*/
    ) {
        this.carId = carId
        this.templateCode = templateCode
        this.moduleCode = moduleCode
        this.itemCode = itemCode

        this.isReOrAddCamera = isReOrAddCamera
        // In retake mode the end icon is removed and the label reads 取消. Otherwise the next icon
        // is shown with the label 无异常.
        tvNext.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (isReOrAddCamera) 0 else R.mipmap.detection_next, 0);
        tvNext.text = if (isReOrAddCamera) "取消" else "无异常"

        // Starts the data load whose completion is handled by the observer registered in initView.
        viewModel.start(Utils.toString(templateCode), Utils.toString(moduleCode), Utils.toString(itemCode), Utils.toString(carId))

        // Makes the preview surface visible again after a capture or album pick hid it.
        surfaceViewPhoto!!.visibility = View.VISIBLE

        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        // Each touch-down asks for one autofocus with no callback. Returning true consumes every
        // touch event on the preview.
        surfaceViewPhoto!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (mCamera != null) {
                    mCamera!!.autoFocus(null)
                }
            }
            true
        }
        // Agreement opens the camera. Both cancel and denial finish the host activity.
        reqPermissionUtil?.takePhoto(object : PermissionCallback {
            override fun agreed() {
                onPermissionSuccess()
            }

            override fun cancel() {
                onPermissionFail()
            }

            override fun denied() {
                onPermissionFail()
            }
        })
    }

    /**
     * Adds this fragment as a surface callback and calls surfaceCreated directly, since the
     * surface may already exist and would not report creation again. startPreview follows even if
     * the camera failed to open, in which case it catches the error and releases.
     */
    override fun onPermissionSuccess() {
        val holder = surfaceViewPhoto!!.holder
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
        surfaceCreated(holder)
        startPreview(holder, true)
        val flashMode = getFlashMode(mCamera)
        // The box is checked for any flash mode except off and red-eye, so torch or on shows as
        // checked, while a null or empty mode leaves it unchecked. If the state changes,
        // onCheckedChanged fires and applies torch or off, and setFlashMode skips the write when
        // that mode is already current.
        cbFlash.isChecked = !(!Utils.stringIsValid(flashMode) || "off" == flashMode || "red-eye" == flashMode)
    }

    override fun onPermissionFail() {
        // Without camera permission the screen cannot work, so the whole host activity is closed.
        requireActivity().finish()
    }

    /**
     * Frees the bitmap field before the camera. Both steps check for null first, so repeated calls
     * after a release do nothing further.
     */
    fun release() {
        if (bitmap != null) {
            try {
                bitmap!!.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bitmap = null
        }
        releaseCamera()
    }

    /**
     * Removes this fragment as a surface callback first, so a later surfaceDestroyed does not
     * re-enter. It then clears the preview callback, stops the preview and releases the device.
     * mCamera is set to null even if one of these calls throws, so the next surfaceCreated opens a
     * fresh camera.
     */
    private fun releaseCamera() {
        try {
            if (surfaceViewPhoto!!.holder != null) {
                surfaceViewPhoto!!.holder.removeCallback(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (mCamera != null) {
                mCamera!!.setPreviewCallback(null)
                mCamera!!.stopPreview()
                mCamera!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mCamera = null
    }

    /**
     * Picks a preview size and then a picture size, preferring 4:3 sizes no wider than 2048 and a
     * picture size equal to the preview size. It then fixes landscape orientation and the focus,
     * flash and balance settings. It expects a freshly opened camera and runs before startPreview,
     * as surfaceCreated arranges.
     */
    private fun initCameraParameters() {
        val parameters = mCamera!!.parameters

        //获取设备支持的预览尺寸
        var supportedPreviewSizeList = parameters.supportedPreviewSizes
        //可用的比例为4:3的比例
        val tempFormatSizeList43: MutableList<Camera.Size> = java.util.ArrayList()
        //预览画面长度
        var bestLength = 0
        //预览画面宽度
        var bestWidth = 0
        var match = false
        try {
            for (i in supportedPreviewSizeList.indices) {
                val tempSupportedSize = supportedPreviewSizeList.get(i)
                // The 4:3 test uses integer division: 1280x960 passes because 1280 / 4 * 3 = 960,
                // while 1920x1080 fails because it gives 1440.
                if (tempSupportedSize.width / 4 * 3 == tempSupportedSize.height) {
                    tempFormatSizeList43.add(tempSupportedSize)
                }
            }
            //从大到小根据长度排序
            if (Utils.listIsValid(tempFormatSizeList43)) {
                // Bubble sort by width, largest first. A pair is swapped whenever the next width
                // is at least the current one, so equal widths trade places on every pass.
                for (i in tempFormatSizeList43.indices) { //根据宽度对宽高比符合条件的尺寸列表进行排序
                    for (j in 0 until tempFormatSizeList43.size) {
                        if (j + 1 < tempFormatSizeList43.size) {
                            if (tempFormatSizeList43.get(j + 1).width >= tempFormatSizeList43.get(j).width) {
                                swap(tempFormatSizeList43, j, j + 1)
                            }
                        }
                    }
                }
            }

            //尺寸长度小于等于2048的最优解
            for (i in tempFormatSizeList43.indices) {
                // The first hit is the widest 4:3 size no wider than 2048. For 4000x3000,
                // 2048x1536 and 1600x1200, it picks 2048x1536.
                val tempSupportedSize = tempFormatSizeList43.get(i)
                if (tempSupportedSize.width <= 2048) {
                    bestLength = tempSupportedSize.width
                    bestWidth = tempSupportedSize.height
                    match = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The fallback starts from the first supported size and moves to any size with the same
        // ratio and a smaller height above 700. Starting at 1920x1080, the size 1280x720 qualifies
        // because 1280 * 1080 equals 720 * 1920, so it replaces the first size.
        if (!match) { //另外找一个最合适的支持的尺寸
            try {
                val previewSizeSize = supportedPreviewSizeList.size
                bestLength = supportedPreviewSizeList.get(0).width
                bestWidth = supportedPreviewSizeList.get(0).height
                if (previewSizeSize > 1) {
                    for (i in 0 until previewSizeSize) {
                        val optimalPreviewSize = supportedPreviewSizeList[i]
                        if (optimalPreviewSize.height > 700) {
                            if (optimalPreviewSize.width * bestWidth == optimalPreviewSize.height * bestLength) {
                                if (optimalPreviewSize.height < bestWidth) {
                                    bestLength = optimalPreviewSize.width
                                    bestWidth = optimalPreviewSize.height
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // If the fallback itself throws, the supported size with the largest area is used
                // instead.
                val bestSize = getBestSupportedSize(parameters.supportedPreviewSizes)
                bestLength = bestSize.width
                bestWidth = bestSize.height
            }
        }
        // previewMatch keeps whether the 4:3 rule chose the preview size, because match is reused
        // below for the picture search.
        parameters.setPreviewSize(bestLength, bestWidth)
        val previewMatch = match

        //获取设备支持的图片尺寸
        supportedPreviewSizeList = parameters.supportedPictureSizes
        // From here the same list variable holds the supported picture sizes, and the 4:3 list is
        // refilled from them.
        tempFormatSizeList43.clear()
        //可用的比例为4:3的比例
        //图片长度
        var pictureLength = 0
        //图片宽度
        var pictureWidth = 0
        match = false
        try {
            for (i in supportedPreviewSizeList.indices) {
                val tempSupportedSize = supportedPreviewSizeList.get(i)
                if (tempSupportedSize.width / 4 * 3 == tempSupportedSize.height) {
                    tempFormatSizeList43.add(tempSupportedSize)
                }
            }
            //从大到小根据长度排序
            if (Utils.listIsValid(tempFormatSizeList43)) {
                for (i in tempFormatSizeList43.indices) { //根据宽度对宽高比符合条件的尺寸列表进行排序
                    for (j in 0 until tempFormatSizeList43.size) {
                        if (j + 1 < tempFormatSizeList43.size) {
                            if (tempFormatSizeList43.get(j + 1).width >= tempFormatSizeList43.get(j).width) {
                                swap(tempFormatSizeList43, j, j + 1)
                            }
                        }
                    }
                }
            }

            //使预览的尺寸与图片的尺寸一致
            for (i in tempFormatSizeList43.indices) {
                val tempSupportedSize = tempFormatSizeList43.get(i)
                // A picture size equal to the preview keeps the saved photo framed like the
                // preview. A 2048x1536 preview takes a 2048x1536 picture when one is offered.
                if ((bestLength == tempSupportedSize.width) && (bestWidth == tempSupportedSize.height)) {
                    pictureLength = tempSupportedSize.width
                    pictureWidth = tempSupportedSize.height
                    match = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The widest 4:3 picture no wider than 2048 is tried only when the preview came from the
        // 4:3 rule but no equal picture size exists.
        if (previewMatch && match == false) {
            try {
                //尺寸长度小于等于2048的最优解
                for (i in tempFormatSizeList43.indices) {
                    val tempSupportedSize = tempFormatSizeList43.get(i)
                    if (tempSupportedSize.width <= 2048) {
                        pictureLength = tempSupportedSize.width
                        pictureWidth = tempSupportedSize.height
                        match = true
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                match = false
            }
        }
        // The last fallback starts from the first picture size and moves to smaller heights above
        // 700 whose width-to-height ratio equals the screen's. If screenWidth and screenHeight
        // were both zero, every height above 700 would pass the ratio test.
        if (match == false) { //另外找一个最合适的支持的尺寸
            try {
                pictureLength = supportedPreviewSizeList.get(0).width
                pictureWidth = supportedPreviewSizeList.get(0).height
                val previewSizeSize = supportedPreviewSizeList.size
                if (previewSizeSize > 1) {
                    for (i in 0 until previewSizeSize) {
                        val optimalPreviewSize = supportedPreviewSizeList[i]
                        if (optimalPreviewSize.height > 700) {
                            if (optimalPreviewSize.width * screenHeight == optimalPreviewSize.height * screenWidth) {
                                if (optimalPreviewSize.height < pictureWidth) {
                                    pictureLength = optimalPreviewSize.width
                                    pictureWidth = optimalPreviewSize.height
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                val bestSize = getBestSupportedSize(parameters.supportedPictureSizes)
                pictureLength = bestSize.width
                pictureWidth = bestSize.height
            }
        }
        parameters.setPictureSize(pictureLength, pictureWidth)

        //其它参数
        parameters.setJpegQuality(100)
        // JPEG quality 100 is the top of the 1 to 100 scale. Continuous picture focus is requested
        // only when the device lists it.
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE //对焦模式
        }
        parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF //闪光灯模式
        parameters.whiteBalance = "auto" //平衡模式
        parameters.sceneMode = "auto" //自动

        // The landscape orientation and a display rotation of 0 leave the preview unrotated for
        // the landscape layout. None of these changes reaches the device until the parameters are
        // assigned on the next line.
        parameters["orientation"] = "landscape"
        mCamera!!.setDisplayOrientation(0)
        mCamera!!.parameters = parameters
    }

    /**
     * Attaches the holder and starts the preview. On any failure, including a null camera, the
     * camera is released, so mCamera ends up null.
     */
    private fun startPreview(holder: SurfaceHolder, isReload: Boolean) {
        try {
            mCamera!!.setPreviewDisplay(holder)
            mCamera!!.startPreview()
        } catch (ex: Exception) {
            ex.printStackTrace()
            releaseCamera()
        }
    }

    /**
     * Returns the size with the largest area, keeping the earliest one on ties. For 1920x1080
     * (2073600) against 1600x1200 (1920000) it returns 1920x1080. The list must be non-empty,
     * since the search starts from sizes[0].
     */
    private fun getBestSupportedSize(sizes: List<Camera.Size>): Camera.Size {
        var bestSize = sizes[0]
        var largestArea = sizes[0].height * sizes[0].width
        for (s in sizes) {
            val area = s.width * s.height
            if (area > largestArea) {
                bestSize = s
                largestArea = area
            }
        }
        return bestSize
    }

    /**
     * 重新配置图片的文件名
     *
     * @param localFile
     * @return
     */
    private fun resetImageName(localFile: File): File {
        // Prefixes the name unless the prefix is invalid or already present. With the prefix
        // detection_car_57_, the file /cache/abc.jpg becomes /cache/detection_car_57_abc.jpg. Only
        // a File object for the new path is returned; no file is created here.
        if (Utils.stringIsValid(imageNamePrefix)
            && !localFile.name.startsWith(Utils.toString(imageNamePrefix))
        ) {
            val newName = localFile.absolutePath.replace(localFile.name, imageNamePrefix + localFile.name)
            return File(newName)
        }
        return localFile
    }

    private var bitmap: Bitmap? = null

    /**
     * Replaces the bitmap field with a copy rotated by alpha degrees. It does nothing when no
     * bitmap is held.
     */
    private fun rotateBitmap(alpha: Float) {
        if (bitmap == null) {
            return
        }

        val width = bitmap!!.width
        val height = bitmap!!.height

        val matrix = Matrix()
        matrix.setRotate(alpha)
        bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, width, height, matrix, false)
    }

    private fun turnLightOn(mCamera: Camera?) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_ON)
    }

    private fun turnLightOff(mCamera: Camera?) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_OFF)
    }

    private fun turnLightAuto(mCamera: Camera?) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_AUTO)
    }

    /**
     * Torch keeps the flash lit continuously while the preview runs.
     */
    private fun turnLightTorch(mCamera: Camera?) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_TORCH)
    }

    /**
     * "off" 关闭闪光灯
     * "auto" 自动
     * "on" 打开闪光灯
     * "red-eye" 红眼
     * "torch" 一直亮着闪光灯
     *
     * @param mCamera
     * @param newFlashMode
     */
    private fun setFlashMode(mCamera: Camera?, newFlashMode: String) {
        // Writes the mode only when the camera and its parameters exist, the device lists
        // supported modes, the new mode is among them, and it differs from the current one. In
        // every other case it returns without a change.
        if (mCamera == null) return
        val parameters = mCamera.parameters
        if (parameters == null) return
        //闪光灯支持的模式
        val supportedFlashModes = parameters.supportedFlashModes
        //现在的模式
        val curFlashMode = parameters.flashMode
        if (supportedFlashModes != null && Utils.stringIsValid(newFlashMode)) {
            if (newFlashMode != curFlashMode && supportedFlashModes.contains(newFlashMode)) {
                parameters.flashMode = newFlashMode
                mCamera.parameters = parameters
            }
        }
    }

    /**
     * Returns null when no camera is open, which the flash checkbox setup treats as off.
     */
    private fun getFlashMode(mCamera: Camera?): String? {
        if (mCamera == null) return null
        val parameters = mCamera.parameters ?: return null
        return parameters.flashMode
    }

    /**
     * Exchanges two entries in place for the width sorts in initCameraParameters.
     */
    private fun swap(arr: MutableList<Camera.Size>, index1: Int, index2: Int) {
        val temp = arr[index1]
        arr[index1] = arr[index2]
        arr[index2] = temp
    }
}
