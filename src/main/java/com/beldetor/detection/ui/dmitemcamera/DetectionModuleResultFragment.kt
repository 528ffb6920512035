/*
 * Shows one inspection photo, lets the user place defect tags on it or draw on it, and passes
 * every exit action to an `OnResultFragmentListener` rather than saving anything itself.
 * `initView` reads the arguments, sizes the photo box from the screen, builds the two lists and
 * starts the view model; when the view model's loading flag turns false, the title, item list and
 * defect list are filled in. `setPhotoAndTags` loads the image, downloading http sources with
 * Glide on a worker thread, and `parsePhotoShowAndSetTags` may shrink it, shows it with Fresco and
 * then rebuilds the tags. The drawing editor is opened by `ivToPhotoEdit`; a timer polls through
 * `myHandler` until the drawing area has a width, and saving goes through a storage permission
 * request to `onPermissionSuccess`. `localPathOrUrl`, `localOriginalPathOrUrl`, `defectList` and
 * the two edited flags are the shared state that `getPhoto` and `getDefectItemList` read when the
 * listener asks for the result.
 */
package com.beldetor.detection.ui.dmitemcamera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jarlen.photoedit.scrawl.DrawAttribute
import cn.jarlen.photoedit.scrawl.DrawingBoardView
import cn.jarlen.photoedit.scrawl.ScrawlTools
import cn.jarlen.photoedit.utils.FileUtils

import com.bumptech.glide.Glide
import com.beldetor.detection.R
import com.beldetor.detection.common.base.BaseViewModelFragment
import com.beldetor.detection.common.utils.ImageUtils
import com.beldetor.detection.common.utils.SharedPreferencesUtils
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.common.utils.permission.PermissionCallback
import com.beldetor.detection.common.utils.permission.ReqPermissionUtil
import com.beldetor.detection.common.view.CommonDialog
import com.beldetor.detection.common.view.tagview.PictureTagLayout
import com.beldetor.detection.common.view.tagview.PictureTagView
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemDefect
import com.beldetor.library.base.ContextHolder
import com.beldetor.library.util.DisplayUtil
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.gyf.immersionbar.ImmersionBar

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

import org.modelmapper.ModelMapper

/**
 * The host must be a `DetectionModuleItemActivity`: the image counter, the up and next buttons,
 * the loading dialog and the message sent after tags are placed all cast `context` or `activity`
 * to it.
 */
class DetectionModuleResultFragment : BaseViewModelFragment<DetectionModuleResultVM>() {

    private lateinit var tvClear: TextView
    private lateinit var tvNext: TextView
    private lateinit var tvNextImg: TextView
    private lateinit var rvDetectionItems: RecyclerView
    private lateinit var flPhotoAndTagsOfContent: FrameLayout
    private lateinit var tlImgResult: PictureTagLayout
    private lateinit var tvUpImg: TextView
    private lateinit var ivRemake: ImageView
    private lateinit var ibClose: ImageButton
    private lateinit var sdvPic: SimpleDraweeView
    private lateinit var ivDelImg: ImageView
    private lateinit var ivAddImg: ImageView
    private lateinit var tvTitleImgCount: TextView
    private lateinit var llRightBox: RelativeLayout
    private lateinit var rlLeftBox: RelativeLayout
    private lateinit var flDetectionItems: FrameLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvUndo: TextView
    private lateinit var rvDefectItems: RecyclerView
    private lateinit var rlMiddleBox: RelativeLayout
    private lateinit var ivToPhotoEdit: ImageView
    private lateinit var rlPhotoEditBox: RelativeLayout
    private lateinit var llPhotoEditTitle: LinearLayout
    private lateinit var ibPhotoEditClose: ImageButton
    private lateinit var tvPhotoEditTitle: TextView
    private lateinit var llDrawLayout: LinearLayout
    private lateinit var photoEditorView: DrawingBoardView
    private lateinit var ivPhotoEditUndo: ImageView
    private lateinit var tvPhotoEditorSave: TextView
    private lateinit var flGuide: FrameLayout

    /**
     * Built in `initItemAdapter`, so nothing may touch it before `initView` has run.
     */
    internal lateinit var detectionItemAdapter: DetectionModuleItemAdapter
    private lateinit var defectAdapter: DetectionModuleItemDefectAdapter
    private var carId: String? = null
    private var templateCode: String? = null
    private var moduleCode: String? = null
    private var itemCode: String? = null

    /**
     * Set only when `carId` is valid; `resetImageName` adds it to the file names of compressed and
     * drawn copies.
     */
    private var imageNamePrefix: String? = null
    /**
     * Size in pixels of the photo and tag box, set in `initView` and recomputed for each photo in
     * `parsePhotoShowAndSetTags`; the editor reuses it for its board and scale factors.
     */
    private var imgWidth = 0
    private var imgHeight = 0
    /**
     * Path or URL of the image currently shown: an http URL, a local file, a compressed temp file,
     * a Fresco cache file while editing, or the drawn file after a save.
     */
    private var localPathOrUrl: String? = null
    /**
     * Returned by `getPhoto` when no drawing is kept; reset by `refreshData` and by a drawing
     * save.
     */
    private var localOriginalPathOrUrl: String? = null
    /**
     * Set true only by the tag layout's change listener, which is attached after tags are rebuilt.
     * While it is false, `getDefectItemList` returns `defectList` as it was given.
     */
    private var isEditedOfTag: Boolean = false
    /**
     * True while the drawing editor is shown; its observer hides `tvNext`, and the close, item and
     * abandon paths check it to decide whether to ask before discarding.
     */
    private var isPhotoEditor = MutableLiveData<Boolean>()
    /**
     * Defects of the current photo with coordinates as fractions of the picture size; `setTags`
     * draws tags from it.
     */
    private var defectList: ArrayList<DetectionUserModuleItemDefect>? = null
    internal var mOnResultFragmentListener: OnResultFragmentListener? = null
    private var isAnimationing = false
    /**
     * Created only in `initPhotoEditorCompressed`; the editor's undo button and the drawing save
     * both read it.
     */
    private var casualWaterUtil: ScrawlTools? = null
    private var bitmapOfPhotoEditor: Bitmap? = null
    private var paintBitmapOfPhotoEditor: Bitmap? = null
    /**
     * Set by a touch on the drawing board. It stays true after a successful save, so `getPhoto`
     * keeps returning the drawn file.
     */
    private var isEditedOfPhotoEditor = false

    /**
     * Taken from the module's `is_skip` and then from the current item's if that item is found;
     * only when it is true does the title open and close the item list.
     */
    private var isSkip: Boolean = false

    private var reqPermissionUtil: ReqPermissionUtil? = null

