/*
 * Builds and shows AppCompat alert dialogs in two forms: a one-button dialog whose single callback
 * fires on the button or on cancellation, and a two-button dialog that reports OK and cancel
 * separately. The shorter overloads fill in the default title and button labels from the instance
 * fields and delegate to the longest overload of their form. Each form returns the dialog already
 * shown, or null when the context is null or when building or showing it throws.
 */
package com.beldetor.lib.photo.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertUtil {
    /**
     * Default title and button labels, used when an overload takes no title or label.
     */
    private final String title ="提示";
    private final String btnOk = "确定";
    private final String btnCancel = "取消";
    public AlertUtil(){

    }

    /**
     * 提示
     * @param context
     * @param messageText
     */
    public AlertDialog alert(Context context, CharSequence messageText, final AlertCallback callback){
        return this.alert(context, title, messageText, callback);
    }

    /**
     * 提示
     * @param context
     * @param titleText
     * @param messageText
     */
    public AlertDialog alert(Context context, CharSequence titleText, CharSequence messageText, final AlertCallback callback){
        // Passes an empty label so that the full overload falls back to btnOk through
        // stringIsValid.
        return this.alert(context, titleText, messageText, "", callback);
    }

    /**
     * 提示
     * @param context
     * @param titleText
     * @param messageText
     */
    public AlertDialog alert(Context context, CharSequence titleText, CharSequence messageText, String okText, final AlertCallback callback){
        // A null context returns null before any builder is created, so callers must handle a null
        // dialog.
        if(context == null){
            return null;
        }
        AlertDialog alert=null;
        try {
            alert = new AlertDialog.Builder(context)
                    .setTitle(titleText)
                    .setMessage(messageText)
                    .setPositiveButton(stringIsValid(okText) ? okText : btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                // The button and a cancellation (back press or outside tap) both
                                // lead to afterAlert, so the callback cannot tell which one closed
                                // the dialog.
                                callback.afterAlert();
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (callback != null) {
                                callback.afterAlert();
                            }
                        }
                    })
                    .show();
        }
        catch (Exception e) {
            // Any exception is printed and swallowed, and the method then returns null.
            e.printStackTrace();
        }
        return alert;
    }

    /**
     * 提示
     * @param context
     * @param messageText
     */
    public AlertDialog fullAlert(Context context, CharSequence messageText, final AlertFullCallback callback){
        return this.fullAlert(context, title, messageText, callback);
    }

    /**
     * 提示
     * @param context
     * @param titleText
     * @param messageText
     */
    public AlertDialog fullAlert(Context context, CharSequence titleText, CharSequence messageText, final AlertFullCallback callback){
        // Supplies both default labels, so the dialog always has OK and cancel buttons.
        return this.fullAlert(context, titleText, messageText, btnOk, btnCancel, callback);
    }

    /**
     * 提示
     * @param context
     * @param titleText
     * @param messageText
     */
    public AlertDialog fullAlert(Context context, CharSequence titleText, CharSequence messageText, String okText, String cancelText, final AlertFullCallback callback){
        if(context == null){
            return null;
        }
        AlertDialog alert=null;
        try {
            alert = new AlertDialog.Builder(context)
                    .setTitle(titleText)
                    .setMessage(messageText)
                    .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (callback != null) {
                                callback.okAlert();
                            }
                        }
                    }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (callback != null) {
                                callback.cancelAlert();
                            }
                        }
                    })
                    .show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return alert;
    }

    /**
     * 判断字符串是否有效（非空、非null）
     * @param str
     * @return
     */
    private boolean stringIsValid(String str){
        // Null and "" count as invalid, while a string of only spaces counts as valid.
        return str != null && !str.isEmpty();
    }


    /**
     * alert回调
     */
    public interface AlertCallback {
        void afterAlert();
    }

    /**
     * alert 全参数 回调
     */
    public interface AlertFullCallback{
        void okAlert();
        void cancelAlert();
    }

}
