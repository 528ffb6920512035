/*
 * Base activity of the detection screens. onCreate sets up an immersive status bar through
 * initImmersionBar, which subclasses may override. Starting another screen plays a slide-in
 * animation, and finishing plays the matching slide-out.
 */
package com.beldetor.detection.common.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldetor.detection.R
import com.gyf.immersionbar.ImmersionBar

/**
 * 检测模块页面基类：沉浸式状态栏、页面切换动画
 */
open class BaseActivity : AppCompatActivity() {

    protected var mImmersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
    }

    protected open fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        // fitsSystemWindows(true) keeps the content below the status bar; init() applies the
        // settings chained before it.
        mImmersionBar!!
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.detection_statusbar_color_primary)
            .fitsSystemWindows(true)
            .init()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        // Activity.startActivity also goes through this overload with request code -1, so plain
        // starts get the same slide as starts for a result.
        overridePendingTransition(R.anim.anim_slide_from_right, R.anim.anim_slide_to_left)
    }

    override fun finish() {
        super.finish()
        // The transition has to be set right after super.finish() to replace the default exit
        // animation.
        overridePendingTransition(R.anim.anim_slide_from_left, R.anim.anim_slide_to_right)
    }
}
