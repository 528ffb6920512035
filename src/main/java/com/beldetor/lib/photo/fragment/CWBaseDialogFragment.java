/*
 * Base for full-screen bottom dialogs whose content slides in and out. A subclass supplies a
 * layout id through getContentView, which onCreateView inflates and animates upward, and
 * onViewCreated then runs initData before bindView. Every close goes through the overridden
 * dismiss, which plays the slide-down animation and closes the dialog only when it ends. Helpers
 * start activities from the attached Activity and apply an ImmersionBar, which is re-applied when
 * the fragment is shown again.
 */
package com.beldetor.lib.photo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.beldetor.lib.photo.utils.AnimationUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public abstract class CWBaseDialogFragment extends DialogFragment {
    /**
     * True while the slide-down animation runs, so further dismiss calls are ignored until it
     * finishes.
     */
    private boolean isAnimation = false;
    protected View view;
    protected Activity context;
    protected ImmersionBar mImmersionBar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host Context is not an Activity;
        // intentActivity builds its Intents from this field.
        this.context = (Activity) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;// 底部弹出
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置 宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT;// 设置 高度
        window.setAttributes(params);// 设置生效
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 触摸窗口任意位置关闭弹窗
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child of the content consumes reach the decor view, so a tap
                // outside the content starts the animated close.
                dismiss();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which happens
        // after onCreateView, so it cannot move to onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(getContentView(), container, false);

        AnimationUtils.slideToUp(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first so the values it prepares are ready when bindView fills the views.
        initData();
        bindView();
    }

    @Override
    public void dismiss() {
        if (isAnimation) return;
        isAnimation = true;
        AnimationUtils.slideToDown(view, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                // The real dismissal happens only here, after the animation, and the flag is
                // cleared first so a later dismiss works again.
                CWBaseDialogFragment.super.dismiss();
            }
        });
    }

    /**
     * 初始化预设参数
     */
    protected abstract void initData();

    /**
     * 设置渲染视图内容
     */
    protected abstract int getContentView();

    /**
     * 动态渲染
     */
    protected abstract void bindView();

    public View findViewById(int id) {
        // Valid only after onCreateView has set view; before that view is null and this throws
        // NullPointerException.
        return view.findViewById(id);
    }

    protected void intentActivity(Class c) {
        intentActivity(c, -1, null);
    }

    protected void intentActivity(Class c, int requestCode) {
        intentActivity(c, requestCode, null);
    }

    protected void intentActivity(Class c, Bundle bundle) {
        intentActivity(c, -1, bundle);
    }

    protected void intentActivity(Class c, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, c);
        if (bundle != null) intent.putExtras(bundle);
        // Only a positive code asks for a result: the default -1, and also 0, fall through to
        // plain startActivity.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    protected void initImmersionBar() {
        // Kept in mImmersionBar so onHiddenChanged can re-apply the same settings.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)//全面屏隐藏虚拟按键
                .keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    protected void resetImmersionBar() {
        mImmersionBar = ImmersionBar.with(this).reset();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the bar settings when a hidden fragment is shown again, only if
        // initImmersionBar or resetImmersionBar ran earlier.
        if (!hidden && mImmersionBar != null)
            mImmersionBar.init();
    }

}
