/*
 * Shows one shared progress dialog with a text tip. The dialog is kept in static fields, so every
 * call reuses it, and touching outside it does not cancel it. The dialog and its tip view are
 * built on the first show and reused until release() clears the reference, so later shows reuse
 * the old dialog even when given another context. dismiss() only hides it, and failures while
 * showing or hiding are swallowed.
 */
package com.beldetor.library.web.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldetor.library.web.R;

public class ProgressDialogUtil {
    private static AlertDialog mAlertDialog;
    private static TextView tvTip;
    private static Context context;
    /**
     * Always resets the tip to the fixed default text and calls show() without first checking
     * whether the dialog is already visible.
     */
    public static void showProgressDialog(Context context) {
        ProgressDialogUtil.context = context;

        try {
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(context, R.style.CWProgressDialog).create();
                View contentView = LayoutInflater.from(context).inflate(R.layout.sdkweb_cw_progress_dialog_view, null);
                mAlertDialog.setView(contentView, 0, 0, 0, 0);
                mAlertDialog.setCanceledOnTouchOutside(false);//Set non-single touching cancel
                tvTip = contentView.findViewById(R.id.tvTip);
            }
            tvTip.setText("加载中...");
            mAlertDialog.show();
        } catch (Exception ignore){}
    }

    public static void showProgressDialog(Context context, String msg) {
        ProgressDialogUtil.context = context;

        try {
            // Null or empty messages fall back to the same default text that the one-argument
            // overload uses.
            if(TextUtils.isEmpty(msg)){
                msg = "加载中...";
            }

            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(context, R.style.CWProgressDialog).create();
                View contentView = LayoutInflater.from(context).inflate(R.layout.sdkweb_cw_progress_dialog_view, null);
                mAlertDialog.setView(contentView, 0, 0, 0, 0);
                mAlertDialog.setCanceledOnTouchOutside(false);//Set non-single touching cancel
                tvTip = contentView.findViewById(R.id.tvTip);
            }
            tvTip.setText(msg);
            // The visibility check avoids a repeated show(), while the tip text still updates on a
            // dialog already on screen.
            if(!mAlertDialog.isShowing()){
                mAlertDialog.show();
            }
        } catch (Exception ignore) {
        }
    }

    public static void dismiss() {
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Dismisses the dialog and drops the static dialog and context references.
     * */
    public static void release() {
        // The reference is nulled after dismissing, so the next show builds a fresh dialog with
        // the context it is given.
        dismiss();
        mAlertDialog = null;
        context = null;
    }
}
