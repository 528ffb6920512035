/*
 * Runs a full-screen capture screen for a list of photo slots passed in as JSON, where each slot
 * may hold a picture URL, a mask image to overlay while shooting and a caption. onCreate parses
 * the intent extra into a working deep copy, and the right-hand RecyclerView lists the slots.
 * toIndexCamera is the central switch: it selects a slot and either shows its picture or opens the
 * legacy Camera preview with the mask on top. A shot is written to a file by the JPEG callback and
 * stored as the slot's url, and selection then moves to the next empty slot. indexOfPicAdapter,
 * picList and mCamera are shared by every handler, and the camera is released on pause, on surface
 * loss or whenever the selected slot has a picture; completing writes the list back into the
 * incoming JSON as the activity result.
 */
package com.beldetor.activity.vehiclepic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.beldetor.R
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.library.helper.PictureActivity
import com.beldetor.library.img.fresco.FrescoUtils
import com.beldetor.library.util.DisplayUtil
import com.beldetor.library.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import java.io.FileOutputStream

/**
 * Implements SurfaceHolder.Callback so that the preview surface's lifetime opens and releases the
 * camera; the callback is registered in startCamera, not in onCreate.
 */
class TemplatePicManagerActivity : AppCompatActivity(), SurfaceHolder.Callback {

    /**
     * Request code passed to requestPermissions in startCamera when CAMERA is not yet granted.
     */
    private val PERMISSION_REQUEST_CAMERA = 22

    /**
     * Intent extra holding the whole JSON object, which carries index and carImgList; it is read
     * in onCreate and returned, updated, in the result on completion.
     */
    private val KEY_DATA = "dataJSON";
    private val KEY_INDEX = "index";
    private val KEY_CAR_IMG_LIST = "carImgList";
    /**
     * Per-slot keys: url is the existing or taken picture (an http URL or a local path, empty when
     * the slot still needs a shot), maskImgUrl is the overlay shown over the live preview, and
     * description is the caption.
     */
    private val KEY_URL = "url";
    private val KEY_MASK_IMG_URL = "maskImgUrl";
    private val KEY_DESCRIPTION = "description";

    /**
     * Untouched copy of the incoming slots, compared with picList on close to decide whether to
     * warn about unsaved changes.
     */
    private var originalPicList: List<JSONObject>? = null
    /**
     * Working slots that capture and delete edit in place; it is also handed to picAdapter as its
     * data, so both see the same objects.
     */
    private var picList: List<JSONObject>? = null
    /**
     * Position of the selected slot, set in onCreate and by toIndexCamera; the capture callback,
     * the take and delete buttons and the row highlight all read it.
     */
    private var indexOfPicAdapter = 0
    private lateinit var picAdapter: BaseQuickAdapter<JSONObject, BaseViewHolder>
    /**
     * Tells openCamera which lens to look for; switchCamera flips it.
     */
    private var isFrontCamera = false
    /**
     * Parsed intent object; it stays null when the extra is missing or invalid, and completing
     * then returns RESULT_OK with no data.
     */
    private var data: JSONObject? = null
    /**
     * Optional prefix for captured file names, applied by resetImageName; while it is blank the
     * file name is kept as is.
     */
    private var imageNamePrefix: String? = null


    private lateinit var rlLeftBox: RelativeLayout
    private lateinit var ibLeftClose: ImageButton
    private lateinit var cbLeftFlash: CheckBox

    private lateinit var rlMiddleBox: RelativeLayout
    private lateinit var svMiddle: SurfaceView
    private lateinit var sdvMiddleSample: SimpleDraweeView
    private lateinit var sdvMiddlePic: SimpleDraweeView
    private lateinit var tvMiddleIntro: TextView
    private lateinit var ivMiddleDel: ImageView

    private lateinit var llRightBox: LinearLayout
    private lateinit var rvRightPics: RecyclerView
    private lateinit var tvRightComplete: TextView
    private lateinit var ibRightTake: ImageButton
    private lateinit var ivRightSwitchCamera: ImageView

