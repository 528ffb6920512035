/*
 * Lets a user record paint-thickness readings from a Bluetooth LE gauge into the detection slots
 * of car body parts, choose a defect for each part, and submit the result. The view model supplies
 * a template of parts and defects. Four grid adapters show the defects, the parts, the current
 * part's readings and a filtered defect legend, and setPartTemplateImg draws one overlay per part
 * on a car diagram. The status button leads through permission checks to a device picker;
 * connectMain then registers a status listener and connects, and every discovered characteristic
 * is subscribed, so each notification flows through onNotify into execNotifyRsp. execNotifyRsp
 * converts the reading, writes it into the next empty slot of currentPartItem, derives that part's
 * defect again, and then either prompts to move on or reports completion.
 */
package com.beldetor.detection.ycjc.ui.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.beldetor.detection.ycjc.bluetooth.ClientManager
import com.beldetor.detection.ycjc.common.base.CommonBaseActivity
import com.beldetor.detection.ycjc.common.utils.ParseSystemUtil
import com.beldetor.detection.ycjc.common.view.CommonDialog
import com.beldetor.detection.ycjc.data.entity.ApplyData
import com.beldetor.detection.ycjc.data.entity.AutoPart
import com.beldetor.detection.ycjc.data.entity.AutoPartDefect
import com.beldetor.detection.ycjc.data.entity.AutoPartDetection
import com.beldetor.detection.ycjc.data.entity.DetailItem
import com.beldetor.detection.ycjc.detection.R
import com.beldetor.detection.ycjc.detection.databinding.YcjcActivityDeviceListBinding
import com.beldetor.library.util.DeviceUtils
import com.beldetor.library.util.DisplayUtil
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.inuker.bluetooth.library.BluetoothContext
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.utils.BluetoothLog
import com.inuker.bluetooth.library.utils.BluetoothUtils
import com.inuker.bluetooth.library.utils.ByteUtils

import java.math.BigDecimal
import java.math.BigInteger
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import java.util.UUID

/**
 * The loadComplete, loadFail and saveResult overrides are how the view model reports loading and
 * submission back to this screen. mConnected and isActiveDisconnect are shared by the click
 * handlers, connectDevice and the status listener, and together they decide whether a dropped link
 * is reconnected automatically.
 */
class DeviceListActivity : CommonBaseActivity<YcjcActivityDeviceListBinding, DeviceListVM>(), DeviceListNav {
    /**
     * Request code passed with the runtime permission request made in checkBluetoothPermissions.
     */
    private val permissionRequestCode = 100
    private var notSupportDialog: CommonDialog? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * The adapters are created once in initView and kept for the life of the activity.
     * setAdapterData replaces their lists, and the click handlers and execNotifyRsp notify them
     * after editing items in place.
     */
    private var adapterOfDefect: BaseQuickAdapter<AutoPartDefect, BaseViewHolder>? = null
    private var adapterOfPart: BaseQuickAdapter<AutoPart, BaseViewHolder>? = null
    private var adapterOfTopPartRecord: BaseQuickAdapter<AutoPartDetection, BaseViewHolder>? = null
    private var adapterOfTopDefect: BaseQuickAdapter<AutoPartDefect, BaseViewHolder>? = null
    /**
     * Bottom-bar views bound in initView. They must be bound before initActionLayout, which sizes
     * them and sets their text.
     */
    private lateinit var llActionContent: LinearLayout
    private lateinit var tvFirstBottom: TextView
    private lateinit var viewBottomSplit: View
    private lateinit var tvSecondBottom: TextView
    private var deviceListFragment: DeviceListFragment? = null
    /**
     * Set only by the connect status listener (true when the status is 16), and cleared by
     * connectDeviceIfNeeded when the connected device has no name. The status button reads it to
     * choose between disconnecting and opening the picker.
     */
    private var mConnected = false
    private var mDevice: BluetoothDevice? = null
    /**
     * When true, the status listener only updates the layout on a disconnect and does not call
     * connectDeviceIfNeeded, so a disconnect started by this class does not trigger a reconnect.
     * It is set before each deliberate disconnect and in onDestroy, and cleared when a connect
     * succeeds or the user opens the picker.
     */
    private var isActiveDisconnect = false
    /**
     * Characteristics subscribed after a successful connect. Every entry is unsubscribed before
     * the next connect and when the user disconnects. New entries are appended to the list.
     */
    private var connectedItems: ArrayList<DetailItem> = ArrayList()
    /**
     * The part whose slots receive incoming readings and whose defect the defect grid edits. It is
     * set by part clicks, loadComplete, the clear buttons and the next-part dialog, and nextPart
     * reads its id without a null check.
     */
    var currentPartItem: AutoPart? = null
    /**
     * The defect shown as selected. clickAdapterOfPart recomputes it from the part's stored defect
     * id each time a part is selected.
     */
    private var currentDefectItem: AutoPartDefect? = null
    /**
     * These dialogs are created lazily on first use and then reused; onDestroy dismisses each one.
     */
    private var commonDialog: CommonDialog? = null
    private var nextPartDialog: CommonDialog? = null
    private var completePartDialog: CommonDialog? = null
    /**
     * Column counts of the grids. The item decorations use the same values to find the first row
     * and the last column.
     */
    private val defectGridCount = 4
    private val partGridCount = 3
    val partRecordGridCount = 3
    private val partTopRecordGridCount = 6
    private val partTopDefectGridCount = 1
    override fun getContentView(): Int = R.layout.ycjc_activity_device_list

    /**
     * Copies the serializable "data" extra into the view model. If the extra is absent, applyData
     * is not touched.
     */
    override fun initData() {
        if (this.intent.hasExtra("data")) {
            viewModel.applyData = this.intent.getSerializableExtra("data") as ApplyData?
        }
    }

