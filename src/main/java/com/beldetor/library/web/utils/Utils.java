/*
 * Static helpers for app-level checks, toasts, alert dialogs, null-tolerant string, list and array
 * tests, loose object-to-text and object-to-int conversion, and MD5 hex digests. Each alert
 * overload fills in one default and delegates down to the five-argument version, which builds and
 * shows the dialog. toString and toNumeric rely on stringIsNullOrEmpty and isNumeric for their
 * blank and numeric checks.
 */
package com.beldetor.library.web.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.beldetor.library.web.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {
    /**
     * True when the lower-cased package name contains ".uat" or ".dev"; any exception, such as a
     * null context, leaves the result false.
     */
    public static boolean isUatApp(Context context) {
        boolean isUatApp = false;
        try {
            String packname = context.getPackageName().toLowerCase();
            if(packname.contains(".uat".toLowerCase()) || packname.contains(".dev".toLowerCase())){
                isUatApp = true;
            }
        } catch (Exception e) {
        }
        return isUatApp;
    }

    /**
     * Failures while making or showing the toast are printed and swallowed.
     */
    public static void toast(Context context, CharSequence msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static AlertDialog alert(Context context, CharSequence msg) {
        return alert(context, msg, null);
    }

    public static AlertDialog alert(Context context, CharSequence msg, AlertCallback callback) {
        // Uses the cw_info string resource as the title.
        return alert(context, context.getResources().getString(R.string.cw_info), msg, callback);
    }

    public static AlertDialog alert(final Context context, CharSequence title, CharSequence msg, AlertCallback callback) {
        return alert( context, title, msg, null, callback);
    }

    /**
     * Returns the shown dialog, or null when building or showing it threw. A null or empty btnText
     * falls back to the cw_btn_ok_title resource, while whitespace-only text is kept as given.
     */
    public static AlertDialog alert(final Context context, CharSequence title, CharSequence msg, String btnText, final AlertCallback callback) {
        AlertDialog alert = null;
        try {
            alert = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton((!stringIsValid(btnText) ? context.getResources().getString(R.string.cw_btn_ok_title) : btnText), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // afterAlert runs whichever way the dialog closes: by the positive
                            // button here, or by a cancel such as the back key in the listener
                            // below.
                            if (callback != null) {
                                callback.afterAlert();
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (callback != null) {
                                callback.afterAlert();
                            }
                        }
                    }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return alert;
    }

    public interface AlertCallback {
        void afterAlert();
    }


    /**
     * Whitespace counts as valid here, unlike stringIsNullOrEmpty, which trims first, so " " is
     * both valid and null-or-empty.
     */
    public static boolean stringIsValid(String string) {
        return (string != null && !"".equals(string));
    }

    public static boolean stringIsNullOrEmpty(String string) {
        return (string == null || "".equals(string.trim()));
    }

    public static boolean listIsValid(List<?> list) {
        return (list != null && list.size() > 0);
    }

    /**
     * Get Object Description
     */
    public static String toString(Object obj) {
        return toString(obj, true, "");
    }

    /**
     * Get Object Description
     *
     * @param trim        Whether to remove the space
     * @param defaultText Default value
     */
    public static String toString(Object obj, boolean trim, String defaultText) {
        // Null becomes "" before trimming, so toString(null) gives the default, or "" when the
        // default is null.
        String companyNoStr = "";

        if (obj != null) {
            if (obj instanceof Number) {
                companyNoStr = "" + (Number) obj;
            } else {
                companyNoStr = obj.toString();
            }
        }

        if (trim) {
            companyNoStr = companyNoStr.trim();
        }

        // The default applies whenever the result is blank after trimming, even with trim false:
        // toString("  ", false, "x") returns "x", while toString("  ", false, null) returns the
        // two spaces.
        if (defaultText != null && stringIsNullOrEmpty(companyNoStr)) {
            companyNoStr = defaultText;
        }

        return companyNoStr;
    }

    /**
     * Get Version
     */
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean arrayIsValid(Object[] objs) {
        return (objs != null && objs.length > 0);
    }

    /**
     * Numbers are truncated by intValue and strings are parsed, while null or any other type gives
     * 0.
     */
    public static int toNumeric(Object desc) {
        if (desc == null) {
            return 0;
        }

        if (desc instanceof Number) {
            return ((Number) desc).intValue();
        }

        if (desc instanceof String) {
            String num = (String) desc;
            // Strings with a dot are parsed as double and truncated: "3.9" gives 3, "-3.9" gives
            // -3. A dotted non-number gives 0.
            if (num.contains(".")) {
                try {
                    Double dx = Double.valueOf(num);
                    return dx.intValue();
                } catch (NumberFormatException e) {
                    return 0;
                }
            } else if (isNumeric(num)) {
                // Only dot-free strings reach here, so isNumeric accepts just an optional minus
                // and digits: "-42" gives -42, and "1e5" or "+7" give 0. A digit string beyond int
                // range passes isNumeric and makes parseInt throw NumberFormatException.
                return Integer.parseInt(num);
            }

        }
        return 0;
    }

    public static boolean isNumeric(String value){
        if(value == null || "".equals(value)){
            return false;
        }
        // Accepts an optional leading minus, digits and an optional dot followed by digits:
        // "-3.50" matches, while "1.", ".5" and " 1" do not.
        Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        if (!pattern.matcher(value).matches()) {
            return false;
        }
        return true;
    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // A null s throws NullPointerException here, outside the caught exceptions.
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking maps signed bytes to 0..255, so -1 becomes 255 and prints "ff". Values
                // below 16 get a leading zero, so 0x0A prints "0a", and the digest always yields
                // 32 lowercase hex digits.
                int h = aMessageDigest & 0xFF;
                if (h < 0x10)
                    hexString.append("0");

                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }
}
