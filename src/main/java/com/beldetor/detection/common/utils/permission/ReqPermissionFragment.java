/*
 * Shows a full-screen, bottom-anchored dialog that explains why a permission is needed, and
 * reports the user's choice through OnListener. newInstance stores the text in the arguments,
 * onViewCreated reads it back, and bindLayout shows it and wires the close, cancel and confirm
 * views to onClick. The panel slides up when created and slides down before the dialog closes, and
 * isAnimation stops a second dismiss from starting another slide.
 */
package com.beldetor.detection.common.utils.permission;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beldetor.detection.R;
import com.beldetor.detection.common.utils.AnimationUtils;

/**
 * Request permission fragment.
 */
public class ReqPermissionFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private String permissionIntro;
    private OnListener mListener;
    private LinearLayout llContent;
    private TextView tvMsg;
    private ImageView ivClose;
    private TextView tvIntroA;
    private TextView tvCancel;
    private TextView tvOk;
    /**
     * True from the start of the slide-down until it ends; dismiss calls made while it is set are
     * ignored.
     */
    private boolean isAnimation = false;

    /**
     * newInstance
     *
     * @param permissionIntro 说明内容
     * @return ReqPermissionFragment
     */
    public static ReqPermissionFragment newInstance(String permissionIntro) {
        Bundle bundle = new Bundle();
        // Kept in the arguments Bundle so the text survives if the fragment is recreated; the
        // listener is only a field and is not restored.
        bundle.putString("permissionIntro", permissionIntro);
        ReqPermissionFragment fragment = new ReqPermissionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 回调设置
     *
     * @param listener OnListener
     */
    public ReqPermissionFragment setListener(OnListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window covers the whole screen with a transparent background, so touches outside the
        // panel land on the decor view and reach the handler below.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch event is consumed, but only the finger lifting closes the dialog, so
                // one tap gives one dismiss and one onCancel.
                if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                    return true;
                }
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the inflated view is attached, since a window feature can't be requested
        // once the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.det_req_permission_fragment, container, false);
        AnimationUtils.slideToUp(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        // Read before bindLayout, which displays permissionIntro.
        if (bundle != null && bundle.containsKey("permissionIntro")) {
            permissionIntro = bundle.getString("permissionIntro");
        }
        bindLayout(view);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (v == tvCancel) {
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (v == tvOk) {
            if (mListener != null) {
                mListener.onOk();
            }
        }
    }

    @Override
    public void dismiss() {
        // A repeated call during the slide-down returns here, so super.dismiss runs only once per
        // animation.
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                // Uses the DialogFragment version, because this class's own dismiss would start
                // the slide-down again.
                ReqPermissionFragment.super.dismiss();
            }
        });
    }

    private void bindLayout(View view) {
        llContent = view.findViewById(R.id.llContent);
        tvMsg = view.findViewById(R.id.tvMsg);
        ivClose = view.findViewById(R.id.ivClose);
        tvIntroA = view.findViewById(R.id.tvIntroA);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvOk = view.findViewById(R.id.tvOk);
        tvMsg.setText("权限申请说明");
        tvIntroA.setText(TextUtils.isEmpty(permissionIntro) ? "" : permissionIntro);
        // onClick ignores llContent, but being clickable it takes touches on the panel, so they
        // don't reach the decor view handler that closes the dialog.
        llContent.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    /**
     * 回调
     */
    public interface OnListener {
        /**
         * 取消回调
         */
        void onCancel();

        /**
         * 确定回调
         */
        void onOk();
    }
}