    /**
     * The order matters. The loading dialog is shown before start(), so the first snackbar
     * message, loadComplete or loadFail can dismiss it. initView builds the empty adapters that
     * loadComplete later fills.
     */
    override fun bindView() {
        viewModel.onActivityCreated(this)
        this.viewModel.context = applicationContext
        this.loadingDialog = Utils.createProgressDialog2(this, "加载中...")
        this.loadingDialog?.apply {
            this.setMessage("加载中...")
            this.show()
        }
        // Every snackbar message ends the loading state, whatever caused it. A null message only
        // dismisses the dialog and shows no toast.
        this.viewModel.snackbarText.observe(this, {
            this.loadingDialog?.dismiss()
            it?.apply {
                Utils.toast(this@DeviceListActivity, it)
            }
        })
        // The BLE library's context is set before initView wires the Bluetooth button and before
        // start() runs.
        BluetoothContext.set(applicationContext)
        initView()
        viewModel.start()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onDestroy() {
        // Raised first, so that status callbacks caused by the disconnect below only update the
        // layout instead of starting a reconnect. Unregistering and disconnecting both need a
        // non-empty address; the listener is removed before the link is dropped.
        isActiveDisconnect = true
        ClientManager.getClient(this).stopSearch()
        if (Utils.stringIsValid(this.mDevice?.address)) {
            ClientManager.getClient(this).unregisterConnectStatusListener(this.mDevice?.address, mConnectStatusListener)
        }
        if (Utils.stringIsValid(this.mDevice?.address)) {
            ClientManager.getClient(this).disconnect(this.mDevice?.address)
        }
        // Every dialog and the picker are dismissed so that none outlives the activity window.
        deviceListFragment?.dismiss()
        commonDialog?.dismiss()
        nextPartDialog?.dismiss()
        completePartDialog?.dismiss()
        notSupportDialog?.dismiss()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        // The findViewById results are asserted non-null, so the layout must contain these four
        // views.
        this.llActionContent = findViewById<LinearLayout>(R.id.llActionContent)!!
        this.tvFirstBottom = findViewById<TextView>(R.id.tvFirstBottom)!!
        this.viewBottomSplit = findViewById<View>(R.id.viewBottomSplit)!!
        this.tvSecondBottom = findViewById<TextView>(R.id.tvSecondBottom)!!
        setTitle()
        initDefectAdapter()
        initPartAdapter()
        initTopPartRecordAdapter()
        initTopDefectAdapter()
        initActionLayout()
        // The screen starts in the disconnected look until the status listener or a notify
        // subscription reports a connection.
        this.setBlueToothStatusLayout(false, "暂无设备连接")

        binding.tvVideoTutorial.setOnClickListener(VideoTutorialClickListener())
        // Resets every part through the view model and drops the cached template, then reloads the
        // grids and selects the first part again. With an empty part list, get(0) throws and the
        // catch leaves currentPartItem null. clickAdapterOfPart(null) then only refreshes the
        // header labels and the grids.
        binding.tvClearAll.setOnClickListener{
            viewModel.clearAllData()
            viewModel.removeTemplateData()
            currentPartItem = null
            currentDefectItem = null
            this.setAdapterData()
            try {
                this.currentPartItem = if (adapterOfPart != null && adapterOfPart?.data != null) adapterOfPart?.data?.get(0) else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            clickAdapterOfPart(this.currentPartItem)
        }
        // Clears only the current part's readings and saves the template cache. It then reloads
        // the grids and selects the same part again, so its readings, defect selection and overlay
        // are redrawn.
        binding.tvClearPart.setOnClickListener{
            viewModel.clearData(currentPartItem)
            viewModel.cacheTemplateData()
            currentDefectItem = null
            this.setAdapterData()
            clickAdapterOfPart(this.currentPartItem)
        }
        // Works as a toggle. With an active link it unsubscribes every recorded characteristic and
        // disconnects deliberately. Otherwise it opens the device picker, but only after
        // checkBluetoothPermissions reports that permissions, the location service and the adapter
        // are all ready.
        binding.tvBlueToothStatus.setOnClickListener {
            if (!ClientManager.getClient(this).isBleSupported) {
                showNotSupportDialog()
                return@setOnClickListener
            }
            if (mConnected && Utils.stringIsValid(mDevice?.address)) {
                for (item in connectedItems) {
                    ClientManager.getClient(this)
                            .unnotify(item.address, item.service, item.uuid, mUnNotifyRsp)
                }
                // Raised before disconnecting, so the status callback that follows does not
                // reconnect.
                isActiveDisconnect = true
                ClientManager.getClient(this).disconnect(mDevice?.address)
            } else {
                // Cleared here; connectDevice sets it again for its own disconnect of the previous
                // device, and a successful connect clears it.
                isActiveDisconnect = false
                // Any earlier picker is closed first, so only one instance is on screen.
                deviceListFragment?.dismiss()
                if (checkBluetoothPermissions(true)) {
                    deviceListFragment = DeviceListFragment.newInstance()
                    deviceListFragment?.setListener(DeviceListFragmentListener(this))
                    deviceListFragment?.show(supportFragmentManager, "DeviceListFragment")
                }
            }
        }
        // The simulate button is visible only in UAT builds or when the package name matches.
        // Clicking it feeds a hex reading into execNotifyRsp without a connected device.
        val versionIsUat = Utils.isUatApp(this) || DeviceUtils.getPackageName(this) == "com.beldetor.group"
        binding.tvImitate.visibility = if (!versionIsUat) View.GONE else View.VISIBLE
        binding.tvImitate.setOnClickListener {
            // nextInt(5) gives 0 to 4. A 0 picks the first string (1 in 5), 1 to 3 pick the second
            // (3 in 5), and 4 picks the third (1 in 5). The string's own bytes are passed as
            // value, which execNotifyRsp only logs.
            val random = Random().nextInt(5)
            var value = if (random == 0) "19D3FF" else if (random < 4) "0064A9" else "A96400"
            execNotifyRsp(value, value.toByteArray())
        }
    }

    /**
     * Runs once the template has loaded. It fills all grids, draws the overlays of every part that
     * already has detection slots, and then selects the first part. If the part list is empty,
     * get(0) throws and the catch keeps the previous currentPartItem.
     */
    override fun loadComplete() {
        this.loadingDialog?.dismiss()
        this.setAdapterData()
        this.initPartTemplateImg()
        try {
            this.currentPartItem = if (adapterOfPart != null && adapterOfPart?.data != null) adapterOfPart?.data?.get(0) else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        clickAdapterOfPart(this.currentPartItem)
    }

    /**
     * A null message only hides the loading dialog; any other message is also shown in an alert.
     */
    override fun loadFail(msg:String?) {
        this.loadingDialog?.dismiss()
        msg?.apply {
            Utils.alert(this@DeviceListActivity, msg)
        }
    }

    /**
     * On success, confirming the forced alert sets RESULT_OK and finishes. A null message on
     * success therefore only dismisses the loading dialog and leaves the screen open. A failure
     * shows an ordinary alert and stays on the screen.
     */
    override fun saveResult(success: Boolean, msg:String?) {
        this.loadingDialog?.dismiss()
        if(success){
            msg?.apply {
                Utils.forceAlert(this@DeviceListActivity, msg) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }else{
            msg?.apply {
                Utils.alert(this@DeviceListActivity, msg)
            }
        }
    }

    private fun setTitle() {
        // The back arrow finishes without setting a result.
        binding.layoutHeaderBox.findViewById<ImageView>(R.id.ivTitleBack)!!.setOnClickListener {
            finish()
        }
        binding.layoutHeaderBox.findViewById<TextView>(R.id.tvTitle)!!.text = "申请远程检测"
    }

    private fun initDefectAdapter() {
        val defectView: Int = R.layout.ycjc_item_auto_part_defect
        this.adapterOfDefect = DefectAdapter(this, defectView, ArrayList<AutoPartDefect>()).apply {
            setEnableLoadMore(false)
        }
        this.adapterOfDefect?.apply {
            // A manual choice is ignored when there is no current part, or when that part's
            // checked id is -2, the value execNotifyRsp stores in its error case. Otherwise the
            // clicked defect is copied onto the part and localCheckedHandClicked is set, so later
            // readings keep this choice instead of the derived one.
            setOnItemClickListener { adapter, view, position ->
                try {
                    if (this@DeviceListActivity.currentPartItem != null && this@DeviceListActivity.currentPartItem?.localCheckedDefectId?.toInt() != -2) {
                        this@DeviceListActivity.currentDefectItem = this@DeviceListActivity.adapterOfDefect!!.getItem(position)
                        this@DeviceListActivity.adapterOfDefect?.notifyDataSetChanged()
                        this@DeviceListActivity.currentPartItem?.localCheckedHandClicked = true
                        this@DeviceListActivity.currentPartItem?.localCheckedDefectId = currentDefectItem?.id
                        this@DeviceListActivity.currentPartItem?.localCheckedDefectName = currentDefectItem?.name
                        this@DeviceListActivity.currentPartItem?.localCheckedDefectColor = currentDefectItem?.wordColor
                        this@DeviceListActivity.adapterOfPart?.notifyDataSetChanged()
                        // The overlay is redrawn only when the part has detection slots.
                        // setPartTemplateImg has overlay images only for defect ids 2, 3 and 4;
                        // any other id empties the part's overlay.
                        if (Utils.listIsValid(this@DeviceListActivity.currentPartItem?.localDetectionList)) {
                            val defectId = Utils.toNumeric(this@DeviceListActivity.currentPartItem?.localCheckedDefectId)
                            setPartTemplateImg(this@DeviceListActivity.currentPartItem?.id, defectId, defectId <= 0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        (binding.recyclerPartDefect.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val manage = GridLayoutManager(this, defectGridCount)
        binding.recyclerPartDefect.layoutManager = manage
        // Spacing is placed only between items. The first row gets no top gap and later rows get
        // 8dp; every column except the last gets an 8dp right gap. With 4 columns, position 5 is
        // in row two (top gap 8dp) and (5+1)%4=2, so it has a right gap. Position 7 gives
        // (7+1)%4=0, so it has none.
        binding.recyclerPartDefect.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                if (viewPosition < defectGridCount) {
                    outRect.top = 0
                } else {
                    outRect.top = DisplayUtil.dip2px(this@DeviceListActivity, 8f)
                }
                outRect.bottom = 0
                outRect.left = 0
                if ((viewPosition + 1) % defectGridCount == 0) {
                    outRect.right = 0
                } else {
                    outRect.right = DisplayUtil.dip2px(this@DeviceListActivity, 8f)
                }
            }
        })
        binding.recyclerPartDefect.adapter = this.adapterOfDefect
    }

    private fun initPartAdapter() {
        val partView: Int = R.layout.ycjc_item_auto_part
        this.adapterOfPart = PartAdapter(this, partView, ArrayList<AutoPart>()).apply {
            setEnableLoadMore(false)
        }
        this.adapterOfPart?.apply {
            // Selecting a part makes it the target of further readings. clickAdapterOfPart then
            // redraws the header, the defect selection, the readings grid and the overlay.
            setOnItemClickListener { adapter, view, position ->
                try {
                    this@DeviceListActivity.currentPartItem = this@DeviceListActivity.adapterOfPart!!.getItem(position)
                    clickAdapterOfPart(this@DeviceListActivity.currentPartItem)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        (binding.recyclerPart.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val manage = GridLayoutManager(this, this.partGridCount)
        binding.recyclerPart.layoutManager = manage
        // Same spacing rule with 3 columns: positions 0 to 2 have no top gap, and positions 2, 5,
        // 8 and so on have no right gap.
        binding.recyclerPart.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                if (viewPosition < partGridCount) {
                    outRect.top = 0
                } else {
                    outRect.top = DisplayUtil.dip2px(this@DeviceListActivity, 8f)
                }
                outRect.bottom = 0
                outRect.left = 0
                if ((viewPosition + 1) % partGridCount == 0) {
                    outRect.right = 0
                } else {
                    outRect.right = DisplayUtil.dip2px(this@DeviceListActivity, 8f)
                }
            }
        })
        binding.recyclerPart.adapter = this.adapterOfPart
    }

    /**
     * Builds a readings grid for a RecyclerView supplied by the caller, with partRecordGridCount
     * columns and no spacing decoration. Each call creates a new adapter, and no reference to it
     * is kept.
     */
    internal fun initPartRecordAdapter(recyclerPartRecord:RecyclerView, partRecordList:ArrayList<AutoPartDetection>) {
        val partRecordView: Int = R.layout.ycjc_item_auto_part_record
        val adapterOfPartRecord = PartRecordAdapter(partRecordList, this, partRecordView).apply {
            setEnableLoadMore(false)
        }
        (recyclerPartRecord.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val manage = GridLayoutManager(this, this.partRecordGridCount)
        recyclerPartRecord.layoutManager = manage
        recyclerPartRecord.adapter = adapterOfPartRecord
    }

    /**
     * The current part's readings are shown here in 6 columns with 15dp gaps.
     * setTopTopPartRecordAdapterData hands over the part's own localDetectionList, so the in-place
     * edits made by execNotifyRsp only need a notify.
     */
    private fun initTopPartRecordAdapter() {
        val partRecordView: Int = R.layout.ycjc_item_auto_part_top_record
        this.adapterOfTopPartRecord = TopPartRecordAdapter(this, partRecordView, ArrayList<AutoPartDetection>()).apply {
            setEnableLoadMore(false)
        }
        (binding.recyclerPartRecordTop.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val manage = GridLayoutManager(this, this.partTopRecordGridCount)
        binding.recyclerPartRecordTop.layoutManager = manage
        binding.recyclerPartRecordTop.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                if (viewPosition < partTopRecordGridCount) {
                    outRect.top = 0
                } else {
                    outRect.top = DisplayUtil.dip2px(this@DeviceListActivity, 15f)
                }
                outRect.bottom = 0
                outRect.left = 0
                if ((viewPosition + 1) % partTopRecordGridCount == 0) {
                    outRect.right = 0
                } else {
                    outRect.right = DisplayUtil.dip2px(this@DeviceListActivity, 15f)
                }
            }
        })
        binding.recyclerPartRecordTop.adapter = this.adapterOfTopPartRecord
    }

    /**
     * Single-column legend of defects. setAdapterData fills it with every defect whose id is not
     * 1.
     */
    private fun initTopDefectAdapter() {
        val partTopDefectView: Int = R.layout.ycjc_item_auto_part_top_defect
        adapterOfTopDefect = TopDefectAdapter(partTopDefectView, ArrayList<AutoPartDefect>()).apply {
            setEnableLoadMore(false)
        }
        (binding.recyclerTopPartDefect.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val manage = GridLayoutManager(this, this.partTopDefectGridCount)
        binding.recyclerTopPartDefect.layoutManager = manage
        // With one column, only the top gap varies: the first item gets none and the rest get
        // 15dp.
        binding.recyclerTopPartDefect.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                if (viewPosition < partTopDefectGridCount) {
                    outRect.top = 0
                } else {
                    outRect.top = DisplayUtil.dip2px(this@DeviceListActivity, 15f)
                }
                outRect.bottom = 0
                outRect.left = 0
                outRect.right = 0
            }
        })
        binding.recyclerTopPartDefect.adapter = this.adapterOfTopDefect
    }

    private fun initActionLayout(){
        // Bottom bar with two weighted buttons. The weights 1 and 2.5 split the free width in the
        // ratio 2:5, so 350px of free width gives 100px and 250px.
        this.llActionContent.setPadding(
            DisplayUtil.dip2px(this, 10f),
            DisplayUtil.dip2px(this, 10f),
            DisplayUtil.dip2px(this, 10f),
            DisplayUtil.dip2px(this, 30f))
        this.tvFirstBottom.visibility = View.VISIBLE
        this.viewBottomSplit.visibility = View.VISIBLE
        this.tvSecondBottom.visibility = View.VISIBLE
        (this.tvFirstBottom.layoutParams as LinearLayout.LayoutParams).let{
            it.width=0
            it.height=ViewGroup.LayoutParams.WRAP_CONTENT
            it.weight=1f
            this.tvFirstBottom.layoutParams = it
        }
        this.tvFirstBottom.text = "上一步"
        this.tvFirstBottom.textSize = 16f
        this.tvFirstBottom.setTextColor(ContextCompat.getColor(this, R.color.ycjc_title_nav))
        this.tvFirstBottom.setBackgroundResource(R.drawable.ycjc_bg_fff_border1_e9e9e9_c21)
        Utils.preventFastDoubleClick(this.tvFirstBottom)
        this.tvFirstBottom.setOnClickListener {
            finish()
        }
        (this.tvSecondBottom.layoutParams as LinearLayout.LayoutParams).let{
            it.width=0
            it.height=ViewGroup.LayoutParams.WRAP_CONTENT
            it.weight=2.5f
            this.tvSecondBottom.layoutParams = it
        }
        this.tvSecondBottom.text = "提交申请"
        this.tvSecondBottom.textSize = 16f
        this.tvSecondBottom.setTextColor(ContextCompat.getColor(this, R.color.ycjc_white))
        this.tvSecondBottom.setBackgroundResource(R.drawable.ycjc_bg_2f73f3_border1_2f73f3_c21)
        Utils.preventFastDoubleClick(this.tvSecondBottom)
        // Submitting shows the loading dialog again, with a new message. saveResult or a snackbar
        // message dismisses it. Both buttons are wrapped by preventFastDoubleClick.
        this.tvSecondBottom.setOnClickListener {
            this.loadingDialog?.apply {
                this.setMessage("提交中...")
                this.show()
            }
            this.viewModel.save()
        }
    }
    
    /**
     * Redraws the overlays of every part with detection slots, not only the current one, because
     * setPartTemplateImg changes one part's view per call. A positive checked id is passed
     * through; a null, zero or negative id becomes 0, which draws no overlay.
     */
    private fun initPartTemplateImg(){
        if (Utils.listIsValid(this.adapterOfPart?.data)) {
            for (item in this.adapterOfPart!!.data) {
                if (Utils.listIsValid(item.localDetectionList)) {
                    setPartTemplateImg(item.id, if (Utils.toNumeric(item.localCheckedDefectId) > 0) item.localCheckedDefectId!! else 0, item.localCheckedDefectId == null)
                }
            }
        }
    }

    /**
     * Also closes the device picker, so any status change, including a successful notify
     * subscription, dismisses it.
     */
    private fun setBlueToothStatusLayout(connected: Boolean, statusIntro: String?) {
        val drawableId = if (connected) R.mipmap.ycjc_bluetooth_connected else R.mipmap.ycjc_bluetooth_connect
        binding.tvBlueToothStatus.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
        binding.tvBlueToothStatus.setText(Utils.toString(statusIntro))
        val colorId = if (connected) R.color.ycjc_font_connected else R.color.ycjc_font_connect
        binding.tvBlueToothStatus.setTextColor(ContextCompat.getColor(this, colorId))
        deviceListFragment?.dismiss()
    }

    /**
     * Does nothing until the view model has a template. Null or empty lists are replaced with
     * empty lists, so the grids are cleared rather than left showing stale items.
     */
    private fun setAdapterData() {
        if (this.viewModel.template == null) {
            return
        }
        var defectList: List<AutoPartDefect>? = ArrayList()
        if (Utils.listIsValid(this.viewModel.template?.defectList)) {
            defectList = this.viewModel.template!!.defectList
        }
        this.adapterOfDefect?.setNewData(defectList)
        this.adapterOfDefect?.notifyDataSetChanged()

        val topDefectList: ArrayList<AutoPartDefect> = ArrayList()
        if (Utils.listIsValid(defectList)) {
            defectList!!.forEach {
                // The defect with id 1 is left out of the legend, and defects with a null id are
                // kept. For defect ids [1, 2, 3, 4] the legend shows 2, 3 and 4.
                if (it.id == null || it.id != 1) {
                    topDefectList.add(it)
                }
            }
        }
        this.adapterOfTopDefect?.setNewData(topDefectList)
        this.adapterOfTopDefect?.notifyDataSetChanged()

        var partList: List<AutoPart>? = ArrayList()
        if (Utils.listIsValid(this.viewModel.template?.partList)) {
            partList = this.viewModel.template!!.partList
        }
        this.adapterOfPart?.setNewData(partList)
        this.adapterOfPart?.notifyDataSetChanged()
    }

    private fun setTopTopPartRecordAdapterData(partRecordList: ArrayList<AutoPartDetection>?) {
        this.adapterOfTopPartRecord?.setNewData(partRecordList)
        this.adapterOfTopPartRecord?.notifyDataSetChanged()
    }

    /**
     * The header shows the latest filled slot, found by scanning the readings from the end. For
     * thicknesses [80, 120, null] it shows 120 and its material; with no filled slot, both labels
     * show "- -".
     */
    private fun clickAdapterOfPart(part: AutoPart?) {
        try {
            this.currentPartItem = part
            var firstRecord: AutoPartDetection? = null
            if (part != null && Utils.listIsValid(part.localDetectionList)) {
                for (i in part.localDetectionList!!.size - 1 downTo 0) {
                    if (part.localDetectionList!![i].paintThickness != null) {
                        firstRecord = part.localDetectionList!![i]
                        break
                    }
                }
            }
            binding.tvCurrentPart.text = Utils.toString(part?.name)
            binding.tvCurrentCaiZhi.text = if (firstRecord != null) Utils.toString(firstRecord.materialName) else "- -"
            binding.tvCurrentHouDu.text = if (firstRecord != null) Utils.toString(firstRecord.paintThickness) else "- -"
            this.adapterOfPart?.notifyDataSetChanged()

            // The selected defect is recomputed by matching the part's stored id against the
            // defect grid's data. No match, or a null id, leaves it null.
            this.currentDefectItem = null
            if (part?.localCheckedDefectId != null) {
                for (defect in this.adapterOfDefect!!.data) {
                    if (defect.id == part.localCheckedDefectId) {
                        currentDefectItem = defect
                        break
                    }
                }
            }
            this.adapterOfDefect?.notifyDataSetChanged()

            // The top grid receives the part's own list. For a null part, the non-null assertion
            // below throws inside the try, so the overlay is left as it was.
            setTopTopPartRecordAdapterData(part?.localDetectionList)
            if (Utils.listIsValid(part!!.localDetectionList)) {
                val defectId = if (Utils.toNumeric(part.localCheckedDefectId) > 0) part.localCheckedDefectId!! else 0
                setPartTemplateImg(part.id, defectId, part.localCheckedDefectId == null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The part's own overlay shows the defect image (cleared for other defects); the point image shows the part's marker
    private fun setPartTemplateImg(partId: Int?, defectId: Int, inIsPoint: Boolean) {
        // Each part id from 1 to 21 has its own overlay view, so drawing one part does not clear
        // another part's overlay. For example, partId 4 with defectId 3 puts that id's image on
        // the zuoqianmen view and the part's marker on pointImg, while defectId 1 sets the view to
        // resource 0, which empties it.
        var drawableId = 0
        val pointDrawableId: Int
        when (partId) {
            1 -> {
                pointDrawableId = R.mipmap.d_qianjicanggai
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_qianjicanggai
                    3 -> R.mipmap.bj_qianjicanggai
                    4 -> R.mipmap.gh_qianjicanggai
                    else -> 0
                }
                binding.qianjicanggai.setImageResource(drawableId)
            }
            2 -> {
                pointDrawableId = R.mipmap.d_zuoqianyiziban
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuoqianyiziban
                    3 -> R.mipmap.bj_zuoqianyiziban
                    4 -> R.mipmap.gh_zuoqianyiziban
                    else -> 0
                }
                binding.zuoqianyiziban.setImageResource(drawableId)
            }
            3 -> {
                pointDrawableId = R.mipmap.d_zuo_a_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuo_a_zhu
                    3 -> R.mipmap.bj_zuo_a_zhu
                    4 -> R.mipmap.gh_zuo_a_zhu
                    else -> 0
                }
                binding.zuoAZhu.setImageResource(drawableId)
            }
            4 -> {
                pointDrawableId = R.mipmap.d_zuoqianmen
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuoqianmen
                    3 -> R.mipmap.bj_zuoqianmen
                    4 -> R.mipmap.gh_zuoqianmen
                    else -> 0
                }
                binding.zuoqianmen.setImageResource(drawableId)
            }
            5 -> {
                pointDrawableId = R.mipmap.d_zuo_b_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuo_b_zhu
                    3 -> R.mipmap.bj_zuo_b_zhu
                    4 -> R.mipmap.gh_zuo_b_zhu
                    else -> 0
                }
                binding.zuoBZhu.setImageResource(drawableId)
            }
            6 -> {
                pointDrawableId = R.mipmap.d_zuodibianliang
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuodibianliang
                    3 -> R.mipmap.bj_zuodibianliang
                    4 -> R.mipmap.gh_zuodibianliang
                    else -> 0
                }
                binding.zuodibianliang.setImageResource(drawableId)
            }
            7 -> {
                pointDrawableId = R.mipmap.d_zuohoumen
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuohoumen
                    3 -> R.mipmap.bj_zuohoumen
                    4 -> R.mipmap.gh_zuohoumen
                    else -> 0
                }
                binding.zuohoumen.setImageResource(drawableId)
            }
            8 -> {
                pointDrawableId = R.mipmap.d_zuo_c_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuo_c_zhu
                    3 -> R.mipmap.bj_zuo_c_zhu
                    4 -> R.mipmap.gh_zuo_c_zhu
                    else -> 0
                }
                binding.zuoCZhu.setImageResource(drawableId)
            }
            9 -> {
                pointDrawableId = R.mipmap.d_zuohouyiziban
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuohouyiziban
                    3 -> R.mipmap.bj_zuohouyiziban
                    4 -> R.mipmap.gh_zuohouyiziban
                    else -> 0
                }
                binding.zuohouyiziban.setImageResource(drawableId)
            }
            10 -> {
                pointDrawableId = R.mipmap.d_zuo_d_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_zuo_d_zhu
                    3 -> R.mipmap.bj_zuo_d_zhu
                    4 -> R.mipmap.gh_zuo_d_zhu
                    else -> 0
                }
                binding.zuoDZhu.setImageResource(drawableId)
            }
            11 -> {
                pointDrawableId = R.mipmap.d_xinglixianggai
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_xinglixianggai
                    3 -> R.mipmap.bj_xinglixianggai
                    4 -> R.mipmap.gh_xinglixianggai
                    else -> 0
                }
                binding.xinglixianggai.setImageResource(drawableId)
            }
            12 -> {
                pointDrawableId = R.mipmap.d_you_d_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_you_d_zhu
                    3 -> R.mipmap.bj_you_d_zhu
                    4 -> R.mipmap.gh_you_d_zhu
                    else -> 0
                }
                binding.youDZhu.setImageResource(drawableId)
            }
            13 -> {
                pointDrawableId = R.mipmap.d_youhouyiziban
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_youhouyiziban
                    3 -> R.mipmap.bj_youhouyiziban
                    4 -> R.mipmap.gh_youhouyiziban
                    else -> 0
                }
                binding.youhouyiziban.setImageResource(drawableId)
            }
            14 -> {
                pointDrawableId = R.mipmap.d_you_c_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_you_c_zhu
                    3 -> R.mipmap.bj_you_c_zhu
                    4 -> R.mipmap.gh_you_c_zhu
                    else -> 0
                }
                binding.youCZhu.setImageResource(drawableId)
            }
            15 -> {
                pointDrawableId = R.mipmap.d_youhoumen
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_youhoumen
                    3 -> R.mipmap.bj_youhoumen
                    4 -> R.mipmap.gh_youhoumen
                    else -> 0
                }
                binding.youhoumen.setImageResource(drawableId)
            }
            16 -> {
                pointDrawableId = R.mipmap.d_you_b_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_you_b_zhu
                    3 -> R.mipmap.bj_you_b_zhu
                    4 -> R.mipmap.gh_you_b_zhu
                    else -> 0
                }
                binding.youBZhu.setImageResource(drawableId)
            }
            17 -> {
                pointDrawableId = R.mipmap.d_youdibianliang
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_youdibianliang
                    3 -> R.mipmap.bj_youdibianliang
                    4 -> R.mipmap.gh_youdibianliang
                    else -> 0
                }
                binding.youdibianliang.setImageResource(drawableId)
            }
            18 -> {
                pointDrawableId = R.mipmap.d_youqianmen
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_youqianmen
                    3 -> R.mipmap.bj_youqianmen
                    4 -> R.mipmap.gh_youqianmen
                    else -> 0
                }
                binding.youqianmen.setImageResource(drawableId)
            }
            19 -> {
                pointDrawableId = R.mipmap.d_you_a_zhu
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_you_a_zhu
                    3 -> R.mipmap.bj_you_a_zhu
                    4 -> R.mipmap.gh_you_a_zhu
                    else -> 0
                }
                binding.youAZhu.setImageResource(drawableId)
            }
            20 -> {
                pointDrawableId = R.mipmap.d_youqianyiziban
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_youqianyiziban
                    3 -> R.mipmap.bj_youqianyiziban
                    4 -> R.mipmap.gh_youqianyiziban
                    else -> 0
                }
                binding.youqianyiziban.setImageResource(drawableId)
            }
            21 -> {
                pointDrawableId = R.mipmap.d_cheding
                drawableId = when (defectId) {
                    2 -> R.mipmap.pq_cheding
                    3 -> R.mipmap.bj_cheding
                    4 -> R.mipmap.gh_cheding
                    else -> 0
                }
                binding.cheding.setImageResource(drawableId)
            }
            else -> {
                // An id outside 1 to 21 reaches this branch with drawableId still 0. The point
                // image is cleared and no overlay changes.
                binding.pointImg.setImageResource(drawableId)
                return
            }
        }

        binding.pointImg.setImageResource(pointDrawableId)
    }

    /**
     * Entry point for a chosen scan result. mDevice is replaced first, so every later step works
     * on the new address. The listener is removed before it is registered, so it is not attached
     * twice for the same address.
     */
    internal fun connectMain(device: SearchResult?) {
        this.mDevice = BluetoothUtils.getRemoteDevice(device?.address)
        if (Utils.stringIsValid(this.mDevice?.address)) {
            ClientManager.getClient(this).unregisterConnectStatusListener(this.mDevice?.address, mConnectStatusListener)
        }
        ClientManager.getClient(this).registerConnectStatusListener(this.mDevice?.address, mConnectStatusListener)

        connectDeviceIfNeeded()
    }

    /**
     * The status listener also calls this on every status change that was not deliberate, so an
     * unexpected drop leads straight back to connectDevice. A connected device with an empty name
     * is treated as disconnected, and no connect is attempted.
     */
    private fun connectDeviceIfNeeded() {
        if (!mConnected) {
            setBlueToothStatusLayout(false, "暂无设备连接")
            connectDevice()
        } else {
            if (Utils.stringIsValid(mDevice?.name)) {
                val statusIntro = String.format("已连接设备：%s", this.mDevice?.name)
                setBlueToothStatusLayout(true, statusIntro)
            } else {
                mConnected = false
                setBlueToothStatusLayout(false, "暂无设备连接")
            }
        }
    }

    /**
     * Removes the old subscriptions and disconnects the address held in mDevice with
     * isActiveDisconnect raised, so that disconnect does not start another reconnect. It then
     * connects after an 800 ms delay.
     */
    private fun connectDevice() {
        connectedItems.forEach { item ->
            ClientManager.getClient(this)
                    .unnotify(item.address, item.service, item.uuid, mUnNotifyRsp)
        }

        if (Utils.stringIsValid(mDevice?.address)) {
            isActiveDisconnect = true
            ClientManager.getClient(this).disconnect(mDevice?.address)
        }
        // Up to 3 connect attempts of 20 s each, and 3 service-discovery attempts of 10 s each.
        val options = BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20 * 1000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10 * 1000)
                .build()
        val activity = this
        // The delayed task first checks that the activity is still alive, because it can run after
        // finish().
        Handler().postDelayed({
            if (activity.isFinishing || activity.isDestroyed) {
                return@postDelayed
            }
            ClientManager.getClient(activity).connect(mDevice?.address, options) { code, data ->
                BluetoothLog.v(String.format("profile:\n%s", data))
                // Only code 0 is handled here. On any other code nothing in this callback changes
                // the layout or the subscriptions.
                if (code == 0) {
                    Log.i("AAAAAAA", String.format("connect success code=%s", code))
                    isActiveDisconnect = false
                    // The discovered profile is flattened into service entries and characteristic
                    // entries. Only characteristic entries are recorded and subscribed, each with
                    // mNotifyRsp, so data from any characteristic that notifies reaches onNotify.
                    var serviceDetailItems: ArrayList<DetailItem> = ArrayList<DetailItem>()
                    data.services.forEach { service ->
                        // type 0: service entry, type 1: characteristic entry
                        serviceDetailItems.add(DetailItem(mDevice?.address, 0, service.uuid, null))
                        service.characters.forEach { cha ->
                            serviceDetailItems.add(DetailItem(mDevice?.address, 1, cha.uuid, service.uuid))
                        }
                    }
                    if (Utils.listIsValid(serviceDetailItems)) {
                        for (item in serviceDetailItems) {
                            if (item.type == 1) {
                                try {
                                    connectedItems.add(item)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                ClientManager.getClient(activity)
                                        .notify(item.address, item.service, item.uuid, mNotifyRsp)
                            }
                        }
                    }
                }
            }
        }, 800)
    }

    /**
     * Created once and reused. It is shown only while the activity is alive, and a failure in
     * show() is caught.
     */
    private fun showNotSupportDialog() {
        if (notSupportDialog == null) {
            notSupportDialog = CommonDialog(this) { view, isClickOk -> }
            notSupportDialog!!.setTitle("提示")
                    .setContent("您的手机不支持蓝牙！", ContextCompat.getColor(this, R.color.ycjc_subtitle_button_icontxt), 0x11)
                    .setOnlyShowPositiveButton("确定")
                    .setPositiveButton("确定", ContextCompat.getColor(this, R.color.ycjc_font_pri_color))
                    .setCancelable(false)
        }
        try {
            if (!isFinishing && !isDestroyed) {
                notSupportDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shown when a reading's binary form starts with 1 or its thickness is negative. Like the
     * dialog above, it is created once, reused, and shown only while the activity is alive.
     */
    private fun showDataExceptionDialog() {
        if (commonDialog == null) {
            commonDialog = CommonDialog(this) { view, isClickOk -> }
            commonDialog!!.setTitle("提示")
                    .setContent("数据异常，请校准漆膜仪！", ContextCompat.getColor(this, R.color.ycjc_subtitle_button_icontxt), 0x11)
                    .setOnlyShowPositiveButton("确定")
                    .setPositiveButton("确定", ContextCompat.getColor(this, R.color.ycjc_font_pri_color))
                    .setCancelable(false)
        }
        try {
            if (!isFinishing && !isDestroyed) {
                commonDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val mConnectStatusListener = object : BleConnectStatusListener() {
        // Both branches depend on isActiveDisconnect. A deliberate disconnect only switches the
        // layout to disconnected. Any other change goes through connectDeviceIfNeeded, which
        // reconnects when the link is down and shows the device name when it is up.
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            // 16: connected
            mConnected = (status == 16)
            Log.i("AAAAAAA", String.format("mConnectStatusListener mac=%s, status=%s, mConnected=%s", mac, status, mConnected))
            BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s mConnected=%s", status, Thread.currentThread().name, mConnected))
            if (isActiveDisconnect) {
                if (!mConnected) {
                    setBlueToothStatusLayout(false, "暂无设备连接")
                }
            } else {
                connectDeviceIfNeeded()
            }
        }
    }

    private val mNotifyRsp: BleNotifyResponse = object : BleNotifyResponse {
        // Reports the result of each notify subscription. Each success switches the status to
        // connected with the device name, which also closes the picker.
        override fun onResponse(code: Int) {
            Log.i("AAAAAAA", String.format("onResponse code=%s, status=%s", code, code == 0))
            if (code == 0) {
                setBlueToothStatusLayout(true, String.format("已连接设备：%s", mDevice?.name))
            }
        }
        override fun onNotify(service: UUID?, character: UUID?, value: ByteArray?) {
            // Reassemble the three measurement bytes in reverse order into one hex string
            var payloadHex = ByteUtils.byteToString(value)
            // Needs at least ten hex characters. For the string AABBCCDDEEFF (length 12), byte1 is
            // BB, byte2 is CC and byte3 is DD, giving DDCCBB. The last two pairs are not used.
            val byte1 = payloadHex!!.substring(payloadHex.length - 10, payloadHex.length - 8)
            val byte2 = payloadHex.substring(payloadHex.length - 8, payloadHex.length - 6)
            val byte3 = payloadHex.substring(payloadHex.length - 6, payloadHex.length - 4)
            val newContent = String.format("%s%s%s", byte3, byte2, byte1)
            execNotifyRsp(newContent, value)
        }
    }

    /**
     * Results of unsubscribing are not acted on.
     */
    private val mUnNotifyRsp: BleUnnotifyResponse = BleUnnotifyResponse { code -> }

    /**
     * Uses a US-locale NumberFormat (at most three decimals, trailing zeros dropped) and
     * removes commas. For example, 1234.50 gives "1,234.5", which becomes "1234.5". A null
     * thickness returns def.
     */
    internal fun removeEndZeroOfDecimals(paintThickness: Double?, def:String?): String? {
        // The return inside apply leaves the whole function, so the def branch below runs only for
        // a null thickness.
        paintThickness?.apply {
            var strValue = Utils.toString(NumberFormat.getInstance(Locale.US).format(paintThickness))
            return strValue.replace(",","")
        }
        return Utils.toString(def)
    }

    /**
     * Takes the reordered hex reading from onNotify or the simulate button and converts it. It
     * then fills the current part's next slot, derives the part's defect again, and decides
     * whether to prompt for the next part. Nothing is stored when the binary form starts with 1 or
     * the thickness is not positive.
     */
    private fun execNotifyRsp(newContent:String, value: ByteArray?){
        val content = ParseSystemUtil.hexToBinaryString(newContent)
        if (content.startsWith("1")) {
            showDataExceptionDialog()
            return
        }
        // A binary form starting with 0 is read as an unsigned hex number. Any other form that
        // does not start with 1 is parsed from binary as an Int and narrowed to a Short, which
        // keeps only the low 16 bits as a signed value.
        var rawReading:BigInteger?
        if (content.startsWith("0")) {
            rawReading = BigInteger(newContent, 16)
        } else {
            val readingBits = ParseSystemUtil.hexToBinaryString(newContent)
            val signedReading = Integer.valueOf(readingBits,2).toShort()
            rawReading = BigInteger(signedReading.toString())
        }
        // The material comes from the last two binary digits of the raw reading. 12901 ends in 01
        // and gives the first label; 12900 ends in 00 and falls through to the last label.
        val readingBinary = rawReading!!.toString(2)
        val readingBinaryBuffer = StringBuffer(readingBinary)
        BluetoothLog.v(String.format("DeviceDetailActivity 数据=原始值%s---16进制%s---2进制%s---2进制%s---10进制%s", value, newContent, content, readingBinaryBuffer, rawReading))
        // The lowest two bits encode the substrate material
        val material:String = if (readingBinary.endsWith("01")) "铁基" else if (readingBinary.endsWith("10")) "铝基" else if (readingBinary.endsWith("11")) "金属腻子" else "非铁基"
        val bigDecimalValue = BigDecimal(rawReading.toInt())
        val bigDecimalDivisor = BigDecimal(256)
        // Raw readings are in units of 1/256. 12900 / 256 = 50.39, rounded half up to one decimal,
        // gives 50.4. 25700 / 256 = 100.39 gives 100.4, which is at least 100, so it is recomputed
        // with no decimals as 100.0.
        var paintThickness = bigDecimalValue.divide(bigDecimalDivisor, 1, BigDecimal.ROUND_HALF_UP).toDouble()
        if (paintThickness >= 100) {
            paintThickness = bigDecimalValue.divide(bigDecimalDivisor, 0, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        // A negative thickness shows the data-exception dialog, while exactly zero only shows a
        // toast asking for a new measurement. In both cases nothing is written to any slot.
        if (paintThickness < 0) {
            this.showDataExceptionDialog()
            return
        } else if (paintThickness == 0.0) {
            Utils.toast(this, "数据异常，请重新测量！")
            return
        }
        var hasError = false
        var hasH = false
        var hasT = false
        var hasF = false
        var hasKong = false
        // With no current part, the reading is converted and then dropped.
        this.currentPartItem?.apply {
            var currentDetection: AutoPartDetection? = null
            if (Utils.listIsValid(this.localDetectionList)) {
                // A reading fills the first empty slot. Once every slot is filled, each new
                // reading overwrites the last slot. For slots [80, null, null] the reading goes
                // into the second slot. The view model's cache is updated after each write.
                for (item in this.localDetectionList!!) {
                    if (item.paintThickness == null) {
                        item.materialName = Utils.toString(material)
                        item.paintThickness = paintThickness
                        viewModel.cacheTemplateData()
                        currentDetection = item
                        break
                    }
                }
                if (currentDetection == null) {
                    currentDetection = this.localDetectionList!![this.localDetectionList!!.size - 1]
                    currentDetection.materialName = Utils.toString(material)
                    currentDetection.paintThickness = paintThickness
                    viewModel.cacheTemplateData()
                }
                if (this != null && currentDetection != null) {
                    var checkedDefectId = -1
                    var defectName: String? = ""
                    var checkedDefectColor: String? = ""
                    var recordColor: String? = ""
                    // Every filled slot of the part is put into one range: 250 and above, 150 to
                    // below 250, 70 to below 150, above 0 to below 70, or 0 and below.
                    for (detection in this.localDetectionList!!) {
                        if (detection.paintThickness != null) {
                            if (detection.paintThickness!! >= 250) {
                                hasH = true
                                continue
                            }
                            if (detection.paintThickness!! < 250 && detection.paintThickness!! >= 150) {
                                hasT = true
                                continue
                            }
                            if (detection.paintThickness!! < 150 && detection.paintThickness!! >= 70) {
                                hasF = true
                                continue
                            }
                            if (detection.paintThickness!! < 70 && detection.paintThickness!! > 0) {
                                hasKong = true
                                continue
                            }
                            if (detection.paintThickness!! <= 0) {
                                hasError = true
                                continue
                            }
                        }
                    }
                    // Representative thickness of the most relevant range, used to look up the defect
                    var defectThickness = 0.0
                    // The representative value favours the lowest range: any reading under 70
                    // gives 60; otherwise the highest range present gives 260, 160 or 80; with no
                    // range it is -1. Readings [80, 300] give 260, and [65, 300] give 60. In the
                    // error case it stays 0 and is not used.
                    if (!hasError) {
                        defectThickness = if (hasKong) 60.0 else if (hasH) 260.0 else if (hasT) 160.0 else if (hasF) 80.0 else -1.0
                    }

                    // The error case stores id -2, which the defect grid's click handler treats as
                    // locked for this part.
                    if (hasError) {
                        defectName = "数据异常"
                        checkedDefectColor = "#FEA502"
                        checkedDefectId = -2
                        recordColor = "#FEA502"
                    } else {
                        // Name, colour and id come from the view model for the representative
                        // value, while the record colour uses the new reading itself. A manual
                        // choice (localCheckedHandClicked) replaces the name, colour and id but
                        // not the record colour.
                        defectName = this@DeviceListActivity.viewModel.getMaxWord(defectThickness)
                        checkedDefectColor = this@DeviceListActivity.viewModel.getMaxWordColor(defectThickness)
                        recordColor = this@DeviceListActivity.viewModel.getRecordColor(paintThickness)
                        checkedDefectId = this@DeviceListActivity.viewModel.getMaxDefectImg(defectThickness)
                        if (this.localCheckedHandClicked) {
                            defectName = this.localCheckedDefectName
                            checkedDefectColor = this.localCheckedDefectColor
                            recordColor = this@DeviceListActivity.viewModel.getRecordColor(paintThickness)
                            checkedDefectId = this.localCheckedDefectId!!
                        }
                    }

                    // An error clears the manual flag, so the next valid reading derives the
                    // defect again.
                    this.localCheckedHandClicked = if (hasError) false else this.localCheckedHandClicked
                    this.localCheckedDefectName = defectName
                    this.localCheckedDefectColor = checkedDefectColor
                    this.localCheckedDefectId = checkedDefectId
                    this@DeviceListActivity.adapterOfPart?.notifyDataSetChanged()

                    // Only the slot just written gets the record colour. The top grid is notified
                    // because it shows this same list.
                    currentDetection.localColor = recordColor
                    this@DeviceListActivity.adapterOfTopPartRecord?.notifyDataSetChanged()
                    binding.tvCurrentCaiZhi.text = Utils.toString(material)
                    binding.tvCurrentHouDu.text = String.format("%s/微米", Utils.toString(paintThickness))
                    // Non-positive ids (-1 from the view model, -2 for the error case) are passed
                    // as 0, which draws no overlay.
                    setPartTemplateImg(this.id, if (checkedDefectId <= 0) 0 else checkedDefectId, false)
                }
                // When the current part has no empty slot left, hasRecordFull decides between the
                // completion notice and the next-part prompt. Example: parts A and B with two
                // slots each. After A's second reading, with B still empty, the prompt appears;
                // after B's second reading, the completion notice appears.
                this?.also {
                    var hasNullData = false
                    for (item in it.localDetectionList!!) {
                        if (item.paintThickness == null) {
                            hasNullData = true
                            break
                        }
                    }
                    if (!hasNullData) {
                        if (hasRecordFull()) {
                            if (completePartDialog == null) {
                                completePartDialog = CommonDialog(this@DeviceListActivity) { view, isClickOk -> }
                                completePartDialog!!.setTitle("提示")
                                        .setContent("检测完成！", ContextCompat.getColor(this@DeviceListActivity, R.color.ycjc_title_nav), 0x11)
                                        .setOnlyShowPositiveButton("确定")
                                        .setPositiveButton("确定", ContextCompat.getColor(this@DeviceListActivity, R.color.ycjc_font_pri_color))
                                        .setCancelable(false)
                            }
                            try {
                                // The completion notice is not shown on top of an open next-part
                                // prompt.
                                if (!isFinishing && !isDestroyed && nextPartDialog?.isShowing != true) {
                                    completePartDialog?.show()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            if (nextPartDialog == null) {
                                // The dialog is built once, so its click handler reads the
                                // activity's state at the time of the click. Confirming selects
                                // the part returned by nextPart; when nextPart returns null,
                                // nothing changes.
                                nextPartDialog = CommonDialog(this@DeviceListActivity) { view, isClickOk ->
                                    if (isClickOk) {
                                        val nextPart = this@DeviceListActivity.nextPart()
                                        if (nextPart != null && Utils.listIsValid(nextPart.localDetectionList)) {
                                            this@DeviceListActivity.currentPartItem = nextPart
                                            clickAdapterOfPart(nextPart)
                                        }
                                    }
                                }
                                nextPartDialog!!.setTitle("提示")
                                        .setContent("是否切换下一个部位？", ContextCompat.getColor(this@DeviceListActivity, R.color.ycjc_title_nav), 0x11)
                                        .setNegativeButton("取消", ContextCompat.getColor(this@DeviceListActivity, R.color.ycjc_intro_auxiliarytitle_auxiliarybutton_auxiliaryicontxt))
                                        .setPositiveButton("确定", ContextCompat.getColor(this@DeviceListActivity, R.color.ycjc_font_pri_color))
                                        .setCancelable(false)
                            }
                            try {
                                // Not shown again while it is already open, so repeated readings
                                // do not stack it.
                                if (!isFinishing && !isDestroyed && !nextPartDialog!!.isShowing) {
                                    nextPartDialog?.show()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when every part that has detection slots has all of them filled, and also when
     * there are no parts. Parts without slots are skipped. The local flag stays true until an
     * empty slot is found, and the scan stops at the first part that has one.
     */
    private fun hasRecordFull(): Boolean {
        if (!Utils.listIsValid(this.adapterOfPart?.data)) {
            return true
        }
        var hasNullData = true
        for (item in this.adapterOfPart!!.data) {
            if (Utils.listIsValid(item.localDetectionList)) {
                hasNullData = true
                for (detection in item.localDetectionList!!) {
                    if (detection.paintThickness == null) {
                        hasNullData = false
                        break
                    }
                }
                if (!hasNullData) {
                    break
                }
            }
        }
        return hasNullData
    }

    /**
     * Looks first for a part after the current one (matched by id) that still has an empty slot.
     * If none is found, it searches the whole list from the start, which can return the current
     * part or an earlier one. With parts 1 to 4, current part 3 and empty slots only in 2 and 4,
     * it returns 4; with empty slots only in 2, it returns 2. Returns null when no part has an
     * empty slot.
     */
    private fun nextPart(): AutoPart? {
        if (!Utils.listIsValid(this.adapterOfPart?.data)) {
            return null
        }
        var nextPart: AutoPart? = null
        var afterCurr = false
        var hasNullData = false
        for (item in this.adapterOfPart!!.data) {
            if (afterCurr) {
                if (Utils.listIsValid(item.localDetectionList)) {
                    hasNullData = false
                    for (detection in item.localDetectionList!!) {
                        if (detection.paintThickness == null) {
                            hasNullData = true
                            break
                        }
                    }
                    if (hasNullData) {
                        nextPart = item
                        break
                    }
                }
            }
            // The current part is matched by id, so the forward search starts after the first part
            // carrying that id. currentPartItem must be non-null whenever the list is non-empty.
            if (item.id == this.currentPartItem!!.id) {
                afterCurr = true
                continue
            }
        }
        if (nextPart != null) {
            return nextPart
        }
        hasNullData = false
        for (item in this.adapterOfPart!!.data) {
            if (Utils.listIsValid(item.localDetectionList)) {
                hasNullData = false
                for (detection in item.localDetectionList!!) {
                    if (detection.paintThickness == null) {
                        hasNullData = true
                        break
                    }
                }
                if (hasNullData) {
                    nextPart = item
                    break
                }
            }
        }
        return nextPart
    }
    
    /**
     * Returns true only when all four permissions for this API level are granted, the location
     * service is on, and the adapter exists and is enabled. Each failing step returns false, and
     * with request set most of them also start the matching user action. Any exception also gives
     * false.
     */
    internal fun checkBluetoothPermissions(request: Boolean): Boolean {
        try {
            val permissions: Array<String>
            // From API 31, the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions take the
            // place of BLUETOOTH and BLUETOOTH_ADMIN. Both sets add the two location permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            } else {
                permissions = arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            val needRequestPermissons = ArrayList<String>()
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissons.add(permission)
                }
            }
            if (needRequestPermissons.size > 0) {
                if (request) {
                    // If a location permission is among the missing ones, nothing is requested and
                    // the location guidance alert is shown instead. Otherwise all missing
                    // permissions are requested together under permissionRequestCode.
                    needRequestPermissons.forEach {
                        if (it == Manifest.permission.ACCESS_FINE_LOCATION || it == Manifest.permission.ACCESS_COARSE_LOCATION) {
                            this.onRequestLocalPermissions()
                            return false
                        }
                    }
                    ActivityCompat.requestPermissions(this, needRequestPermissons.toTypedArray(), this.permissionRequestCode)
                }
                return false
            }
            if (!this.isLocationServiceEnabled()) {
                if (request) {
                    this.onRequestLocalPermissions()
                }
                return false
            }
            var mBluetoothAdapter: BluetoothAdapter? = null
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (mBluetoothAdapter == null) {
                return false
            }
            // The request to enable Bluetooth is sent whether or not request is set, and the
            // caller still gets false, so the user has to tap again afterwards.
            if (!mBluetoothAdapter.isEnabled) {
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Reads the secure LOCATION_MODE setting. A missing setting or any other read failure counts
     * as disabled.
     */
    private fun isLocationServiceEnabled(): Boolean {
        try {
            return Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Exception) {
            return try {
                e.printStackTrace()
                false
            } catch (e1: Exception) {
                e1.printStackTrace()
                true
            }
        }
    }

    /**
     * Closes the picker and shows the location guidance alert. Confirming opens the location
     * settings screen, and falls back to the general settings screen when no activity handles the
     * first intent. Cancelling does nothing.
     */
    private fun onRequestLocalPermissions() {
        deviceListFragment?.dismiss(true)
        Utils.fullAlert(this,
                "蓝牙链接失败，请检查“系统设置-隐私/安全与隐私-定位服务-访问我的位置信息”是否已经开启，漆膜仪连接需要确保此处位置信息开启。",
                object : Utils.AlertFullCallback {
            override fun okAlert() {
                try {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        startActivity(intent)
                    } catch (ae: ActivityNotFoundException) {
                        intent.action = Settings.ACTION_SETTINGS
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun cancelAlert() {
            }
        })
    }

    override fun providerVMClass(): Class<DeviceListVM> {
        return DeviceListVM::class.java
    }
}
