/*
 * Provides the data-binding base for activities driven by a BaseViewModel. onCreate runs a fixed
 * sequence: obtain the ViewModel, call super, subscribe to its error and finally LiveData, run
 * prepareSetContentView, and inflate getContentView() through DataBindingUtil with this activity
 * as lifecycle owner. It then calls bindView and initData. Errors that reach requestError become
 * toasts or a local login broadcast. The permission helper mirrors the fragment variant but uses
 * its own request code, storing the requested list and rationale between requestPermission and the
 * EasyPermissions callbacks.
 */
package com.beldetor.detection.common.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.beldetor.common.base.network2.BaseRepository
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.library.util.Utils
import kotlinx.coroutines.TimeoutCancellationException
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * MVVM规范
 *
 * 所有的MVVM规范中的Activity都需要集成此类
 *
 * Activity层的结构样板代码
 */
abstract class CommonBaseActivity<V:ViewDataBinding, VM: BaseViewModel>: BaseActivity(), EasyPermissions.PermissionCallbacks {

    protected lateinit var binding: V
    /**
     * Other classes can read this, but only this class and its subclasses can assign it.
     */
    lateinit var viewModel: VM protected set

    companion object {
        const val PERMISSION_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //约定：首先初始化ViewModel
        initVM()
        // initVM has already run at this point because startObserve, called next, reads viewModel.
        super.onCreate(savedInstanceState)
        //约定：然后开始监听数据变化
        startObserve()
        //约定：然后通过prepareSetContentView方法进行预处理
        prepareSetContentView(savedInstanceState)
        //约定：然后设置视图
        binding = DataBindingUtil.setContentView(this, getContentView())
        //约定：然后配置Binding的生命周期所有者为本身
        binding.setLifecycleOwner(this)
        //约定：然后绑定控件，绑定事件
        bindView(savedInstanceState)
        //约定：然后通过initData()方法进行数据加载
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    open fun providerVMClass(): Class<VM>? {
        return null
    }

    private fun initVM(){
        providerVMClass()?.run {
            viewModel = ViewModelProviders.of(
                this@CommonBaseActivity
            ).get(
                this
            )
            // The ViewModel is added as an observer of this activity's lifecycle and is removed in
            // onDestroy.
            lifecycle.addObserver(viewModel)
        }
    }
    /**
     * 抽象方法，提供出来给子Activity进行复写，用于获取LayoutId
     */
    protected abstract fun getContentView(): Int

    /**
     * 抽象方法，提供出来给子Activity进行复写，用于初始化视图
     */
    protected abstract fun bindView(savedInstanceState: Bundle?)

    /**
     * 抽象方法，提供出来给子Activity进行复写，用于初始化数据
     */
    protected abstract fun initData()

    /**
     * Activity 进行setContentView()之前的预处理工作，例如：调用requestWindowFeature() , 设置全屏等
     */
    protected fun prepareSetContentView(savedInstanceState: Bundle?){

    }

    private fun startObserve(){
        // Both streams are observed with this activity as owner, so values are delivered only
        // while it is at least started, and observation ends on destroy.
        viewModel.getError().observe(
            this@CommonBaseActivity,
            {
                requestError(it)
            }
        )
        viewModel.getFinally().observe(
            this@CommonBaseActivity,
            {
                requestFinally(it)
            }
        )
    }

    /**
     * 请求错误
     */
    open fun requestError(it: Exception?) {
        Log.i("VehicleListFragment" ,"BBB7")
        // A null error is ignored.
        it?.let {
            when (it) {
                is TimeoutCancellationException -> {
                    ToastUtil.show(this, "请求超时")
                }
                is BaseRepository.TokenInvalidException -> {
                    //再次登录
                    val intent = Intent()
                    // A token failure shows no toast. Instead, a local broadcast with action
                    // "action_login" is sent to whichever receiver handles signing in again.
                    intent.action = "action_login"
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                else -> {
                    // Example: an exception with a valid message shows that message after the
                    // prefix. Otherwise the text comes from Utils.toString(it).
                    ToastUtil.show(
                        this,
                        "程序开小差了:${if (Utils.stringIsValid(it.message)) it.message else Utils.toString(it)}"
                    )
                }
            }
        }
    }

    /**
     * 请求结束
     */
    open fun requestFinally(it: Int?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If providerVMClass returned null, viewModel was never set and this throws. The
            // exception is swallowed after super has run.
            lifecycle.removeObserver(viewModel)
        }catch (e: Exception){

        }
    }

    private var permissionIntro: String? = null
    private var requestedPermissions: List<String> = listOf()
    /**判断权限是否已授予*/
    protected fun hasPermissions(permission: MutableList<String>):Boolean{
        // Returns true only when every entry in the list is granted.
        return EasyPermissions.hasPermissions(this, *permission.toTypedArray())
    }
    /**
     * 发起申请
     */
    protected fun requestPermission(permission: List<String>, permissionIntro: String) {
        // These are kept because onPermissionsGranted re-checks the whole list, and the settings
        // dialog reuses the rationale.
        this.permissionIntro = permissionIntro
        this.requestedPermissions = permission

        // If everything is already granted, success is reported immediately and no dialog is
        // shown.
        if (EasyPermissions.hasPermissions(this, *permission.toTypedArray())) {
            onPermissionSuccess()
        } else {
            // The cast selects the Activity overload of the builder.
            val request =
                PermissionRequest.Builder(this as Activity, PERMISSION_CODE, *permission.toTypedArray())
                    .setRationale(permissionIntro)
                    .setPositiveButtonText("去设置")
                    .setNegativeButtonText("取消")
                    .build()
            EasyPermissions.requestPermissions(request)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 1 are handed to EasyPermissions, which dispatches them to
        // the callbacks below.
        if (requestCode == PERMISSION_CODE) {
            EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this
            )
        }
    }

    /**
     * This is called when at least one permission was granted, so a mixed result also reaches
     * onPermissionsDenied. Success is reported only once every requested permission is granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(this, *requestedPermissions.toTypedArray())) {
            onPermissionSuccess()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Permanently denied permissions lead to the settings dialog with the stored rationale. On
        // that path onPermissionFail is not called.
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
}
