/*
 * Shows a bottom-anchored, full-window dialog that explains why a permission is needed and passes
 * the user's choice on. newInstance stores the intro text in the arguments bundle, onViewCreated
 * reads it back, and bindLayout fills the views and routes their clicks to onClick. The close icon
 * goes through an overridden dismiss that plays a slide-down animation first. The cancel and OK
 * buttons only notify the listener set through setListener and do not dismiss the dialog
 * themselves.
 */
package com.beldetor.uni.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.beldetor.library.util.AnimationUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.uni.R;

/**
 * 自定义权限申请Fragment
 */
public class CusRequestPermissionFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    /**
     * The intro travels in the arguments bundle so the system can restore it when it recreates the
     * fragment; plain fields would be lost.
     */
    public static CusRequestPermissionFragment newInstance(String permissionIntro) {
        Bundle args = new Bundle();
        args.putString("permissionIntro", permissionIntro);
        CusRequestPermissionFragment fragment = new CusRequestPermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnListener {
        void onOk();

        void onCancel();
    }

    private OnListener mListener;

    /**
     * The listener is not kept in the bundle, so after recreation it is null until set again, and
     * cancel and OK then do nothing.
     */
    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This is done in onStart because the dialog window exists by then. MATCH_PARENT in both
        // directions with a transparent background lets the inflated layout draw the whole visible
        // dialog.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why
        // this is in onCreateView and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.fragment_cus_request_permission, container, false);
        AnimationUtils.slideToUp(mRootView);
        return mRootView;
    }

    private TextView tvMsg;
    private ImageView ivClose;
    private TextView tvIntroA;
    private TextView tvCancel;
    private TextView tvOk;
    private LinearLayout llContent;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // If there are no arguments or the key is missing, permissionIntro stays null.
        if(bundle != null){
            if(bundle.containsKey("permissionIntro")){
                permissionIntro = bundle.getString("permissionIntro");
            }
        }
        bindLayout(view);
    }

    private String permissionIntro;

    //判断是否正在执行进出动画
    private boolean isAnimation = false;

    @Override
    public void onClick(View v) {
        // Views are matched by identity. llContent also reaches this method but matches no branch,
        // so taps on it do nothing.
        if (ivClose == v) {
            dismiss();
        } else if (tvCancel == v) {
            if (mListener != null)
                mListener.onCancel();
        } else if (tvOk == v) {
            if (mListener != null)
                mListener.onOk();
        }
    }

    @Override
    public void dismiss() {
        //如果正在动画，直接返回
        if(isAnimation){
            return;
        } else {
            // The flag is set before the animation starts, so repeated calls during the
            // slide-down, such as a double tap on close, are ignored until onFinish runs.
            isAnimation = true;
            AnimationUtils.slideToDown(mRootView,new AnimationUtils.AnimationListener() {
                @Override
                public void onFinish() {
                    isAnimation = false;
                    // This calls DialogFragment's own dismiss directly; calling this.dismiss would
                    // only start another animation.
                    CusRequestPermissionFragment.super.dismiss();
                }
            });
        }
    }


    /**
     * 绑定控件
     */
    private void bindLayout(View v) {
        llContent = (LinearLayout) v.findViewById(R.id.llContent);
        tvMsg = v.findViewById(R.id.tvMsg);
        ivClose = v.findViewById(R.id.ivClose);
        tvIntroA = v.findViewById(R.id.tvIntroA);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvOk = v.findViewById(R.id.tvOk);

        // The title is a fixed string; only the intro text below it depends on the caller.
        tvMsg.setText("权限申请说明");

        tvIntroA.setText(Utils.toString(permissionIntro));


        llContent.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }
}
