/*
 * Static helpers for opening the phone dialer, showing alert dialogs and toasts, and testing
 * strings and lists for emptiness. The alert overloads all lead into the five-argument version,
 * and each shorter one fills in a default. The title comes from a string resource, with a literal
 * fallback. An empty button text is replaced by a resource label. AlertCallback is the hook those
 * dialogs run when they close.
 */
package com.beldetor.library.ali.album.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.beldetor.library.ali.album.R;

import java.util.List;

public class Utils {
    public static void call(Context context, String phone) {
        if (!stringIsValid(phone)) {
            return;
        }

        // Dashes are stripped, so "010-1234" becomes "0101234" in the tel: URI. The DIAL action
        // only opens the dialer with the number filled in and places no call.
        String callPhoneNumber = phone.replaceAll("-", "");
        Intent intent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + callPhoneNumber));
        // Needed when the context is not an Activity, such as an application context, which cannot
        // start an activity outside a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static AlertDialog alert(Context context, CharSequence message) {
        return alert(context, message, null);
    }

    public static AlertDialog alert(Context context, String message) {
        return alert(context, message, null);
    }

    public static AlertDialog alert(Context context, CharSequence message, AlertCallback callback) {
        String title = null;
        try {
            // A failed lookup is ignored, so title stays null and the literal below is used
            // instead.
            title = context.getResources().getString(R.string.alialbum_info);
        } catch (Exception e) {
        }
        if (stringIsNullOrEmpty(title))
            title = "提示";
        return alert(context, title, message, callback);
    }

    public static AlertDialog alert(Context context, CharSequence title, CharSequence message, AlertCallback callback) {
        return alert(context, title, message, "", callback);
    }

    public static AlertDialog alert(Context context, CharSequence title, CharSequence message, String buttonText, AlertCallback callback) {
        final AlertCallback alert = callback;

        // With no context nothing is shown and null is returned. A failure in the builder or in
        // show is printed and also yields null.
        if (context == null)
            return null;

        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(!stringIsValid(buttonText) ? context.getResources().getString(R.string.alialbum_btn_ok_title) : buttonText, new DialogInterface.OnClickListener() {

                        // Both the positive button and cancelling run afterAlert, so the caller is
                        // notified however the user closes the dialog.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (alert != null) {
                                alert.afterAlert();
                            }
                        }

                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface arg0) {
                            if (alert != null) {
                                alert.afterAlert();
                            }
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    public static void toast(Context context, CharSequence message) {
        try {
            // A null message shows an empty toast, because toString maps null to an empty string.
            Toast.makeText(context, toString(message), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean stringIsValid(String str) {
        return (null != str && !"".equals(str));
    }

    public static boolean stringIsNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean listIsValid(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static String toString(Object obj) {
        if (null == obj)
            return "";

        if (obj instanceof Number) {
            return "" + (Number) obj;
        } else {
            return obj.toString();
        }
    }

    public interface AlertCallback {
        void afterAlert();
    }
}