    /**
     * The timer and its task poll `myHandler` once a second until the editor can be built;
     * `releasePhotoEditor` and `setPhotoEditorPicture` cancel them.
     */
    private var timer: Timer? = null
    private var task: TimerTask? = null

    /**
     * At most one no-defect dialog is kept; `showNoDefectDialog` dismisses the previous one before
     * making a new one.
     */
    private var commonDialog: CommonDialog? = null

    /**
     * Preference key written as true when the guide overlay is tapped.
     */
    private val SHARED_DETECTION_MODULE_RESULT_GUIDE = "SHARED_DETECTION_MODULE_RESULT_GUIDE"
    private val pictureRatio = 1.33

    /**
     * Each exit path either goes straight to one of these methods or first asks for confirmation
     * when the photo has no defect tags.
     */
    interface OnResultFragmentListener {
        fun saveAndClose()
        fun saveAndNext()
        fun reCamera()
        fun addImgToCamera(curLocalPathOrUrl: String?, curDefectList: ArrayList<DetectionUserModuleItemDefect>?)
        fun saveAndGoNextPic()
        fun saveAndGoUpPic()
        fun delImg()
        fun saveAndGoItem(item: DetectionTemplateModuleItem?)
    }

    fun setOnResultFragmentListener(onResultFragmentListener: OnResultFragmentListener?) {
        mOnResultFragmentListener = onResultFragmentListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detection_module_item_result
    }

    override fun initData() {
    }

    /**
     * Binds every `lateinit` view, so it must run before `initView` and before any click handler.
     */
    override fun setBind(view: View) {
        rlLeftBox = view.findViewById(R.id.rlLeftBox)
        ibClose = view.findViewById(R.id.ibClose)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvTitleImgCount = view.findViewById(R.id.tvTitleImgCount)
        flPhotoAndTagsOfContent = view.findViewById(R.id.flPhotoAndTagsOfContent)
        sdvPic = view.findViewById(R.id.sdvPic)
        tlImgResult = view.findViewById(R.id.tlImgResult)
        flDetectionItems = view.findViewById(R.id.flDetectionItems)
        rvDetectionItems = view.findViewById(R.id.rvDetectionItems)
        rlMiddleBox = view.findViewById(R.id.rlMiddleBox)
        tvUpImg = view.findViewById(R.id.tvUpImg)
        tvNextImg = view.findViewById(R.id.tvNextImg)
        ivRemake = view.findViewById(R.id.ivRemake)
        ivToPhotoEdit = view.findViewById(R.id.ivToPhotoEdit)
        ivDelImg = view.findViewById(R.id.ivDelImg)
        ivAddImg = view.findViewById(R.id.ivAddImg)
        llRightBox = view.findViewById(R.id.llRightBox)
        tvUndo = view.findViewById(R.id.tvUndo)
        tvClear = view.findViewById(R.id.tvClear)
        rvDefectItems = view.findViewById(R.id.rvDefectItems)
        tvNext = view.findViewById(R.id.tvNext)
        rlPhotoEditBox = view.findViewById(R.id.rlPhotoEditBox)
        llPhotoEditTitle = view.findViewById(R.id.llPhotoEditTitle)
        ibPhotoEditClose = view.findViewById(R.id.ibPhotoEditClose)
        tvPhotoEditTitle = view.findViewById(R.id.tvPhotoEditTitle)
        llDrawLayout = view.findViewById(R.id.llDrawLayout)
        photoEditorView = view.findViewById(R.id.photoEditorView)
        tvPhotoEditorSave = view.findViewById(R.id.tvPhotoEditorSave)
        ivPhotoEditUndo = view.findViewById(R.id.ivPhotoEditUndo)
        flGuide = view.findViewById(R.id.flGuide)
    }

    /**
     * The order matters here. The defect column count is computed before `initDefectAdapter`,
     * because the grid manager is built with it. The view model is started last, after the
     * adapters its observer fills exist.
     */
    override fun initView() {
        if (arguments != null) {
            if (arguments!!.containsKey("localPathOrUrl")) {
                localPathOrUrl = arguments!!.getString("localPathOrUrl")
            }
            if (arguments!!.containsKey("defectList")) {
                defectList = arguments!!.getParcelableArrayList("defectList")
            }
            if (arguments!!.containsKey("carId")) {
                carId = arguments!!.getString("carId")
            }
            if (arguments!!.containsKey("templateCode")) {
                templateCode = arguments!!.getString("templateCode")
            }
            if (arguments!!.containsKey("moduleCode")) {
                moduleCode = arguments!!.getString("moduleCode")
            }
            if (arguments!!.containsKey("itemCode")) {
                itemCode = arguments!!.getString("itemCode")
            }
        }
        // For example, carId "123" gives the prefix "detection_car_123_".
        if (Utils.stringIsValid(carId)) {
            imageNamePrefix = "detection_car_" + Utils.toString(carId) + "_"
        }

        // The incoming path is kept before `parsePhotoShowAndSetTags` can replace `localPathOrUrl`
        // with a compressed copy.
        localOriginalPathOrUrl = localPathOrUrl
        isEditedOfTag = false
        isPhotoEditor.value = false
        isEditedOfPhotoEditor = false

        // Each non-null snackbar text from the view model is shown as a toast.
        viewModel!!.getSnackbarText().observe(this,  { message ->
            if (message != null) {
                ToastUtil.show(context, message)
            }
        })

        // When loading has finished, the item matching `itemCode` is looked up in the module's
        // list. If it is found, its name, the sibling items and its defect choices fill the title
        // and both lists, and its `is_skip` replaces the module's; otherwise both lists are
        // emptied.
        viewModel!!.getDataLoading().observe(this, { isOpen ->
            if (!isOpen) {
                val skip = Utils.toNumeric(Utils.toString(viewModel!!.getModuleCarData()?.is_skip));
                isSkip = skip == 1

                val isOpened = Utils.toNumeric(viewModel!!.getModuleCarData()?.is_open_camera)
                val moduleName = Utils.toString(viewModel!!.getModuleCarData()?.name)
                val item = if(Utils.listIsValid(viewModel!!.getModuleCarData()?.list)) viewModel!!.getModuleCarData()!!.list!!.firstOrNull { Utils.toString(it.code) == itemCode } else null
                val itemName: String
                val itemList: List<DetectionTemplateModuleItem>?
                val defectList: ArrayList<DetectionTemplateModuleItemDefect>?
                if (item != null) {
                    isSkip = Utils.toNumeric(Utils.toString(item.is_skip)) == 1
                    itemName = Utils.toString(item.name)
                    itemList = viewModel!!.getModuleCarData()?.list
                    defectList = item.list
                    item.listimg
                } else {
                    itemName = ""
                    itemList = null
                    defectList = null
                }

                val title = "${Utils.toString(moduleName)}-${Utils.toString(itemName)}"
                tvTitle.text = title
                // The arrow appears only when the item list can be toggled; true shows the down
                // arrow, meaning the list is collapsed.
                setTitleArrow(if(isSkip) true else null)

                detectionItemAdapter.setModulePriList(viewModel!!.getModulePriList())
                detectionItemAdapter.setOpenCamera(isOpened)
                detectionItemAdapter.replaceData(if(Utils.listIsValid(itemList)) itemList!! else ArrayList())
                detectionItemAdapter.choice(Utils.toString(moduleCode), Utils.toString(itemCode))
                defectAdapter.replaceData(if(Utils.listIsValid(defectList)) defectList!! else ArrayList())

                // Computed once and written both to the tag view title and to the editor title.
                val strImgCount = getStrImgCount()
                tvTitleImgCount.text = Utils.toString(strImgCount)
                tvPhotoEditTitle.text = "${Utils.toString(title)} $strImgCount"
            }
        })

        // Hides the next button while editing, so the flow cannot move on with an unsaved drawing.
        isPhotoEditor.observe(this, { isOpen ->
            tvNext.visibility = if(isOpen == true) View.GONE else View.VISIBLE
        })

        // The storage permission helper is registered here during setup; `savePhotoEditorPicture`
        // uses it later.
        reqPermissionUtil = ReqPermissionUtil(requireActivity())
        reqPermissionUtil!!.setRegister(this)
        reqPermissionUtil?.registerStorage()

        val metrics = DisplayUtil.getScreenMetrics(activity)

        // Height is the screen height minus 60dp, and width follows at 4:3. For example, with a
        // 1080 px height and a density of 3, 1080 - 180 = 900 high and 900 / 3 * 4 = 1200 wide.
        imgHeight = metrics.y - DisplayUtil.dip2px(context, 60f)
        imgWidth = imgHeight / 3 * 4

        flPhotoAndTagsOfContent.layoutParams = flPhotoAndTagsOfContent.layoutParams.also {
            it.width = imgWidth
            it.height = imgHeight
        }
        rlLeftBox.layoutParams = rlLeftBox.layoutParams.also {
            it.width = imgWidth
            it.height = metrics.y
        }

        val navigationBarHeight = ImmersionBar.getNavigationBarHeight(this@DetectionModuleResultFragment);
        // Two defect columns are used only if the space beside the photo, minus the navigation
        // bar, exceeds 200dp. For example, 2340 - 1200 - 130 = 1010 px against 600 px gives 2.
        defectRecyclerViewColumnNum = if ((DisplayUtil.getScreenMetrics(activity).x - imgWidth - navigationBarHeight) > DisplayUtil.dip2px(context, 200f)) 2 else 1

        initItemAdapter()
        initDefectAdapter()
        initPhotoTags()
        initPhotoEditor()

        viewModel!!.start(Utils.toString(templateCode), Utils.toString(moduleCode), Utils.toString(itemCode), Utils.toString(carId))
    }