    /**
     * The open camera or null; releaseCamera nulls it, so the ?. calls elsewhere do nothing while
     * no camera is open.
     */
    private var mCamera: Camera? = null;
    private var screenWidth = 0
    private var screenHeight = 0

    private val mShutter = Camera.ShutterCallback {}

    /**
     * Receives the JPEG bytes, saves them to a new temporary file and records that file's path as
     * the selected slot's url.
     */
    private val mJpeg = object : Camera.PictureCallback {
        override fun onPictureTaken(bs: ByteArray?, camera: Camera?) {
            val file = PictureActivity.createTmpFile()
            val photoFile: File = resetImageName(file)
            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(photoFile)
                if (photoFile == null || bs == null) {
                    ToastUtil.show(this@TemplatePicManagerActivity, "拍照失败，请重新拍照！")
                } else {
                    outputStream.write(bs)
                    outputStream.flush()
                    outputStream.close()
                }
                try {
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // With no bytes, the toast has already been shown and the slot is left untouched.
                if (photoFile == null || bs == null) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    outputStream?.close()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
                // The slot is shown again as before the capture, so an empty one gets the camera back.
                toIndexCamera(indexOfPicAdapter)
                return
            }

            picList?.get(indexOfPicAdapter)?.put(KEY_URL, photoFile.absolutePath)
            picAdapter.notifyDataSetChanged()

            // 跳到当前位置之后第一个未拍照的位置
            var index = indexOfPicAdapter
            // The scan starts at the current slot, so the current slot also counts if it is still
            // empty. Example: five slots, current 1, slots 1 and 2 filled and slot 3 empty gives
            // index 3; if every later slot is filled, index stays 1 and the new photo is shown.
            for (i in 0 until Utils.toNumeric(picList?.size)) {
                if (i < indexOfPicAdapter) {
                    continue
                }
                if (Utils.stringIsNullOrEmpty(picList?.get(i)?.getString(KEY_URL))) {
                    index = i
                    break
                }
            }

            // This call is needed even when the index does not change, because takePicture stops
            // the preview; toIndexCamera then either shows the photo and releases the camera or
            // restarts the camera for the next empty slot.
            toIndexCamera(index)
        }
    }

