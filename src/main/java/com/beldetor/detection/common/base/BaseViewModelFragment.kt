/*
 * Provides the shared skeleton for fragments backed by a BaseViewModel. onCreateView makes sure
 * Fresco is initialized, inflates getLayoutId() and passes the view to setBind. onViewCreated then
 * obtains the ViewModel and runs initView, initData and startObserve in that order. The ViewModel
 * is registered as a lifecycle observer and removed again in onDestroy. A permission helper stores
 * the requested list and rationale so the EasyPermissions callbacks can report success for the
 * full set, report failure, or send the user to app settings.
 */
package com.beldetor.detection.common.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.beldetor.detection.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.gyf.immersionbar.ImmersionBar
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * MVVM规范
 *
 * 所有的MVVM规范中的Fragment都需要集成此类
 *
 * Fragment层的结构样板代码
 */

abstract class BaseViewModelFragment<VM: BaseViewModel>: Fragment(),
    EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only when providerVMClass returns a class. With the default null it stays
     * uninitialized.
     */
    protected lateinit var viewModel: VM

    private val fragmentName = javaClass.simpleName
    protected var mImmersionBar: ImmersionBar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            // Fresco has to be set up before its views are inflated from the layout, so this runs
            // ahead of inflate. Any exception during initialization is swallowed and inflation
            // continues.
            if (!Fresco.hasBeenInitialized()) {
                Fresco.initialize(context?.applicationContext)
            }
        } catch (e: Exception) {
        }
        val view = inflater.inflate(getLayoutId(), container, false)
        setBind(view)
        return view
    }
    abstract fun getLayoutId(): Int

    abstract fun setBind(view: View);

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The ViewModel is fetched first so that initView, initData and startObserve can use it.
        // super is called only after all hooks.
        initVM()
        initView()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun initView()

    private fun initVM() {
        providerVMClass()?.let {
            // The ViewModel is scoped to this fragment, and adding it as an observer lets it
            // receive this fragment's lifecycle events.
            viewModel = ViewModelProviders.of(
                    this
            ).get(
                    it
            )
            lifecycle.addObserver(viewModel)
        }
    }

    abstract fun initData()

    open fun startObserve() {

    }

    open fun providerVMClass(): Class<VM>? = null

    /**
     * Nothing in this class calls this. onHiddenChanged reapplies the bar only after a subclass
     * has run it.
     */
    open fun initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.run {
            keyboardEnable(true)//解决软键盘与底部输入框冲突问题
            navigationBarWithKitkatEnable(false)//KitKat上不修改导航栏
            init()
        }
    }

    /**
     * fragment显示状态改变时调用，重新显示时重新应用沉浸式状态栏
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mImmersionBar?.init()
        }
    }

    /**
     * 打开一个activity的时候执行动画
     * */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // The slide transition is applied on the host activity right after launch. If the fragment
        // is detached, activity is null and the default transition is kept.
        activity?.overridePendingTransition(R.anim.anim_slide_from_right, R.anim.anim_slide_to_left)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        activity?.overridePendingTransition(R.anim.anim_slide_from_right, R.anim.anim_slide_to_left)
    }

    override fun onDestroy() {
        try {
            // When no ViewModel class was provided, the lateinit field is unset and this throws.
            // The catch lets onDestroy still reach super.
            lifecycle.removeObserver(viewModel)
        }catch (e: Exception){

        }
        super.onDestroy()
    }

    private var permissionIntro: String? = null
    private var requestedPermissions: Array<String> = arrayOf()

    /**
     * 发起申请
     */
    protected fun requestPermission(permission: Array<String>, permissionIntro: String) {
        // These are stored because the later asynchronous callbacks need the whole set and the
        // rationale text.
        this.permissionIntro = permissionIntro
        this.requestedPermissions = permission
        // If the fragment is not attached, nothing happens and neither hook is called.
        activity?.let {
            if (EasyPermissions.hasPermissions(it, *permission)) {
                onPermissionSuccess()
            } else {
                val request = PermissionRequest.Builder(this, PERMISSION_CODE, *permission)
                    .setRationale(permissionIntro)
                    .setPositiveButtonText("去设置")
                    .setNegativeButtonText("取消")
                    .build()
                EasyPermissions.requestPermissions(request)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this class's request code is forwarded to EasyPermissions, which then calls
        // onPermissionsGranted and/or onPermissionsDenied.
        if (requestCode == PERMISSION_CODE) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        }
    }

    /**
     * EasyPermissions calls this when at least one permission was granted. With a mixed result,
     * onPermissionsDenied fires as well, and success waits until every requested permission is
     * granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(requireContext(), *requestedPermissions)) {
            onPermissionSuccess()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Example: a request for camera and storage, where storage was denied with "don't ask
        // again", shows the settings dialog. On that path neither onPermissionFail nor
        // onPermissionSuccess fires.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog
                .Builder(this)
                .setTitle("权限申请")
                .setRationale(permissionIntro)
                .setPositiveButton("去设置")
                .setNegativeButton("取消")
                .build().show()
        } else {
            onPermissionFail()
        }
    }

    protected open fun onPermissionFail() {}
    protected open fun onPermissionSuccess() {}

    companion object {
        const val PERMISSION_CODE = 2
    }

}
