/*
 * A base fragment that inflates a layout, obtains an optional ViewModel and runs the subclass
 * setup hooks in a fixed order, with runtime-permission handling through EasyPermissions.
 * onCreateView inflates getLayoutId and hands the root to setBind. onViewCreated then creates the
 * ViewModel, but only when providerVMClass returns a class, registers it as a lifecycle observer,
 * and calls initView, initData and startObserve. requestPermission keeps the requested array, and
 * onPermissionsGranted rechecks it after the system dialog, so onPermissionSuccess fires only when
 * all of them are held. It also adds slide transitions to started activities and reapplies the
 * immersion bar when the fragment is shown again.
 */
package com.beldetor.detection.ycjc.common.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.beldetor.detection.R
import com.gyf.immersionbar.ImmersionBar
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseViewModelFragment<VM : BaseViewModel> : Fragment(), EasyPermissions.PermissionCallbacks  {

    protected var mImmersionBar: ImmersionBar? = null
    private val fragmentName: String = javaClass.simpleName
    /**
     * This stays uninitialized when providerVMClass returns null, so a subclass must override that
     * before using viewModel; onDestroy checks isInitialized for this case.
     */
    protected lateinit var viewModel: VM

    abstract fun setBind(v: View)
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies layout params.
        return inflater.inflate(getLayoutId(), container, false).apply {
            setBind(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initVM runs first so initView, initData and startObserve can use viewModel.
        initVM()
        initView()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)

    }

    @Suppress("UNCHECKED_CAST")
    private fun initVM() {
        val viewModelClass = providerVMClass()
        if (viewModelClass != null) {
            // The provider is scoped to this fragment, so the same instance is returned across
            // configuration changes.
            viewModel = ViewModelProviders.of(this).get(viewModelClass)
            lifecycle.addObserver(viewModel)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun providerVMClass(): Class<VM>? {
        return null
    }

    open fun startObserve() {

    }

    open fun initImmersionBar() {
        // Builds the bar bound to this fragment and applies it; onHiddenChanged later reapplies
        // the stored instance.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.apply {
            keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // mImmersionBar is set only by initImmersionBar, so fragments that never called it skip
        // this.
        if (!hidden && mImmersionBar != null)
            mImmersionBar?.init()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // The transition is overridden right after the start call so that it applies to the
        // activity just launched.
        activity?.overridePendingTransition(
            R.anim.anim_slide_from_right,
            R.anim.anim_slide_to_left
        )
    }

    override fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        options: Bundle?
    ) {
        super.startActivityForResult(intent, requestCode, options)
        activity?.overridePendingTransition(
            R.anim.anim_slide_from_right,
            R.anim.anim_slide_to_left
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Needed because initVM leaves viewModel unset when providerVMClass returns null.
        if (::viewModel.isInitialized)
            lifecycle.removeObserver(viewModel)
    }




    protected open fun onPermissionSuccess() {

    }

    protected open fun onPermissionFail() {

    }

    /*=======危险权限请求处理=======*/
    private var requestedPermissions: Array<String> = arrayOf()

    /**
     * The array is stored so the result callback can check the complete set. When the fragment has
     * no activity, nothing happens and neither callback runs.
     */
    protected fun requestPermission(permission: Array<String>) {
        this.requestedPermissions = permission
        activity?.let {

            if (EasyPermissions.hasPermissions(it, *permission)) {
                onPermissionSuccess()
            } else {
                // Uses the same request code as the activity base (0x01), plus the rationale text
                // shown before the system dialog.
                EasyPermissions.requestPermissions(
                    this,
                    "为了正常使用，需要获取以下权限",
                    CommonBaseActivity.PERMISSION_CODE,
                    *permission
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions splits the results into granted and denied lists and calls
        // onPermissionsGranted and onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    // With a mixed result onPermissionsDenied runs too, so success waits for every requested
    // permission.
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(requireContext(), *requestedPermissions)) {
            onPermissionSuccess()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A permission denied with "don't ask again" can only be changed in the app settings, so
        // the settings dialog replaces onPermissionFail.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        } else {
            onPermissionFail()
        }
    }
    /*=======危险权限请求处理=======*/
}
