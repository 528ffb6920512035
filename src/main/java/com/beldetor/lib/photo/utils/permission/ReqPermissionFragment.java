/*
 * Shows a full-screen dialog with a transparent window, anchored to the bottom, that explains why
 * a permission is needed, with the explanation text passed through the fragment arguments.
 * newInstance stores the text, onViewCreated reads it back, and bindLayout fills the views and
 * routes clicks to onClick, which reports close, cancel and ok to the OnListener given to
 * setListener. Every dismiss call from inside the class first plays a slide-down animation and
 * only then removes the dialog. A release on the window that no child view consumed also dismisses
 * the dialog and reports cancel.
 */
package com.beldetor.lib.photo.utils.permission;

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

import com.beldetor.lib.photo.R;
import com.beldetor.lib.photo.utils.AnimationUtils;

public class ReqPermissionFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    /**
     * Set while the slide-down animation runs, so a second dismiss during it is ignored instead of
     * dismissing twice.
     */
    private boolean isAnimation = false;

    private LinearLayout llContent;
    private TextView tvMsg;
    private ImageView ivClose;

    private TextView tvIntroA;

    private TextView tvCancel;
    private TextView tvOk;

    private OnListener mListener;
    private String permissionIntro;


    /**
     * Keeping the text in the arguments bundle lets the framework restore it when the fragment is
     * recreated; onViewCreated reads it back under the same key.
     */
    public static ReqPermissionFragment newInstance(String permissionIntro) {
        Bundle bundle = new Bundle();
        bundle.putString("permissionIntro", permissionIntro);

        ReqPermissionFragment fragment = new ReqPermissionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is a plain field, not an argument, so it is not restored on recreation; while
     * it is null, every event is silently dropped.
     */
    public void setListener(OnListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The transparent background and MATCH_PARENT size leave all drawing to the inflated
        // layout.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Returning true consumes the whole gesture, and the dialog closes only on ACTION_UP.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.libphoto_req_permission_fragment, container, false);

        AnimationUtils.slideToUp(mRootView);

        return mRootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // If the key is missing, permissionIntro stays null and bindLayout shows an empty string.
        if (bundle != null && bundle.containsKey("permissionIntro")) {
            permissionIntro = bundle.getString("permissionIntro");
        }

        bindLayout(view);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon dismisses here; cancel and ok just notify, so the listener must
        // close the dialog itself.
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

    /**
     * 先播放滑出动画，动画结束后再关闭
     */
    @Override
    public void dismiss() {
        // Example: two quick taps on close; the first sets the flag and starts the animation, the
        // second returns here, and onFinish clears the flag.
        if (isAnimation) return;

        isAnimation = true;
        AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                ReqPermissionFragment.super.dismiss();
            }
        });
    }

    /**
     * llContent gets a click listener that matches no branch in onClick, so taps inside the sheet
     * are consumed and never reach the window's touch-to-dismiss listener.
     */
    private void bindLayout(View view) {
        llContent = view.findViewById(R.id.llContent);
        tvMsg = view.findViewById(R.id.tvMsg);
        ivClose = view.findViewById(R.id.ivClose);

        tvIntroA = view.findViewById(R.id.tvIntroA);

        tvCancel = view.findViewById(R.id.tvCancel);
        tvOk = view.findViewById(R.id.tvOk);

        tvMsg.setText("权限申请说明");
        tvIntroA.setText(TextUtils.isEmpty(permissionIntro) ? "" : permissionIntro);

        //设置监听
        llContent.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }


    /**
     * Receives the dialog's outcome; onCancel covers the close icon, the cancel button and
     * releases outside the content.
     */
    public interface OnListener {
        void onOk();

        void onCancel();
    }

}
