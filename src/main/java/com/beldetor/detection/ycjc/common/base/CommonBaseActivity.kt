/*
 * A base activity that combines data binding, an optional ViewModel, shared handling of ViewModel
 * errors and completion, and EasyPermissions requests. onCreate builds the ViewModel, subscribes
 * to its getError and getFinally LiveData, sets the bound layout, and then calls bindView and
 * initData. Errors from launchUI reach requestError, which chooses a toast or a login broadcast by
 * exception type; completion codes go to requestFinally for subclasses. Permissions follow the
 * same flow as the fragment base: the requested array is kept and rechecked after the result, so
 * onPermissionSuccess runs only when every permission in it is granted.
 */
package com.beldetor.detection.ycjc.common.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProviders
import com.beldetor.common.base.network2.BaseRepository
import com.beldetor.library.util.Utils
import kotlinx.coroutines.TimeoutCancellationException
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class CommonBaseActivity<V : ViewDataBinding,VM: BaseViewModel> : BaseActivity(),EasyPermissions.PermissionCallbacks  {

    protected lateinit var binding: V
    protected lateinit var viewModel: VM

    companion object {
        /**
         * This is the request code for permission requests from both this class and the fragment
         * base; neither result callback inspects it.
         */
        const val PERMISSION_CODE = 0x01
    }

    // 绑定视图显示
    protected abstract fun bindView()
    // 获取布局ID
    protected abstract fun getContentView(): Int

    protected abstract fun initData()

    /**
     * Open so subclasses can replace the handling; a null value does nothing.
     */
    open fun requestError(it: Exception?) {

        Log.i("VehicleListFragment", "BBB7")
        it?.let {
            when (it) {

                is TimeoutCancellationException -> {
                    Utils.toast(this, "请求超时")
                }

                is BaseRepository.TokenInvalidException -> {
                    // Sent through LocalBroadcastManager, so only receivers registered within this
                    // app for "action_login" receive it.
                    val intent = Intent()
                    intent.action = "action_login"
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }

                else -> {
                    // Shows the message when Utils.stringIsValid accepts it, otherwise
                    // Utils.toString of the exception.
                    Utils.toast(this, "程序开小差了:" + if(Utils.stringIsValid(it.message)) it.message else Utils.toString(it) )
                }
            }

        }
    }


    // ===========初始化=============================
    protected fun prepareSetContentView(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // viewModel must exist before startObserve reads it two calls later.
        initVM()
        super.onCreate(savedInstanceState)
        // The observers use this activity as LifecycleOwner, so they deliver only while it is at
        // least started and are removed when it is destroyed.
        startObserve()
        prepareSetContentView(savedInstanceState)
        // DataBindingUtil sets the layout and returns its binding, so bindView and initData can
        // use binding only after this line.
        binding = DataBindingUtil.setContentView(this, getContentView())
        bindView()
        initData()
    }

    override fun onResume() {
        super.onResume()

    }

    @Suppress("UNCHECKED_CAST")
    private fun initVM() {
        val viewModelClass = providerVMClass()
        if (viewModelClass != null) {
            viewModel = ViewModelProviders.of(this).get(viewModelClass)

            lifecycle.addObserver(viewModel)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun providerVMClass(): Class<VM>? {
        return null
    }

    private fun startObserve() {
        // LiveData redelivers its latest value to a new observer, so after a recreation that keeps
        // the ViewModel, the last error reaches requestError again.
        viewModel.getError().observe(this) {
            requestError(it)
        }

        // launchUI only ever posts 200 here, after success and failure alike.
        viewModel.getFinally().observe(this) {
            requestFinally(it)
        }
    }

    /**
     * The default is empty; subclasses override it, for example to hide a loading view.
     */
    open fun requestFinally(it: Int?) {

    }


    override fun onDestroy() {
        super.onDestroy()

        // This pairs with the addObserver call in initVM.
        lifecycle.removeObserver(viewModel)

    }


    protected open fun onPermissionSuccess() {

    }

    protected open fun onPermissionFail() {

    }

    /*=======危险权限请求处理=======*/
    private var requestedPermissions: Array<String> = arrayOf()

    protected fun requestPermission(permission: Array<String>) {
        this.requestedPermissions = permission

        // When every permission is already held, success runs at once and no dialog is shown.
        if (EasyPermissions.hasPermissions(this, *permission)) {
            onPermissionSuccess()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "为了正常使用，需要获取以下权限",
                CommonBaseActivity.PERMISSION_CODE,
                *permission
            )
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions sorts the results and calls onPermissionsGranted and onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    // With a mixed result onPermissionsDenied runs too, so success waits for every requested
    // permission.
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(this, *requestedPermissions)) {
            onPermissionSuccess()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A permanently denied permission can only be changed in the app settings, so the settings
        // dialog is shown instead of onPermissionFail.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        } else {
            onPermissionFail()
        }
    }
    /*=======危险权限请求处理=======*/
}