    /**
     * Parses the slots, builds the views and the list, and then selects the starting slot.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Fresco has to be initialised before setContentView inflates the SimpleDraweeView
            // widgets; failures are swallowed so that the screen still opens.
            if (!Fresco.hasBeenInitialized())
                FrescoUtils.init(application)
        } catch (e: Exception) {
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_template_pic_manager)

        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()

        val jsonStr = intent.getStringExtra(KEY_DATA)
        if (Utils.stringIsValid(jsonStr)) {
            data = JSONObject.parseObject(jsonStr)
            data?.let {
                // A missing index reads as 0 through fastjson's getIntValue; the value must lie
                // within the slot list because toIndexCamera indexes picList with it.
                indexOfPicAdapter = it.getIntValue(KEY_INDEX)
                originalPicList = data!!.getJSONArray(KEY_CAR_IMG_LIST).toJavaList(JSONObject::class.java)
                if (Utils.listIsValid(originalPicList)) {
                    // Deep copy by JSON round trip, so that later url edits leave originalPicList
                    // intact as the baseline for unsaved changes.
                    picList = deepCopyFastJsonList(originalPicList!!)
                }
            }
        }
        // With no usable data both lists are empty, so the close button finishes without a prompt
        // and no slot is selected.
        if (picList == null) {
            originalPicList = ArrayList();
            picList = ArrayList();
        }

        initLayout()
        initPicAdapter();

        //获取屏幕大小
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        screenHeight = outMetrics.heightPixels
        // toIndexCamera reads picList at the index, so it is only called when at least one slot
        // exists.
        if (Utils.listIsValid(picList)) {
            toIndexCamera(indexOfPicAdapter)
        }
    }


    /**
     * The legacy camera is held by one user at a time, so it is released whenever the activity
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        releaseCamera()
    }

    /**
     * Reopens the camera that onPause released; errors are ignored so that a missing camera does
     * not crash the resume.
     */
    override fun onResume() {
        super.onResume()

        try {
            if (svMiddle.holder.surface == null) {
            } else {
                openCamera()
            }
        } catch (e: Exception) {
        }
    }


    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Opening here covers a surface that is recreated after surfaceDestroyed released the camera.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        openCamera()
    }

    override fun surfaceDestroyed(p0: SurfaceHolder) {
        releaseCamera()
    }

    /**
     * Looks up the views, sizes the preview and wires every button; the listeners all act on
     * indexOfPicAdapter and picList.
     */
    private fun initLayout() {
        rlLeftBox = findViewById(R.id.rlLeftBox)
        ibLeftClose = findViewById(R.id.ibLeftClose)
        cbLeftFlash = findViewById(R.id.cbLeftFlash)

        rlMiddleBox = findViewById(R.id.rlMiddleBox)
        svMiddle = findViewById(R.id.svMiddle)
        sdvMiddleSample = findViewById(R.id.sdvMiddleSample)
        sdvMiddlePic = findViewById(R.id.sdvMiddlePic)
        tvMiddleIntro = findViewById(R.id.tvMiddleIntro)
        ivMiddleDel = findViewById(R.id.ivMiddleDel)

        llRightBox = findViewById(R.id.llRightBox)
        rvRightPics = findViewById(R.id.rvRightPics)
        tvRightComplete = findViewById(R.id.tvRightComplete)
        ibRightTake = findViewById(R.id.ibRightTake)
        ivRightSwitchCamera = findViewById(R.id.ivRightSwitchCamera)

        //保持4比3比例
        val screenSize = DisplayUtil.getScreenMetrics(this);
        val maxHeight = screenSize.y
        val maxWith = screenSize.x
        // The preview takes the full height and a width of height × 4/3, capped at the screen
        // width. Example: on a 2340×1080 screen the width is 1080 / 3 × 4 = 1440; on a 1200×1080
        // screen it is capped to 1200.
        var width = (maxHeight / 3.0F * 4F).toInt()
        width = width.coerceAtMost(maxWith)
        val svParams = svMiddle.layoutParams
        svParams.width = width
        svParams.height = maxHeight
        svMiddle.layoutParams = svParams
        val svParentParams = rlMiddleBox.layoutParams
        svParentParams.width = width
        svParentParams.height = maxHeight
        rlMiddleBox.layoutParams = svParentParams

        // Consumes every touch, but only the finger lift triggers tap-to-focus; focus errors are
        // ignored.
        svMiddle.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                try {
                    focusOnTouch(event.x, event.y)
                } catch (e: Exception) {
                }
            }
            true
        }

        ibLeftClose.setOnClickListener {
            // Finishes at once when no slot changed since opening, and otherwise asks before
            // discarding; since this screen only edits url values, a change there is what triggers
            // the prompt.
            if (areListsEqualIgnoreOrder(originalPicList, picList)) {
                finish();
            } else {
                Utils.fullAlert(this, "提醒", "照片未保存，是否退出？", "确定", "取消", object : Utils.AlertFullCallback {
                    override fun okAlert() {
                        finish()
                    }

                    override fun cancelAlert() {
                    }
                })
            }
        }
        // Checked sets torch and unchecked sets off; both do nothing without an open camera or
        // without device support for the mode.
        cbLeftFlash.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                turnLightTorch(mCamera)
            } else {
                turnLightOff(mCamera)
            }
        }

        // Clears the selected slot's picture and reselects the slot, which hides the picture and
        // starts the camera again.
        ivMiddleDel.setOnClickListener {
            try {
                picList?.get(indexOfPicAdapter)?.put(KEY_URL, "");
                picAdapter.notifyDataSetChanged();
                toIndexCamera(indexOfPicAdapter)
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        Utils.preventFastDoubleClick(tvRightComplete)
        tvRightComplete.setOnClickListener {
            // Without parsed data or slots, the result carries no extra.
            if (data == null || !Utils.listIsValid(picList)) {
                setResult(Activity.RESULT_OK);
            } else {

                picList?.forEach {
                    val url = it.getString(KEY_URL)
                    if (Utils.stringIsValid(url) && isHttpUrl(url) == false) {
                        it.put(KEY_URL, "file://%s".format(url))
                    }
                }
                // Replaces carImgList in the incoming object, so every other key of the original
                // JSON is returned unchanged.
                data?.put(KEY_CAR_IMG_LIST, picList)

                setResult(Activity.RESULT_OK, Intent().putExtra(KEY_DATA, JSON.toJSONString(data)))
            }
            finish();
        }
        Utils.preventFastDoubleClick(ibRightTake);
        // Shoots only when the selected slot has no picture; an http URL or an existing file is
        // shown again instead. A local path whose file is gone counts as empty, so a new shot
        // replaces it.
        ibRightTake.setOnClickListener {
            try {
                val url = Utils.toString(picList?.get(indexOfPicAdapter)?.getString(KEY_URL))
                var photoIsExist = Utils.stringIsValid(url)
                if (photoIsExist) {
                    if (isHttpUrl(url)) {
                        photoIsExist = true
                        sdvMiddlePic.setImageURI(url)
                    } else {
                        val img = File(url)
                        if (!img.exists()) {
                            photoIsExist = false
                        } else {
                            photoIsExist = true
                            sdvMiddlePic.setImageURI(Uri.fromFile(img))
                        }
                    }
                }

                if (!photoIsExist) {
                    // Does nothing while no camera is open, for example when the permission has
                    // not been granted.
                    mCamera?.takePicture(mShutter, null, mJpeg);
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        // Flips the lens; openCamera reapplies the parameters, which includes setting the flash
        // off.
        ivRightSwitchCamera.setOnClickListener {
            switchCamera()
        }

    }

    /**
     * Builds the slot list over picList; each row shows the slot's picture, its caption, a delete
     * button and a highlight for the selected slot.
     */
    private fun initPicAdapter() {
        picAdapter = object : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_template_pic, picList) {

            override fun convert(holder: BaseViewHolder, item: JSONObject?) {
                val flPic = holder.getView<FrameLayout>(R.id.flPic)
                val sdvPic = holder.getView<SimpleDraweeView>(R.id.sdvPic)
                val tvIntro = holder.getView<TextView>(R.id.tvIntro)
                val ivDel = holder.getView<ImageView>(R.id.ivDel)

                // Uses the same picture test as toIndexCamera: an http URL, or a local file that
                // still exists.
                val url = Utils.toString(item?.getString(KEY_URL))
                var urlIsValid = Utils.stringIsValid(url)
                if (urlIsValid) {
                    if (isHttpUrl(url)) {
                        urlIsValid = true
                        sdvPic.setImageURI(url)
                    } else {
                        val img = File(url)
                        if (!img.exists()) {
                            urlIsValid = false
                        } else {
                            urlIsValid = true
                            sdvPic.setImageURI(Uri.fromFile(img))
                        }
                    }
                }
                sdvPic.visibility = if (urlIsValid) View.VISIBLE else View.GONE

                tvIntro.text = Utils.toString(item?.getString(KEY_DESCRIPTION))
                // The highlight comes from comparing the row position with indexOfPicAdapter,
                // which is why every selection change calls notifyDataSetChanged.
                tvIntro.setBackgroundResource(if (holder.adapterPosition == indexOfPicAdapter) R.drawable.cw_bg_99000000_border_327fff_c4 else R.drawable.cw_bg_99000000_border_none_c4)

                ivDel.visibility = if (!urlIsValid) View.GONE else View.VISIBLE;
                // The tag holds this row's item, so the delete button clears that row rather than
                // necessarily the selected one; toIndexCamera then refreshes the middle pane for
                // the selected slot, which restarts the camera if that slot was the one cleared.
                ivDel.tag = item
                ivDel.setOnClickListener {
                    try {
                        val jsonObj = ivDel.tag as JSONObject?;
                        jsonObj?.put(KEY_URL, "");
                        this.notifyDataSetChanged();
                        toIndexCamera(indexOfPicAdapter)
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // Tapping a row selects its slot.
        picAdapter.setOnItemClickListener { adapter, view, position ->
            toIndexCamera(position)
        }
        rvRightPics.layoutManager = LinearLayoutManager(this)
        rvRightPics.adapter = picAdapter

    }

    /**
     * Centres the row for index in the list, taking two passes when the row is off screen; errors
     * are ignored.
     */
    private fun recyclerScrollToCenter(index: Int) {
        try {
            val layoutManager = rvRightPics.layoutManager as LinearLayoutManager
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            val visibleItemCount = lastPosition - firstPosition + 1

            val targetView = layoutManager.findViewByPosition(index)
            if (targetView != null) {
                // Example: for a list 1000 px high and a row with top 400 and height 100,
                // childCenter is 450 and offset is −50, and scrolling by −50 moves the row down to
                // the centre line at 500.
                val parentCenter = rvRightPics.height / 2
                val childCenter = targetView.top + targetView.height / 2
                val offset = childCenter - parentCenter
                rvRightPics.smoothScrollBy(0, offset)
            } else {
                // When the row is not laid out, this jumps so that the row lands roughly mid-list
                // and retries on the next frame, when findViewByPosition can find it. Example:
                // with rows 3 to 8 visible (6 rows) and index 20, it scrolls to position 17.
                val newCanScrollPosition = index - visibleItemCount / 2
                layoutManager.scrollToPositionWithOffset(newCanScrollPosition, 0)
                rvRightPics.post {
                    recyclerScrollToCenter(index)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Case-insensitive prefix test, so https URLs also match; everything else is treated as a
     * local file path.
     */
    private fun isHttpUrl(url: String?): Boolean {
        return Utils.toString(url).lowercase().startsWith("http")
    }

    /**
     * Makes index the selected slot and switches the middle pane between the slot's picture and
     * the live camera; index must be a valid position in picList.
     */
    private fun toIndexCamera(index: Int) {
        val url = Utils.toString(picList?.get(index)?.getString(KEY_URL))

        val maskImgUrl = Utils.toString(picList?.get(index)?.getString(KEY_MASK_IMG_URL))
        val description = Utils.toString(picList?.get(index)?.getString(KEY_DESCRIPTION))

        indexOfPicAdapter = index
        picAdapter.notifyDataSetChanged();
        recyclerScrollToCenter(indexOfPicAdapter);

        // A slot has a picture when its url is an http URL or a local file that still exists;
        // otherwise the slot is treated as empty.
        var urlIsValid = Utils.stringIsValid(url)
        if (urlIsValid) {
            if (isHttpUrl(url)) {
                urlIsValid = true
                sdvMiddlePic.setImageURI(url)
            } else {
                val img = File(url)
                if (!img.exists()) {
                    urlIsValid = false
                } else {
                    urlIsValid = true
                    sdvMiddlePic.setImageURI(Uri.fromFile(img))
                }
            }
        }
        // With a picture, the picture and the delete button are shown and the preview and mask are
        // hidden; without one, the preview is shown and the mask appears only when maskImgUrl is
        // set.
        sdvMiddlePic.visibility = if (urlIsValid) View.VISIBLE else View.GONE
        ivMiddleDel.visibility = if (!urlIsValid) View.GONE else View.VISIBLE
        svMiddle.visibility = if (!urlIsValid) View.VISIBLE else View.GONE
        sdvMiddleSample.visibility = if (!urlIsValid && Utils.stringIsValid(maskImgUrl)) View.VISIBLE else View.GONE
        sdvMiddleSample.setImageURI(maskImgUrl)

        // The camera is held only while the selected slot still needs a shot.
        if (urlIsValid) {
            releaseCamera()
        } else {
            startCamera()
        }

        tvMiddleIntro.visibility = if (!Utils.stringIsValid(description)) View.GONE else View.VISIBLE
        tvMiddleIntro.text = Utils.toString(description)
    }

    /**
     * Checks the camera permission, opens the camera onto the surface and brings the flash
     * checkbox in line with the camera.
     */
    private fun startCamera() {
        try {
            //获取没有获取授予的权限
            val requestPermissions: MutableList<String> = mutableListOf()
            for (permission in listOf(Manifest.permission.CAMERA)) {
                val checkSelfPermission = ContextCompat.checkSelfPermission(this, permission)
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission)
                }
            }
            //申请权限
            if (requestPermissions.toTypedArray().size > 0) {
                ActivityCompat.requestPermissions(this, requestPermissions.toTypedArray(), PERMISSION_REQUEST_CAMERA);
            }
            if (requestPermissions.size > 0) {
                return
            }
        } catch (e: Exception) {
            return
        }

        val holder: SurfaceHolder = svMiddle.holder
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // Registers this activity for surface events and then opens the camera straight away
        // through surfaceCreated.
        holder.addCallback(this)
        surfaceCreated(holder)
        // Rebinds the holder and restarts the preview on the camera that was just opened.
        startPreview(holder)

        val flashMode = getFlashMode(mCamera)
        // Checked for any flash mode except off and red-eye, with null or blank counting as off; a
        // change of isChecked fires the listener, which then applies torch or off to match.
        cbLeftFlash.isChecked = Utils.stringIsValid(flashMode) && "off" != flashMode && "red-eye" != flashMode
    }

    /**
     * Releases any open camera, opens the lens chosen by isFrontCamera, then orients and
     * configures it and starts its preview on svMiddle; failures are only logged.
     */
    private fun openCamera() {
        releaseCamera()

        try {
            var cameraId = -1
            if (isFrontCamera) {
                cameraId = findFrontCamera()
            } else {
                cameraId = findBackCamera()
            }
            // Only the front search can return −1, since findBackCamera falls back to id 0.
            if (cameraId == -1) {
                return
            }

            mCamera = Camera.open(cameraId)
            val rotation = getCameraDisplayOrientation(cameraId)
            mCamera?.setDisplayOrientation(rotation)
            // The same angle is also passed on as the JPEG rotation inside initCameraParameters.
            initCameraParameters(rotation)
            mCamera?.setPreviewDisplay(svMiddle.holder)
            mCamera?.startPreview();
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Combines the sensor's mounting angle with the screen rotation into the angle for
     * setDisplayOrientation, mirrored for the front lens.
     */
    private fun getCameraDisplayOrientation(cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = windowManager.defaultDisplay.rotation
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // Example: a back lens mounted at 90 with the screen at ROTATION_90 gives (90 − 90 + 360)
        // % 360 = 0; a front lens at 270 with the screen at 0 gives 270, which becomes (360 − 270)
        // % 360 = 90 below.
        val rotationToCamera = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }

        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - rotationToCamera) % 360 else rotationToCamera
    }

    /**
     * Returns the first front-facing id, or −1 when there is none.
     */
    private fun findFrontCamera(): Int {
        val numberOfCameras = Camera.getNumberOfCameras()
        for (id in 0 until numberOfCameras) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id
            }
        }
        return -1
    }

    /**
     * Returns the first back-facing id, or 0 when none is found, so the back setting still opens
     * id 0 on a device that has only a front camera.
     */
    private fun findBackCamera(): Int {
        val numberOfCameras = Camera.getNumberOfCameras()
        for (id in 0 until numberOfCameras) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id
            }
        }
        return 0
    }


    /**
     * Stops any running preview and starts it again on holder.
     */
    private fun startPreview(holder: SurfaceHolder) {
        if (holder.surface == null) {
            return
        }

        try {
            mCamera?.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // With no camera open, the !! throws inside this try, and the exception is only
            // logged.
            mCamera!!.setPreviewDisplay(holder)
            mCamera!!.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            releaseCamera();
        }
    }

    /**
     * Stops the preview, detaches the preview callback and releases the device; nulling the field
     * makes repeated calls do nothing.
     */
    private fun releaseCamera() {
        mCamera?.apply {
            stopPreview() // 停止预览
            setPreviewCallback(null) // 释放预览回调
            release() // 释放相机资源
        }
        mCamera = null
    }

    /**
     * Picks the preview and picture sizes, turns on continuous focus where supported, sets the
     * flash off and sets the JPEG rotation; a rejected parameter set is ignored.
     */
    private fun initCameraParameters(rotation: Int) {
        val parameters = mCamera!!.parameters
        parameters.apply {
            // 设置预览尺寸（选择最大尺寸）
            val previewSizes = supportedPreviewSizes
            // Prefers the widest exact 4:3 size no wider than 2048, and otherwise the largest size
            // by area. Example: from 4032×3024, 1920×1440, 1440×1080 and 1920×1080, the 4:3 sizes
            // sorted by width give 1920×1440 as the first one within 2048.
            val previewSize = previewSizes.filter {
                it.width * 3 == it.height * 4 // 宽高比4:3的过滤条件
            }.sortedByDescending { it.width } // 按宽度从大到小排序
                .firstOrNull { it.width <= 2048 } ?: previewSizes.maxByOrNull {
                it.width * it.height
            }
            setPreviewSize(previewSize!!.width, previewSize.height)

            // 设置照片尺寸（选择最大尺寸）
            val pictureSizes = supportedPictureSizes
            // Applies the same rule to the saved JPEG size, chosen independently of the preview
            // size.
            val pictureSize = pictureSizes.filter {
                it.width * 3 == it.height * 4 // 宽高比4:3的过滤条件
            }.sortedByDescending { it.width } // 按宽度从大到小排序
                .firstOrNull { it.width <= 2048 } ?: pictureSizes.maxByOrNull {
                it.width * it.height
            }
            setPictureSize(pictureSize!!.width, pictureSize.height)

            jpegQuality = 100; //jpeg图片压缩质量
            if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            // The flash starts off on each newly opened camera.
            flashMode = Camera.Parameters.FLASH_MODE_OFF
            whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO
            sceneMode = Camera.Parameters.SCENE_MODE_AUTO
            setRotation(rotation) // 视具体情况调整旋转角度，确保相机画面与实际拍摄角度一致
        }
        try {
            mCamera!!.setParameters(parameters) // 应用参数到相机
        } catch (e: Exception) {

        }
    }

    /**
     * 对焦事件
     */
    private fun focusOnTouch(x: Float, y: Float) {
        if (mCamera == null) {
            return
        }
        // Reading the parameters can throw when the camera is in a bad state, and in that case
        // this simply returns.
        val parameters: Camera.Parameters? = try {
            mCamera?.parameters
        } catch (e: Exception) {
            return
        }

        parameters?.let {
            // With focus-area support, a box around the tap becomes the only focus area, with
            // weight 1000, the top of the API's 1 to 1000 range. The focus mode then switches to
            // auto, replacing continuous focus until the camera is reopened; without that support,
            // a plain autoFocus runs.
            if (parameters.maxNumFocusAreas > 0) {
                val focusRect = calculateTapArea(x, y, 1f)

                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO

                val focusAreas = listOf(Camera.Area(focusRect, 1000))
                parameters.focusAreas = focusAreas

                try {
                    // 设置相机的Parameters
                    mCamera?.parameters = parameters;
                    mCamera?.autoFocus { success, camera -> }
                } catch (e: Exception) {
                }
            } else {
                mCamera?.autoFocus { success, camera -> }
            }
        }
    }

    /**
     * 计算对焦区域
     */
    private fun calculateTapArea(x: Float, y: Float, coefficient: Float): Rect {
        // Maps a tap from view pixels into the camera's −1000 to 1000 area space. Example: in a
        // 1440×1080 view, a tap at (720, 540) gives areaSize 288, left = top = 0, a clamped corner
        // of −144 and Rect(−144, −144, 144, 144).
        val areaSize = (svMiddle.width * 0.2F * coefficient).toInt(); //对焦框大小为预览宽度的20%
        val left: Int = (x / svMiddle.width * 2000 - 1000).toInt();
        val top: Int = (y / svMiddle.height * 2000 - 1000).toInt();
        // Clamping keeps the whole box inside the area space: a tap at (0, 0) gives −1000 − 144 =
        // −1144, which is raised to −1000.
        val clampLeft = clamp(left - areaSize / 2, -1000, 1000 - areaSize)
        val clampTop = clamp(top - areaSize / 2, -1000, 1000 - areaSize)
        return Rect(clampLeft, clampTop, clampLeft + areaSize, clampTop + areaSize);
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // The flag flips first so that openCamera looks for the other lens.
        isFrontCamera = !isFrontCamera
        openCamera();
    }

    /**
     * 打开闪光灯
     */
    private fun turnLightTorch(mCamera: Camera?) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_TORCH)
    }

    /**
     * 关闭闪关灯
     */
    private fun turnLightOff(mCamera: Camera?) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_OFF)
    }

    /**
     * @see Camera.Parameters.FLASH_MODE_OFF
     * @see Camera.Parameters.FLASH_MODE_AUTO
     * @see Camera.Parameters.FLASH_MODE_SINGLE
     * @see Camera.Parameters.FLASH_MODE_ON
     * @see Camera.Parameters.FLASH_MODE_RED_EYE
     * @see Camera.Parameters.FLASH_MODE_TORCH
     */
    private fun setFlashMode(mCamera: Camera?, newFlashMode: String?) {
        // Returns without change when no camera is open, when the device lists no flash modes,
        // when the new mode is blank or already set, or when the mode is unsupported.
        if (mCamera == null) return
        val mParameters = mCamera.parameters ?: return
        val flashModes = mParameters.supportedFlashModes
        val flashMode = mParameters.flashMode
        if (flashModes == null || !Utils.stringIsValid(newFlashMode) || newFlashMode == flashMode) return
        if (flashModes.contains(newFlashMode)) {
            mParameters.flashMode = newFlashMode
            mCamera.parameters = mParameters
        }
    }

    /**
     * @see Camera.Parameters.FLASH_MODE_OFF
     * @see Camera.Parameters.FLASH_MODE_AUTO
     * @see Camera.Parameters.FLASH_MODE_SINGLE
     * @see Camera.Parameters.FLASH_MODE_ON
     * @see Camera.Parameters.FLASH_MODE_RED_EYE
     * @see Camera.Parameters.FLASH_MODE_TORCH
     */
    private fun getFlashMode(mCamera: Camera?): String? {
        // Returns null when no camera is open.
        return mCamera?.parameters?.flashMode
    }

    /**
     * Adds imageNamePrefix to the file name unless the prefix is blank or already present.
     * Example: prefix car_ and /tmp/a.jpg give /tmp/car_a.jpg; a new File for that path is
     * returned and nothing is renamed on disk.
     */
    private fun resetImageName(file: File): File {
        var returnFile = file;
        if (Utils.stringIsValid(imageNamePrefix) && !file.name.startsWith(Utils.toString(imageNamePrefix))) {
            val filePath = file.absolutePath;
            val newPath = filePath.replace(file.name, imageNamePrefix + file.name);
            returnFile = File(newPath);
        }
        return returnFile;
    }

    /**
     * Compares the lists as sets using JSONObject equality, after checking the sizes. Example: [A,
     * B] and [B, A] match, and because counts are not compared, [A, A, B] and [A, B, B] also
     * match.
     */
    private fun areListsEqualIgnoreOrder(list1: List<JSONObject>?, list2: List<JSONObject>?): Boolean {
        if (list1 === list2) return true
        if (list1 == null || list2 == null) return false
        if (list1.size != list2.size) return false
        return list1.containsAll(list2) && list2.containsAll(list1)
    }

    /**
     * Serialises and reparses each object so that nested values are fresh as well; a change in the
     * copy does not reach the original.
     */
    private fun deepCopyFastJsonList(original: List<JSONObject>): List<JSONObject> {
        return original.map { jsonObject ->
            // 通过序列化/反序列化实现深拷贝
            JSON.parseObject(jsonObject.toJSONString())
        }.toMutableList() // 转换为可变列表
    }

    /**
     * Limits value to the range min to max; for example, clamp(−1144, −1000, 712) returns −1000.
     */
    private fun clamp(value: Int, min: Int, max: Int): Int {
        return if (value > max) max else if (value < min) min else value
    }

}