    private fun initItemAdapter() {
        detectionItemAdapter = DetectionModuleItemAdapter(ArrayList())
        detectionItemAdapter.setResultFragment(true)
        rvDetectionItems.layoutManager = LinearLayoutManager(activity)
        rvDetectionItems.adapter = detectionItemAdapter

        // Tapping a sibling item confirms discarding an open drawing first. Otherwise it saves and
        // switches, after the no-defect confirmation when there are no tags. Items without a code
        // are ignored.
        detectionItemAdapter.setOnItemClickListener { adapter, view, position ->
            if(mOnResultFragmentListener != null) {
                if (isPhotoEditor.value == true) {
                    Utils.fullAlert(activity,"确定要放弃编辑的图片吗？", ItemAbandonEditCallback(this, position))
                } else {
                    if(Utils.listIsValid(getDefectItemList())) {
                        val tempItem = detectionItemAdapter.getItem(position)
                        if(tempItem != null && Utils.stringIsValid(tempItem.code)) {
                            mOnResultFragmentListener?.saveAndGoItem(tempItem!!)
                        }
                    } else {
                        showNoDefectDialog{_, isOk ->
                            if(isOk) {
                                val tempItem = detectionItemAdapter.getItem(position)
                                if(tempItem != null && Utils.stringIsValid(tempItem.code)) {
                                    mOnResultFragmentListener?.saveAndGoItem(tempItem!!)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The initializer runs at construction, so the value set in `initView` is the one
     * `initDefectAdapter` and `showLayout` see.
     */
    private var defectRecyclerViewColumnNum = 2//defect列表显示2列为正常，如果屏幕太小，则显示为一列
    private fun initDefectAdapter() {
        defectAdapter = DetectionModuleItemDefectAdapter(ArrayList())
        defectAdapter.openLoadAnimation(1)
        rvDefectItems.layoutManager = GridLayoutManager(activity, defectRecyclerViewColumnNum);
        rvDefectItems.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each grid cell gets 10dp of space on its left and bottom.
                outRect.left = DisplayUtil.dip2px(context, 10f)
                outRect.bottom = DisplayUtil.dip2px(context, 10f)
            }
        })
        rvDefectItems.adapter = defectAdapter

        // Tapping a defect choice adds a tag only outside the editor. The tag's tag object is a
        // new user defect copied with ModelMapper and stamped with the car, template, module and
        // user ids, so `getDefectItemList` can collect it later.
        defectAdapter.setOnItemClickListener { adapter, view, position ->
            if(isPhotoEditor.value == false) {
                val item = defectAdapter.getItem(position)
                if(item != null && Utils.stringIsValid(item.code)) {
                    var x: Int
                    var y: Int
                    // A new tag is placed 15 px right and down from the last tag, for example
                    // (200, 120) becomes (215, 135); the first tag goes to the centre of the tag
                    // layout.
                    if(Utils.listIsValid(tlImgResult.tagViewList)) {
                        val view = tlImgResult.tagViewList[tlImgResult.tagViewList.size - 1]
                        x = Utils.toNumeric(view.x) + 15
                        y = Utils.toNumeric(view.y) + 15
                    } else {
                        x = tlImgResult.width / 2
                        y = tlImgResult.height / 2
                    }
                    val view = tlImgResult.addItem(x, y, item.name)
                    val newItem = modelMapper.map(item, DetectionUserModuleItemDefect::class.java)
                    newItem.setLocalCarId(carId)
                    newItem.setLocalTCode(templateCode)
                    newItem.setLocalMCode(moduleCode)
                    newItem.setLocalUserId(UserUtils.getUserId())
                    view.tag = newItem
                }
            }
        }
    }

    /**
     * Wires the tag view's buttons. Close, previous, next, add image and next item all share one
     * rule: with no defect tags, the no-defect dialog is shown and the listener is called only if
     * the user confirms.
     */
    private fun initPhotoTags() {
        showLayout(true)
        flGuide.visibility = View.GONE
        // Tapping the guide overlay hides it and stores the flag under the guide key.
        flGuide.setOnClickListener {
            SharedPreferencesUtils.putBoolean(ContextHolder.getContext(), SHARED_DETECTION_MODULE_RESULT_GUIDE, true)
            flGuide.visibility = View.GONE
        }
        ibClose.setOnClickListener {
            if(mOnResultFragmentListener != null) {
                if (isPhotoEditor.value == true) {
                    Utils.fullAlert(activity,"确定要放弃编辑的图片吗？", TagsAbandonEditCallback(this))
                } else {
                    if(Utils.listIsValid(getDefectItemList())) {
                        mOnResultFragmentListener?.saveAndClose()
                    } else {
                        showNoDefectDialog{_, isOk ->
                            if(isOk) {
                                mOnResultFragmentListener?.saveAndClose()
                            }
                        }
                    }
                }
            }
        }
        // The title only toggles the item list when `isSkip` is true; otherwise taps do nothing.
        tvTitle.setOnClickListener {
            if(isSkip) {
                if(flDetectionItems.visibility == View.GONE) {
                    toDownOfItemList()
                } else {
                    toTopOfItemList()
                }
            }
        }
        tvUpImg.setOnClickListener {
            if(Utils.listIsValid(getDefectItemList())) {
                mOnResultFragmentListener?.saveAndGoUpPic()
            } else {
                showNoDefectDialog{_, isOk ->
                    if(isOk) {
                        mOnResultFragmentListener?.saveAndGoUpPic()
                    }
                }
            }
        }
        tvNextImg.setOnClickListener {
            if(Utils.listIsValid(getDefectItemList())) {
                mOnResultFragmentListener?.saveAndGoNextPic()
            } else {
                showNoDefectDialog{_, isOk ->
                    if(isOk) {
                        mOnResultFragmentListener?.saveAndGoNextPic()
                    }
                }
            }
        }
        Utils.preventFastDoubleClick(ivRemake)
        ivRemake.setOnClickListener {
            mOnResultFragmentListener?.reCamera()
        }
        // The current tags are read into `defectList` before the editor opens, so
        // `setPhotoAndTags` can redraw them after the editor closes.
        ivToPhotoEdit.setOnClickListener {
            defectList = getDefectItemList()
            showLayout(false)
            isPhotoEditor.value = true
            isEditedOfPhotoEditor = false
            setPhotoEditorPicture()
        }
        Utils.preventFastDoubleClick(ivDelImg)
        ivDelImg.setOnClickListener {
            mOnResultFragmentListener?.delImg()
        }
        Utils.preventFastDoubleClick(ivAddImg)
        // Passes `getPhoto()`, which also resets `localPathOrUrl`, together with the current
        // defect list.
        ivAddImg.setOnClickListener {
            if(Utils.listIsValid(getDefectItemList())) {
                mOnResultFragmentListener?.addImgToCamera(getPhoto(), getDefectItemList())
            } else {
                showNoDefectDialog{_, isOk ->
                    if(isOk) {
                        mOnResultFragmentListener?.addImgToCamera(getPhoto(), getDefectItemList())
                    }
                }
            }
        }
        // Undo removes the newest tag and clear removes all tags; both go through the tag layout,
        // whose change listener then marks the tags as edited.
        tvUndo.setOnClickListener {
            tlImgResult.removeLastTag()
        }
        tvClear.setOnClickListener {
            tlImgResult.removeAllTag()
        }
        Utils.preventFastDoubleClick(tvNext)
        tvNext.setOnClickListener {
            if(Utils.listIsValid(getDefectItemList())) {
                mOnResultFragmentListener?.saveAndNext()
            } else {
                showNoDefectDialog{_, isOk ->
                    if(isOk) {
                        mOnResultFragmentListener?.saveAndNext()
                    }
                }
            }
        }

        // The arrow starts hidden until the loading observer knows `isSkip`; the first photo load
        // and the up and next button colours follow.
        setTitleArrow(null)
        setPhotoAndTags()
        setUpAndNextImgLayout()
    }

    /**
     * A true value shows the photo, tags and their controls and hides the editor; false does the
     * reverse. The close button stays visible and the item dropdown is collapsed in both modes.
     */
    private fun showLayout(isDot: Boolean) {
        val isShowContent = isDot
        val isShowEdit = !isDot
        ibClose.visibility = View.VISIBLE
        flDetectionItems.visibility = View.GONE
        sdvPic.visibility = if(isShowContent) View.VISIBLE else View.GONE
        tlImgResult.visibility = if(isShowContent) View.VISIBLE else View.GONE
        ivDelImg.visibility = if(isShowContent) View.VISIBLE else View.GONE
        ivAddImg.visibility = if(isShowContent) View.VISIBLE else View.GONE
        tvUpImg.visibility = if(isShowContent) View.VISIBLE else View.GONE
        tvTitle.visibility = if(isShowContent) View.VISIBLE else View.GONE
        ivRemake.visibility = if(isShowContent) View.VISIBLE else View.GONE
        ivToPhotoEdit.visibility = if(isShowContent) View.VISIBLE else View.GONE
        tvNextImg.visibility = if(isShowContent) View.VISIBLE else View.GONE
        // In two-column mode the defect grid gets a 30dp top margin; the cast requires its parent
        // to be a `LinearLayout`.
        if(defectRecyclerViewColumnNum == 2) {
            val lp = rvDefectItems.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = DisplayUtil.dip2px(activity, 30f)
            rvDefectItems.layoutParams = lp
        }
        rvDefectItems.visibility = if(isShowContent) View.VISIBLE else View.GONE
        tvNext.visibility = if(isShowContent) View.VISIBLE else View.GONE

        rlPhotoEditBox.visibility = if(isShowEdit) View.VISIBLE else View.GONE
        llDrawLayout.visibility = if(isShowEdit) View.VISIBLE else View.GONE
    }

    /**
     * Builds "position/total" from the host's selected image list. For example, index 2 of 5 gives
     * "3/5", an empty list gives "0/0", and an out-of-range index gives "1/total".
     */
    private fun getStrImgCount(): String {
        var curNum = 0
        var totalCount = 0
        val activity = context as DetectionModuleItemActivity
        if(Utils.listIsValid(activity.selectedImgItemList)) {
            curNum = 1
            if (activity.selectedImgItemListIndex >= 0 && activity.selectedImgItemListIndex < activity.selectedImgItemList!!.size) {
                curNum = 1 + activity.selectedImgItemListIndex
            }
            totalCount = activity.selectedImgItemList!!.size
        }
        return "$curNum/$totalCount"
    }

    /**
     * Null removes the arrow; true sets the down icon and false the up icon, as the right-hand
     * compound drawable.
     */
    private fun setTitleArrow(shrink: Boolean?) {
        if(shrink == null) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                if (shrink) resources.getDrawable(R.mipmap.down_solid_gray) else resources.getDrawable(
                    R.mipmap.up_solid_gray
                ),
                null)
        }
    }

    /**
     * Clearing the tag listener first keeps the tag rebuild from setting `isEditedOfTag`. http and
     * https sources are detected case-insensitively, downloaded by a blocking Glide call on a new
     * thread, and handed back to the UI thread; local paths must exist on disk.
     */
    private fun setPhotoAndTags() {
        sdvPic.visibility = View.VISIBLE
        llDrawLayout.visibility = View.GONE
        tlImgResult.visibility = View.VISIBLE

        if (Utils.stringIsNullOrEmpty(localPathOrUrl)) {
            sdvPic.setImageResource(R.mipmap.def_pic)
            dismissActLoadingDialog()
            Utils.alert(context, "加载图片出错！")
            return
        }
        isEditedOfTag = false
        tlImgResult.setOnTagChangeListener(null)
        if (Utils.toString(localPathOrUrl).lowercase().startsWith("http")) {
            Thread(Runnable {
                try {
                    val futureTarget = Glide.with(this@DetectionModuleResultFragment)
                            .downloadOnly()
                            .load(localPathOrUrl)
                            .submit();
                    val imageFile = futureTarget.get()
                    // If the fragment no longer has an activity, the result is dropped and nothing
                    // is shown.
                    this@DetectionModuleResultFragment.activity?.runOnUiThread {
                        if (imageFile != null && imageFile.exists()) {
                            parsePhotoShowAndSetTags(imageFile.absolutePath)
                        } else {
                            sdvPic.setImageResource(R.mipmap.def_pic)
                            dismissActLoadingDialog()
                            Utils.alert(activity, "图片下载失败！")
                        }
                    }
                } catch (e: Exception) {
                    this@DetectionModuleResultFragment.activity?.runOnUiThread {
                        sdvPic.setImageResource(R.mipmap.def_pic)
                        dismissActLoadingDialog()
                        Utils.alert(activity, "图片下载失败！")
                    }
                }
            }).start()
        } else {
            if (File(localPathOrUrl).exists()) {
                parsePhotoShowAndSetTags(localPathOrUrl)
            } else {
                sdvPic.setImageResource(R.mipmap.def_pic)
                dismissActLoadingDialog()
                Utils.alert(context, "加载图片出错！")
            }
        }
    }

    /**
     * Previous is shown as available from index 1, and next while index + 1 is below the list
     * size. For example, with 3 images at index 0, previous is grey and next is white. Only the
     * colours change; the click handlers still call the listener.
     */
    private fun setUpAndNextImgLayout() {
        val activity = activity as DetectionModuleItemActivity
        val hasUp = Utils.listIsValid(activity.selectedImgItemList) && activity.selectedImgItemListIndex - 1 >= 0
        val hasNext = Utils.listIsValid(activity.selectedImgItemList) && activity.selectedImgItemListIndex + 1 >= 0 && activity.selectedImgItemListIndex + 1 < activity.selectedImgItemList!!.size
        tvUpImg.setTextColor(Color.parseColor(if(hasUp) "#FFFFFF" else "#666666"))
        tvUpImg.setBackgroundColor(Color.parseColor(if(hasUp) "#33FFFFFF" else "#262626"))
        tvNextImg.setTextColor(Color.parseColor(if(!hasNext) "#666666" else "#FFFFFF"))
        tvNextImg.setBackgroundColor(Color.parseColor(if(!hasNext) "#262626" else "#33FFFFFF"))
    }

    /**
     * Shows a downloaded or local file and then rebuilds its tags; a null or missing path shows
     * the default picture and an alert.
     */
    private fun parsePhotoShowAndSetTags(localPath: String?) {
        if (localPath != null && File(localPath).exists()) {

            //4:3的图片宽度大于1600时，压缩为1600*1200
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(localPath, options)
                // The 4:3 test uses integer division: 4000x3000 gives 4000 / 4 * 3 = 3000 and
                // matches, while 4000x2250 does not. Only matching images wider than 1600 are
                // rescaled to 1600x1200 and written to a new prefixed temp file.
                if (options.outWidth / 4 * 3 == options.outHeight) {
                    if (options.outWidth > 1600) {
                        val bmp = BitmapFactory.decodeFile(localPath)
                        val scaleWidth = 1600f / bmp.width
                        val scaleHeight = 1200f / bmp.height
                        val m = Matrix()
                        m.postScale(scaleWidth, scaleHeight)
                        // Scaling 4000x3000 by 0.4 on both axes gives 1600x1200; both the source
                        // and scaled bitmaps are recycled once the file is written.
                        val newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, false)
                        bmp.recycle()

                        val imageFile = ImageUtils.createTmpFile(context)
                        val tempImgFile = resetImageName(imageFile)
                        FileUtils.writeImage(newbmp, tempImgFile.absolutePath, 100)
                        newbmp.recycle()

                        localPathOrUrl = tempImgFile.absolutePath
                    } else {
                        localPathOrUrl = localPath
                    }
                } else {
                    localPathOrUrl = localPath
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dismissActLoadingDialog()
                Utils.alert(activity, "照片出错，请重新拍照！")
                return
            }

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(localPath, options)
            val metrics = DisplayUtil.getScreenMetrics(activity)

            imgHeight = metrics.y - DisplayUtil.dip2px(context, 60f) //60是图片底部预留的间距
            // A 4:3 image keeps the fixed 4:3 box; any other shape keeps its own aspect ratio at
            // the box height. For example, a 3000x4000 portrait with a 900 px height gives
            // round(0.75 * 900) = 675 wide.
            imgWidth = if(options.outWidth / 4 * 3 == options.outHeight) {
                imgHeight!! / 3 * 4
            } else {
                (options.outWidth.toFloat() / options.outHeight * imgHeight!!).roundToInt()
            }

            flPhotoAndTagsOfContent.layoutParams = flPhotoAndTagsOfContent.layoutParams.also {
                it.width = imgWidth
                it.height = imgHeight
            }

            // Local paths become file URIs for Fresco; http sources are parsed as they are.
            val uri = if (Utils.toString(localPath).lowercase().startsWith("http")) {
                Uri.parse(localPath)
            } else {
                Uri.Builder().scheme("file").path(Utils.toString(localPath)).build()
            }
            val requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
            requestBuilder.isProgressiveRenderingEnabled = true
            val request = requestBuilder.build()
            // Passing the old controller lets Fresco reuse it when swapping the image.
            val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(sdvPic.controller)
                    .setImageRequest(request)
                    .setCallerContext(uri)
                    .build()
            sdvPic.controller = controller
            setTags()
        } else {
            sdvPic.setImageResource(R.mipmap.def_pic)
            dismissActLoadingDialog()
            Utils.alert(context, "加载图片出错！")
        }
    }

    /**
     * Removes all tag views, then redraws one per defect from `defectList`. The delayed block
     * reads `sdvPic`'s size when it runs, one second later, and multiplies the stored fractions by
     * it; for example, x 0.25 on a 1200 px picture gives 300. A null coordinate gives 0.
     */
    private fun setTags() {
        try {
            tlImgResult.tagViewList?.clear()
            tlImgResult.removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (Utils.listIsValid(defectList)) {
            Handler().postDelayed({
                for (item in defectList!!) {
                    val offsetWidth =
                        Utils.toNumeric(if (item.getX() == null) 0 else (item.getX()!! * sdvPic.width))
                    val offsetHeight =
                        Utils.toNumeric(if (item.getY() == null) 0 else (item.getY()!! * sdvPic.height))
                    val tagView = tlImgResult.addItem(offsetWidth, offsetHeight, item.name)
                    tagView.tag = item
                }
                // The change listener is attached only after the tags are placed, so placing them
                // does not count as an edit.
                isEditedOfTag = false
                tlImgResult.setOnTagChangeListener(PictureTagLayout.OnTagChangeListener {
                    isEditedOfTag = true
                })
                // Message 10 is sent to the host activity's handler once tags are in place, in
                // both branches; a host of another type is caught and ignored.
                try {
                    (activity as DetectionModuleItemActivity).handler.sendEmptyMessage(10)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 1000)
        } else {
            isEditedOfTag = false
            tlImgResult.setOnTagChangeListener(PictureTagLayout.OnTagChangeListener {
                isEditedOfTag = true
            })
            try {
                (activity as DetectionModuleItemActivity).handler.sendEmptyMessage(10)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any touch on the board marks the drawing as edited; undo clears every stroke and resets that
     * flag.
     */
    private fun initPhotoEditor() {
        photoEditorView.setTouchEvent(DrawingBoardView.onTouchEvent {
            isEditedOfPhotoEditor = true
        })
        // While the editor is open, close asks before discarding through
        // `PhotoEditorAbandonEditCallback`; otherwise it follows the same close path as `ibClose`.
        ibPhotoEditClose.setOnClickListener {
            if (isPhotoEditor.value == true) {
                Utils.fullAlert(activity,"确定要放弃编辑的图片吗？", PhotoEditorAbandonEditCallback(this))
            } else {
                if(Utils.listIsValid(getDefectItemList())) {
                    mOnResultFragmentListener?.saveAndClose()
                } else {
                    showNoDefectDialog{_, isOk ->
                        if(isOk) {
                            mOnResultFragmentListener?.saveAndClose()
                        }
                    }
                }
            }
        }
        ivPhotoEditUndo.setOnClickListener {
            casualWaterUtil!!.clearAll()
            isEditedOfPhotoEditor = false
        }
        Utils.preventFastDoubleClick(tvPhotoEditorSave)
        tvPhotoEditorSave.setOnClickListener {
            savePhotoEditorPicture()
        }
    }

    /**
     * Builds the drawing board for the current image. An http source is replaced by the file
     * Fresco holds in its main disk cache under the URL key; if no file is found, the editor is
     * not built and an alert is shown.
     */
    private fun initPhotoEditorCompressed() {
        if (Utils.stringIsNullOrEmpty(localPathOrUrl)) {
            dismissActLoadingDialog()
            Utils.alert(context, "图片加载失败！")
            return
        }

        if (localPathOrUrl!!.lowercase().startsWith("http")) {
            val cacheFile = Fresco.getImagePipelineFactory().mainFileCache.getResource(SimpleCacheKey(localPathOrUrl!!)) as? FileBinaryResource
            if (cacheFile == null) {
                dismissActLoadingDialog()
                Utils.alert(context, "图片加载失败！")
                return
            }
            localPathOrUrl = cacheFile.file.absolutePath
        }

        try {
            bitmapOfPhotoEditor = BitmapFactory.decodeFile(localPathOrUrl)
            val layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
            layoutParams.gravity = Gravity.CENTER
            photoEditorView.layoutParams = layoutParams

            // Scale factors map the bitmap onto the box. For example, a 1600x1200 bitmap in a
            // 1200x900 box gives 0.75 on both axes.
            val scaleWidth = imgWidth / bitmapOfPhotoEditor!!.width.toFloat()
            val scaleHeight = imgHeight / bitmapOfPhotoEditor!!.height.toFloat()
            casualWaterUtil = ScrawlTools(requireActivity(), photoEditorView, bitmapOfPhotoEditor, imgWidth, imgHeight, scaleWidth, scaleHeight)
            // Sets up a white pen over `paintBitmapOfPhotoEditor`, which is null here unless set
            // elsewhere.
            casualWaterUtil!!.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, paintBitmapOfPhotoEditor, Color.WHITE)
            photoEditorView.invalidate()
        } catch (e: Exception) {
            dismissActLoadingDialog()
            Utils.alert(context, "图片加载失败！")
        }
    }

    /**
     * The editor cannot be sized until the drawing area has been laid out, so a timer fires after
     * 10 ms and then every second. Each tick posts message 1 to `myHandler` on the main thread,
     * since the timer thread must not touch views. Earlier tasks and timers are cancelled so only
     * one polls.
     */
    private fun setPhotoEditorPicture() {
        isEditedOfPhotoEditor = false
        task?.cancel()
        task = object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 1
                myHandler!!.sendMessage(message)
            }
        }
        timer?.cancel()
        timer = Timer()
        timer?.schedule(task, 10, 1000)
    }

    private var progressDialog: LoadingDialog? = null
    /**
     * One loading dialog is created and reused. The save itself continues in `onPermissionSuccess`
     * or `onPermissionFail`, depending on the storage permission result.
     */
    private fun savePhotoEditorPicture() {
        if(progressDialog == null) {
            progressDialog = Utils.createProgressDialog2(activity, "保存中...")
        }
        if(progressDialog != null) {
            progressDialog!!.setMessage("保存中...")
            progressDialog!!.show()
        }
        if(reqPermissionUtil != null) {
            reqPermissionUtil!!.takeStorage(object : PermissionCallback {
                override fun agreed() {
                    onPermissionSuccess()
                }

                override fun denied() {
                    onPermissionFail()
                }

                override fun cancel() {
                    onPermissionFail()
                }
            })
        }
    }

    /**
     * With strokes, the board's bitmap is written to a new prefixed temp file, both path fields
     * switch to it, the tag view is restored, and the file the editor was showing is deleted.
     * Without strokes, the editor simply closes. Both paths then free the editor's bitmaps, and
     * any exception shows a save failure.
     */
    override fun onPermissionSuccess() {
        try {
            if(isEditedOfPhotoEditor) {
                val oldImgPathOrUrl = localPathOrUrl
                val bitmap = casualWaterUtil!!.bitmap
                val imageFile = ImageUtils.createTmpFile(context)
                val tempImgFile = resetImageName(imageFile)
                FileUtils.writeImage(bitmap, tempImgFile.absolutePath, 100)
                bitmap.recycle()

                localPathOrUrl = tempImgFile.absolutePath
                // The saved drawing is what getPhoto falls back to from now on.
                localOriginalPathOrUrl = localPathOrUrl

                showLayout(true)
                isPhotoEditor.value = false
                // Kept true so `getPhoto` returns the drawn file rather than the path saved at
                // entry.
                isEditedOfPhotoEditor = true
                setPhotoAndTags()
                setUpAndNextImgLayout()

                try {
                    File(oldImgPathOrUrl).delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                progressDialog?.dismiss()
            } else {
                showLayout(true)
                isPhotoEditor.value = false
                isEditedOfPhotoEditor = false
                setPhotoAndTags()
                setUpAndNextImgLayout()
                progressDialog?.dismiss()
            }

            releasePhotoEditor()
        } catch (e: Exception) {
            progressDialog?.dismiss()
            dismissActLoadingDialog()
            Utils.alert(activity, "保存失败！")
            e.printStackTrace()
        }
    }

    /**
     * Called when storage is denied or the request is cancelled; the drawing stays open in the
     * editor.
     */
    override fun onPermissionFail() {
        progressDialog?.dismiss()
        dismissActLoadingDialog()
        Utils.alert(activity, "保存失败，请确保已经打开本地存储权限！")
    }

    /**
     * Stops the polling timer, clears the board and recycles its background, its paint bitmap and
     * the two held bitmaps. Fields are nulled so a second call does not recycle them again.
     */
    private fun releasePhotoEditor() {
        timer?.cancel()
        timer = null
        task?.cancel()
        task = null

        photoEditorView.clearAll()
        photoEditorView.setBackgroundResource(0)
        val bgBmp = photoEditorView.backgroundBitmap
        bgBmp?.recycle()

        val paintBmp = photoEditorView.paintBitmap
        paintBmp?.recycle()
        photoEditorView.paintBitmap = null

        if (bitmapOfPhotoEditor != null) {
            bitmapOfPhotoEditor!!.recycle()
            bitmapOfPhotoEditor = null
        }
        if (paintBitmapOfPhotoEditor != null) {
            paintBitmapOfPhotoEditor!!.recycle()
            paintBitmapOfPhotoEditor = null
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Releases images, tags and the editor, closes any dialog, removes the observers and drops
     * queued handler messages, so a late timer tick cannot reach views that are gone.
     */
    override fun onDestroyView() {
        release()

        try {
            if(commonDialog != null) {
                commonDialog!!.dismiss()
            }
            commonDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        viewModel!!.getSnackbarText().removeObservers(this)
        viewModel!!.getDataLoading().removeObservers(this)
        isPhotoEditor.removeObservers(this)
        myHandler.removeCallbacksAndMessages(null)

        super.onDestroyView()
    }

    override fun onDestroy() {
        reqPermissionUtil?.release()
        super.onDestroy()
    }

    /**
     * Reuses this fragment for another photo: the paths, defects and codes are replaced, the edit
     * flags are reset, the photo is reloaded and the view model is restarted.
     */
    fun refreshData(localPathOrUrl: String, defectList: ArrayList<DetectionUserModuleItemDefect>?, carId: String, templateCode: String, moduleCode: String, itemCode: String) {
        this.localPathOrUrl = localPathOrUrl
        localOriginalPathOrUrl = localPathOrUrl
        this.defectList = defectList
        this.carId = carId
        this.templateCode = templateCode
        this.moduleCode = moduleCode
        this.itemCode = itemCode

        isEditedOfTag = false
        isPhotoEditor.value = false
        isEditedOfPhotoEditor = false

        setPhotoAndTags()
        setUpAndNextImgLayout()

        viewModel!!.start(Utils.toString(templateCode), Utils.toString(moduleCode), Utils.toString(itemCode), Utils.toString(carId))
    }

    /**
     * Called by the add-image action and by the listener when it collects the result.
     */
    fun getPhoto(): String? {
        // This also overwrites localPathOrUrl. Without a drawing in this session it falls back to
        // the original path or last saved drawing, dropping any compressed copy. With one, any query string is cut off:
        // "a.jpg?x=1" becomes "a.jpg".
        localPathOrUrl = if (isEditedOfPhotoEditor) {
            if (Utils.toString(localPathOrUrl).contains("?")) {
                localPathOrUrl!!.substring(0, localPathOrUrl!!.indexOf("?"))
            } else {
                localPathOrUrl
            }
        } else {
            localOriginalPathOrUrl
        }
        return localPathOrUrl
    }

    /**
     * Once tags have been edited, the list is rebuilt from the tag views, and positions are
     * written back into the defect objects those views carry as fractions of the picture size.
     * Left-pointing tags use their left edge and others their horizontal centre. For example, x
     * 300 plus 100 / 2 on 1200 px gives 0.29. Otherwise `defectList` is returned unchanged and may
     * be null.
     */
    fun getDefectItemList(): ArrayList<DetectionUserModuleItemDefect>? {
        if (isEditedOfTag) {
            val newTemplateDefectList = ArrayList<DetectionUserModuleItemDefect>()
            val lstTemp = tlImgResult.tagViewList
            if (Utils.listIsValid(lstTemp)) {
                for (tagView in lstTemp) {
                    if (tagView.tag != null && tagView.tag is DetectionUserModuleItemDefect) {
                        val defectItem = tagView.tag as DetectionUserModuleItemDefect
                        if (tagView.direction == PictureTagView.Direction.Left) {
                            val offsetX = tagView.x
                            defectItem.setX(offsetX / sdvPic.width)
                        } else {
                            val offsetX = tagView.x + tagView.width / 2
                            defectItem.setX(offsetX / sdvPic.width)
                        }
                        val offsetY = tagView.y + tagView.height / 2
                        defectItem.setY(offsetY / sdvPic.height)
                        newTemplateDefectList.add(defectItem)
                    }
                }
            }
            return newTemplateDefectList
        } else {
            return defectList
        }
    }

    /**
     * Runs on the main looper; it handles only message 1 from the editor timer and builds the
     * editor once the drawing area has a non-zero width.
     */
    @SuppressLint("HandlerLeak")
    private val myHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (llDrawLayout.width != 0) {
                    timer?.cancel()
                    initPhotoEditorCompressed()
                }
            }
        }
    }

    /**
     * Returns a path with the prefix added to the file name if it is not already there; it creates
     * nothing on disk. For example, tmp1.jpg becomes detection_car_123_tmp1.jpg in the same
     * folder.
     */
    private fun resetImageName(tempImgFile: File): File {
        var newTempImgFile = tempImgFile
        if (Utils.stringIsValid(imageNamePrefix) && !tempImgFile.name.startsWith(Utils.toString(imageNamePrefix))) {
            val path = tempImgFile.absolutePath.replace(tempImgFile.name, imageNamePrefix + tempImgFile.name)
            newTempImgFile = File(path)
        }
        return newTempImgFile
    }

    /**
     * Clears the tags, the shown image and Fresco's caches, then frees the editor. Each step has
     * its own try so a failure does not skip the rest.
     */
    fun release() {
        try {
            tlImgResult.tagViewList?.clear()
            tlImgResult.removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            sdvPic.setImageBitmap(null)
            Fresco.getImagePipeline().clearCaches()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            releasePhotoEditor()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the item list and sets the up arrow; the guard flag is set and cleared within the same
     * call.
     */
    private fun toDownOfItemList() {
        if(isAnimationing) {
            return
        }
        isAnimationing = true

        setTitleArrow(false)
        flDetectionItems.visibility = View.VISIBLE

        isAnimationing = false
    }

    /**
     * Copies a template defect choice into a user defect when a tag is added.
     */
    private val modelMapper = ModelMapper();
    /**
     * Hides the item list and sets the down arrow.
     */
    private fun toTopOfItemList() {
        if(isAnimationing) {
            return
        }
        isAnimationing = true

        setTitleArrow(true)
        flDetectionItems.visibility = View.GONE

        isAnimationing = false
    }
    /**
     * The dialog cannot be dismissed by back or outside taps; the listener's second argument is
     * true only for the continue button. It is shown only while the activity exists and is not
     * finishing or destroyed.
     */
    private fun showNoDefectDialog(onCloseListener: CommonDialog.OnCloseListener) {
        try {
            if(commonDialog != null) {
                commonDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
        commonDialog = null
        try {
            commonDialog = CommonDialog(context, onCloseListener)
            commonDialog!!.setTitle(null)
                    .setContent("未选择缺陷项，检测报告将不会展示此图",
                            Color.parseColor("#292D33"), Gravity.CENTER)
                    .setNegativeButton("取消", Color.parseColor("#FF6600"))
                    .setPositiveButton("继续", Color.parseColor("#292D33"))
                    .setCancelable(false)
            if(activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                commonDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any failure, including a host of another type, is ignored.
     */
    private fun dismissActLoadingDialog() {
        try {
            (this.context as DetectionModuleItemActivity).dismissLoadingDialog()
        } catch (e: Exception) {
        }
    }

    /**
     * On confirm, the drawing is discarded: the tag view is restored, the photo reloaded and the
     * editor freed, then the item at `position` is opened as a row tap would. Cancel leaves the
     * editor open.
     */
    inner class ItemAbandonEditCallback(private val fragment: DetectionModuleResultFragment, private val position: Int): Utils.AlertFullCallback {
        override fun cancelAlert() {
        }

        override fun okAlert() {
            fragment.showLayout(true)
            fragment.isPhotoEditor.value = false
            fragment.isEditedOfPhotoEditor = false
            fragment.setPhotoAndTags()
            fragment.setUpAndNextImgLayout()
            fragment.releasePhotoEditor()

            if(mOnResultFragmentListener != null) {
                if(Utils.listIsValid(getDefectItemList())) {
                    val tempItem = detectionItemAdapter.getItem(position)
                    if(tempItem != null && Utils.stringIsValid(tempItem.code)) {
                        mOnResultFragmentListener!!.saveAndGoItem(tempItem!!)
                    }
                } else {
                    showNoDefectDialog{_, isOk ->
                        if(isOk) {
                            val tempItem = detectionItemAdapter.getItem(position)
                            if(tempItem != null && Utils.stringIsValid(tempItem.code)) {
                                mOnResultFragmentListener!!.saveAndGoItem(tempItem!!)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On confirm, only the drawing flag is cleared before the close path runs; the editor view and
     * its bitmaps are left as they are.
     */
    inner class TagsAbandonEditCallback(private val fragment: DetectionModuleResultFragment): Utils.AlertFullCallback {
        override fun cancelAlert() {
        }

        override fun okAlert() {
            fragment.isEditedOfPhotoEditor = false
            if(mOnResultFragmentListener != null) {
                if(Utils.listIsValid(getDefectItemList())) {
                    mOnResultFragmentListener!!.saveAndClose()
                } else {
                    showNoDefectDialog{_, isOk ->
                        if(isOk) {
                            mOnResultFragmentListener!!.saveAndClose()
                        }
                    }
                }
            }
        }
    }

    /**
     * On confirm, the tag view is restored and the editor freed as in `ItemAbandonEditCallback`,
     * then the fragment closes through `saveAndClose`.
     */
    inner class PhotoEditorAbandonEditCallback(private val fragment: DetectionModuleResultFragment): Utils.AlertFullCallback {
        override fun cancelAlert() {
        }

        override fun okAlert() {
            fragment.showLayout(true)
            fragment.isPhotoEditor.value = false
            fragment.isEditedOfPhotoEditor = false
            fragment.setPhotoAndTags()
            fragment.setUpAndNextImgLayout()
            fragment.releasePhotoEditor()
            if(mOnResultFragmentListener != null) {
                if(Utils.listIsValid(getDefectItemList())) {
                    mOnResultFragmentListener!!.saveAndClose()
                } else {
                    showNoDefectDialog{_, isOk ->
                        if(isOk) {
                            mOnResultFragmentListener!!.saveAndClose()
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the base fragment which view model class to create for `viewModel`.
     */
    override fun providerVMClass(): Class<DetectionModuleResultVM>? = DetectionModuleResultVM::class.java

    companion object {
        /**
         * The defect list is stored only when it is non-empty, so otherwise `initView` leaves
         * `defectList` null.
         */
        fun newInstance(localPathOrUrl: String, defectList: ArrayList<DetectionUserModuleItemDefect>?, carId: String, templateCode: String, moduleCode: String, itemCode: String): DetectionModuleResultFragment {
            val args = Bundle()
            args.putString("localPathOrUrl", localPathOrUrl)
            if (Utils.listIsValid(defectList)) {
                args.putParcelableArrayList("defectList", defectList)
            }
            args.putString("carId", carId)
            args.putString("templateCode", templateCode)
            args.putString("moduleCode", moduleCode)
            args.putString("itemCode", itemCode)
            val fragment = DetectionModuleResultFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
