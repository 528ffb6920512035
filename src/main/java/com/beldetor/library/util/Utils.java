/*
 * Static helpers for an Android app: loose conversion of Object, String and Number values into
 * numbers and display strings with defaults, date parsing and formatting in slash and dash forms,
 * builders for alert and progress dialogs, keyboard, focus, task and broadcast helpers, image URL
 * assembly and WebView cookie setup. Most conversions funnel through toString(Object, boolean,
 * String) and stringIsValid, so their trimming and blank rules decide what counts as missing input
 * everywhere else. Shared mutable state is small: the three public serverImageType fields read by
 * getValidImagePath, the lastClickTime stamp shared by every view guarded with
 * preventFastDoubleClick, and a per-thread SimpleDateFormat used by isToday. A few helpers need a
 * set call order, such as showing a dialog before its private showing flag is overwritten, and
 * creating CookieSyncManager before getInstance is called.
 */
package com.beldetor.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetor.library.R;
import com.beldetor.library.constant.PathConst;
import com.beldetor.library.entity.Account;
import com.beldetor.library.view.CustomProgressDialog;
import com.beldetor.library.view.xui.dialog.LoadingDialog;
import com.beldetor.library.view.xui.utils.WidgetUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Switch for getValidImagePath: when true, the PC, mobile and double-mobile image types take
     * the two server-supplied query strings below instead of the built-in resize queries. Avatar
     * and original types ignore it. Being public and static, whatever value is in place at call
     * time applies to every caller.
     */
    public static boolean serverImageTypeUsed = false;
    /**
     * Query appended for IMAGE_TYPE_PC and for unknown image types while serverImageTypeUsed is
     * true; a null value passes through Utils.toString and is appended as an empty string.
     */
    public static String serverImageTypePCParams;
    /**
     * Query appended for IMAGE_TYPE_MOBILE, IMAGE_TYPE_DOUBLE_MOBILE and by the three-argument
     * getValidImagePath while serverImageTypeUsed is true; null appends nothing.
     */
    public static String serverImageTypeMobileParams;

    /**
     * Date layout codes. formatDateTime renders them with slashes, getTimeToString(Date, int) with
     * dashes; FORMATDATE_YMDHM is matched only by formatDateTime, so getTimeToString falls to its
     * default with seconds for it.
     */
    public static final int FORMATDATE_YMD = 1;
    public static final int FORMATDATE_YMDHMS = 2;
    public static final int FORMATDATE_MD = 3;
    public static final int FORMATDATE_YM = 4;
    public static final int FORMATDATE_YMDHM = 5;
    /**
     * SOURCE retention means the allowed set is checked only by lint at compile time; any int
     * still reaches the switches at run time and unknown codes take their default branch.
     */
    @IntDef({FORMATDATE_YMD, FORMATDATE_YMDHMS, FORMATDATE_MD, FORMATDATE_YM, FORMATDATE_YMDHM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FormatDate {
    }

    /**
     * FORMATUNIT_BIT prints the value as a whole number; FORMATUNIT_TEN_THOUSAND_BIT divides it by
     * 10000 and keeps two decimals (see formatDouble).
     */
    public static final int FORMATUNIT_BIT = 1;
    public static final int FORMATUNIT_TEN_THOUSAND_BIT = 2;
    @IntDef({FORMATUNIT_BIT, FORMATUNIT_TEN_THOUSAND_BIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FormatUnit {
    }

    /**
     * Image size codes read by the four-argument getValidImagePath to pick which query string is
     * appended to the URL.
     */
    public static final int IMAGE_TYPE_PC = 1;
    public static final int IMAGE_TYPE_MOBILE = 2;
    public static final int IMAGE_TYPE_DOUBLE_MOBILE = 3;
    public static final int IMAGE_TYPE_AVATAR = 4;
    public static final int IMAGE_TYPE_ORIGINAL = 5;
    @IntDef({IMAGE_TYPE_PC, IMAGE_TYPE_MOBILE, IMAGE_TYPE_DOUBLE_MOBILE, IMAGE_TYPE_AVATAR, IMAGE_TYPE_ORIGINAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
    }

    /**
     * Empty default and empty suffix, so non-numeric input comes back as its own trimmed text and
     * blank input as an empty string.
     */
    public static String formatDouble(Object udata, @FormatUnit int formatUnit) {
        return formatDouble(udata, "", "", formatUnit);
    }

    /**
     * The value is first turned into trimmed text; only non-blank text that Double.parseDouble
     * accepts is formatted. Example with FORMATUNIT_TEN_THOUSAND_BIT: 123456 becomes 12.3456 and
     * prints "12.35" plus defEnd; with FORMATUNIT_BIT, 123456.7 prints "123457". A null defEnd is
     * appended as an empty string because it goes through toString.
     */
    public static String formatDouble(Object udata, String def, String defEnd, @FormatUnit int formatUnit) {
        String udataStr = toString(udata);
        if (stringIsValid(udataStr)) {
            Double val = toDouble(udata);
            if (val != null) {
                if (formatUnit == FORMATUNIT_BIT) {
                    // DecimalFormat rounds half-even by default, so 2.5 prints "2" and 3.5 prints
                    // "4"; the digits and separators follow the default locale.
                    return new DecimalFormat("##0").format(val) + toString(defEnd);
                } else {
                    return new DecimalFormat("##0.00").format(val / 10000) + toString(defEnd);
                }
            }
        }
        // Reached for blank or unparseable input: a non-blank value such as "abc" is returned
        // trimmed, otherwise def, or an empty string when def is null.
        return toString(udataStr, def, true);
    }

    public static String formatDateTime(Object utime, @FormatDate int type) {
        return formatDateTime(utime, null, type);
    }

    /**
     * A Date is formatted directly; any other value is turned into trimmed text, its dashes become
     * slashes and the deprecated Date(String) constructor parses it, which accepts forms like
     * "yyyy/MM/dd HH:mm:ss". A null utime yields empty text and skips parsing.
     */
    public static String formatDateTime(Object utime, String def, @FormatDate int type) {
        String d = "";
        String ret = "";
        boolean flag = utime instanceof java.util.Date;
        if (!flag)
            d = toString(utime);
        if ((d != null && d.length() > 0) || (flag && utime != null)) {
            java.util.Date u = null;
            try {
                if (utime instanceof java.util.Date) {
                    u = (java.util.Date) utime;
                } else {
                    u = new java.util.Date(d.replace("-", "/"));
                }
                ret = d;
            } catch (Exception e) {
            }
            // u stays null when Date(String) threw on unparseable text; ret is then still empty,
            // so the final toString hands back def (or an empty string).
            if (u != null) {
                SimpleDateFormat df = null;
                // Unknown type codes fall back to the year/month/day layout; each pattern uses the
                // default locale and time zone.
                switch (type) {
                    case FORMATDATE_YMD:
                        df = new SimpleDateFormat("yyyy/MM/dd");
                        break;
                    case FORMATDATE_YMDHMS:
                        df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        break;
                    case FORMATDATE_MD:
                        df = new SimpleDateFormat("MM/dd");
                        break;
                    case FORMATDATE_YM:
                        df = new SimpleDateFormat("yyyy/MM");
                        break;
                    case FORMATDATE_YMDHM:
                        df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        break;
                    default:
                        df = new SimpleDateFormat("yyyy/MM/dd");
                        break;
                }
                ret = df.format(u);
            }
        }
        return toString(ret, def, true);
    }

    /**
     * Any object is converted through its trimmed string form, so Integer 5 gives 5.0 and "1e3"
     * gives 1000.0; null, blank or non-numeric text yields null instead of an exception.
     */
    public static Double toDouble(Object value) {
        Double val = null;
        try {
            if (value != null) {
                val = Double.parseDouble(toString(value));
            }
        } catch (Exception e) {
            val = null;
        }

        return val;
    }

    /**
     * 将double型数字转为String型
     *
     * @param value
     * @return
     */
    public static String doubleToString(Double value) {
        String res = "";

        if (value == null) return res;

        // Building the BigDecimal from Double.toString keeps the short decimal text, so 0.1 gives
        // "0.1" rather than the long binary expansion the double constructor would produce; null
        // input returns an empty string.
        BigDecimal decimal = new BigDecimal(value.toString());
        res = decimal.toString();
        return res;
    }

    /**
     * Only String and Double inputs are read; any other type, including Integer or Float, and null
     * or empty strings return 0. Non-numeric text reaches Double.parseDouble and its
     * NumberFormatException propagates to the caller.
     */
    public static double todouble(Object udata) {

        if (udata != null && udata instanceof String) {
            if (udata != null) {
                String udataStr = (String) udata;
                if (stringIsValid(udataStr)) {
                    Double val = Double.parseDouble(udataStr);
                    return val;
                }
            }
        } else if (udata != null && udata instanceof Double) {
            Double val = Double.parseDouble(toString(udata));
            return val;
        }
        return 0;
    }

    /**
     * 是否是测试版本,包名含uat或.dev
     */
    public static boolean isUatApp(Context context) {
        // The check is a case-sensitive substring match anywhere in the package name; a null name
        // gives false.
        String packageName = DeviceUtils.getPackageName(context);
        boolean ret = (packageName != null)
                && (packageName.contains("uat") || packageName.contains(".dev"));
        return ret;
    }

    /**
     * 根据str来判读是否为空
     * @param
     * @return
     */
    public static String isNull(String str) {
        // Non-empty input is trimmed, so whitespace-only text also ends up as an empty string;
        // null and "" return "" rather than null.
        String ret = null;
        if (str == null || "".equals(str)) {
            ret = "";
        } else {
            ret = str.trim();
        }
        return ret;
    }

    /**
     * 判断数字是否为空,为空就返回0
     *
     * @param
     * @return
     */
    public static String isNullNumber(String str) {
        // Only null and "" map to "0"; the text is neither trimmed nor checked to be numeric, so "
        // " or "abc" come back unchanged.
        String ret = null;
        if (str == null || "".equals(str)) {
            ret = "0";
        } else {
            ret = str;
        }

        return ret;
    }

    /**
     * float转为只保留两位小数的字符串
     *
     * @param val
     * @return
     */
    public static String formatAmount(Float val) {
        // Two decimals with half-even rounding, so 3.14159f prints "3.14"; null gives "0.00".
        String ret = "0.00";
        if (val != null) {
            ret = new DecimalFormat("##0.00").format(val);
        }
        return ret;
    }

    /**
     * Text that Float.parseFloat rejects, and null, give "0.00"; "12.5" gives "12.50".
     */
    public static String formatAmount(String val) {
        String ret = "0.00";
        if (val != null) {
            Float value;
            try {
                value = Float.parseFloat(val);
            } catch (Exception e) {
                return ret;
            }
            if (value == null) return ret;
            ret = new DecimalFormat("##0.00").format(value);
        }
        return ret;
    }

    /**
     * The "##" fraction drops trailing zeros: 12.50f prints "12.5", 12.0f prints "12" and 3.456f
     * prints "3.46"; null gives "0".
     */
    public static String formatAmountWithoutDecimal(Float val) {
        String ret = "0";
        if (val != null) {
            ret = new DecimalFormat("##0.##").format(val);
        }
        return ret;
    }

    /**
     * Null becomes 0; any other value is returned unchanged.
     */
    public static Integer isNullInteger(Integer str) {
        int ret = 0;
        if (str == null) {
            return ret;
        } else {
            ret = str;
            return ret;
        }
    }

    /**
     * Instance method, so it needs a Utils object. It yields the 32-character lowercase hex MD5 of
     * the UTF-8 bytes, the same text md5(String) returns, but passes checked exceptions to the
     * caller and throws NullPointerException for null input.
     */
    public String getMD5Message(String str) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");

        md.update(str.getBytes("utf-8"));

        byte[] bytes = md.digest();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        String result = sb.toString();

        return result;

    }

    /**
     * Single hook run when the user acknowledges an alert; the alert overloads call it from the
     * positive button and, for alert, also from cancellation.
     */
    public static interface AlertCallback {
        public void afterAlert();
    }

    /**
     * Uses the R.string.info resource as the title.
     */
    public static AlertDialog forceAlert(Context context, CharSequence message, final AlertCallback callback) {
        String title = context.getResources().getString(R.string.info);
        return forceAlert(context, title, message, callback);
    }

    /**
     * Builds a modal dialog that neither the back key nor an outside touch can close, with one OK
     * button that runs the callback. Exceptions while building or showing are printed and whatever
     * dialog exists so far, possibly null, is returned.
     */
    public static AlertDialog forceAlert(Context context, CharSequence title, CharSequence message, final AlertCallback callback) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.btn_ok_title,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (callback != null) callback.afterAlert();
                                }
                            }).create();
            dialog.setCanceledOnTouchOutside(false);//对话框外面不消失
            dialog.setCancelable(false);//此处设置返回键无效
            dialog.show();
            //此处设置后点击按钮不会关闭对话框
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    public static interface AlertFullCallback2 {
        public void leftAlert(AlertDialog dialog);

        public void rightAlert(AlertDialog dialog);

        public void middleAlert(AlertDialog dialog);
    }

    /**
     * Only buttons whose text is non-empty are added: left maps to the neutral slot, middle to
     * negative and right to positive, and the platform decides their on-screen order. Each
     * callback receives the dialog so the caller can act on it.
     */
    public static AlertDialog forceAlert(Context context, boolean keepShowing, CharSequence title, CharSequence message, String leftButtonText, String middleButtonText, String rightButtonText, final AlertFullCallback2 callback) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                    .setMessage(message);
            if (stringIsValid(leftButtonText))
                builder.setNeutralButton(leftButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (callback != null)
                                    callback.leftAlert((AlertDialog) dialog);
                            }
                        });
            if (stringIsValid(middleButtonText))
                builder.setNegativeButton(middleButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (callback != null)
                                    callback.middleAlert((AlertDialog) dialog);
                            }
                        });
            if (stringIsValid(rightButtonText))
                builder.setPositiveButton(rightButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (callback != null)
                                    callback.rightAlert((AlertDialog) dialog);
                            }
                        });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);//对话框外面不消失
            dialog.setCancelable(false);//此处设置返回键无效
            dialog.show();
            // mShowing为false时，点击按钮不会关闭对话框
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // keepShowing true writes false, so button clicks leave the dialog open; false writes
            // true and keeps normal dismissal on click.
            field.set(dialog, !keepShowing);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }


    /**
     * 普通弹出框
     */
    public static AlertDialog alert(Context context, CharSequence message) {
        // Default title from R.string.info and no callback.
        return Utils.alert(context, message, null);
    }


    public static AlertDialog alert(Context context, CharSequence message, final AlertCallback callback) {
        String title = context.getResources().getString(R.string.info);
        return alert(context, title, message, callback);
    }

    public static AlertDialog alert(Context context, CharSequence title, CharSequence message, final AlertCallback callback) {
        return alert(context, title, message, null, callback);
    }

    /**
     * A blank buttonText falls back to R.string.btn_ok_title. The callback runs from either the
     * positive button or a cancel by back key or outside touch, so the caller hears about every
     * normal way the dialog closes. show() both creates and displays; on an exception, such as a
     * context whose window is gone, null is returned.
     */
    public static AlertDialog alert(Context context, CharSequence title, CharSequence message, String buttonText, final AlertCallback callback) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(stringIsValid(buttonText) ? buttonText : context.getResources().getString(R.string.btn_ok_title),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (callback != null) callback.afterAlert();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (callback != null) callback.afterAlert();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Two-way result for the confirm/cancel alerts: okAlert for the positive button, cancelAlert
     * for the negative one.
     */
    public static interface AlertFullCallback {
        public void okAlert();

        public void cancelAlert();
    }

    public static AlertDialog fullAlert(Context context, CharSequence message, final AlertFullCallback callback) {
        String title = context.getResources().getString(R.string.info);
        return fullAlert(context, title, message, callback);
    }

    public static AlertDialog fullAlert(Context context, CharSequence title, CharSequence message, final AlertFullCallback callback) {
        return fullAlert(context, title, message, context.getString(R.string.btn_ok_title), context.getString(R.string.btn_cancel_title), callback);
    }

    /**
     * Fixed notification title and fixed labels for the view and acknowledge buttons; everything
     * else as fullAlert.
     */
    public static AlertDialog fullJPushMsgAlert(Context context, CharSequence message, final AlertFullCallback callback) {
        String title = "新的通知提醒";
        return fullAlert(context, title, message, "查看", "知道了", callback);
    }


    /**
     * Each button dismisses the dialog before calling back. The dialog stays cancellable by back
     * key and outside touch, and no cancel listener is set, so closing it that way calls neither
     * callback.
     */
    public static AlertDialog fullAlert(Context context, CharSequence title, CharSequence message, String okText, String cancelText, final AlertFullCallback callback) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    if (callback != null) callback.okAlert();
                                }
                            })
                    .setNegativeButton(cancelText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dialog.dismiss();
                                    if (callback != null) callback.cancelAlert();
                                }

                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Same buttons and callback order as fullAlert, but nothing is returned, so the caller cannot
     * keep a handle to the dialog.
     */
    public static void fullRemarkAlert(Context context, CharSequence title, CharSequence message, String okText, String cancelText, final AlertFullCallback callback) {
        try {
            new AlertDialog.Builder(context).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    if (callback != null) callback.okAlert();
                                }
                            })
                    .setNegativeButton(cancelText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dialog.dismiss();
                                    if (callback != null) callback.cancelAlert();
                                }

                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short toast; exceptions are printed rather than thrown, for example Toast.makeText failing
     * on a thread with no Looper.
     */
    public static void toast(Context context, CharSequence message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored and an IOException from close is printed, so callers can use it in finally
     * blocks without extra handling.
     */
    public static void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not trim: " " counts as valid here, while stringIsNullOrEmpty treats it as empty. Most
     * blank checks in this class rely on this untrimmed rule.
     */
    public static boolean stringIsValid(String value) {
        return (value != null && !"".equals(value));
    }

    public static boolean stringIsNullOrEmpty(String value) {
        return (value == null || "".equals(value.trim()));
    }

    /**
     * Rounds to two decimals half-up via a division by one. Going through Float.toString makes
     * 2.675f round from its printed text "2.675" to "2.68"; null input throws when the Float is
     * unboxed.
     */
    public static String big(Float float1) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(float1));
        BigDecimal decimal = new BigDecimal(Integer.toString(1));
        return bigDecimal.divide(decimal, 2, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * True as soon as one argument is non-null and, if it is a String, non-empty; other types
     * count even when zero. No arguments, or only nulls and empty strings, give false.
     */
    public static boolean paramsIsValid(Object... args) {
        boolean valid = false;
        for (Object object : args) {
            if (object == null) continue;
            if (object instanceof String) {
                String strValue = (String) object;
                if (!stringIsValid(strValue))
                    continue;
            }

            valid = true;
            break;
        }

        return valid;
    }

    /**
     * Every argument must be non-null; strings must be non-empty and Numbers must be above zero by
     * their float value, so ("a", 3) passes and ("a", 0) or ("a", -1) fail. Other types pass, and
     * an empty argument list returns true.
     */
    public static boolean paramsAllIsValid(Object... args) {

        for (int i = 0; i < args.length; i++) {
            if (args[i] == null)
                return false;
            if (args[i] != null) {
                if (args[i] instanceof String) {
                    String strValue = (String) args[i];
                    if (!stringIsValid(strValue))
                        return false;
                } else if (args[i] instanceof Number) {
                    Number n = (Number) args[i];
                    if (n.floatValue() <= 0)
                        return false;
                }
            }
        }
        return true;
    }

    public static boolean stringIsFormat(String s) {
        // Besides null and "", rejects the four-letter text "null"; no trimming is applied.
        return (s != null && !"".equals(s) && !"null".equals(s));
    }

    public static boolean arrayIsValid(Object[] array) {
        return (array != null && array.length > 0);
    }

    public static boolean listIsValid(List<?> list) {
        return (list != null && list.size() > 0);
    }

    /**
     * Null is invalid, Strings follow stringIsValid, and any other object counts as valid.
     */
    public static boolean objectIsValid(Object object) {
        boolean valid = false;
        if (object == null) {
            return valid;
        }
        if (object instanceof String) {
            valid = stringIsValid((String) object);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Back key still cancels, but an outside touch does not; the dialog is returned unshown.
     */
    public static ProgressDialog createNotCanceledDialog(Context context, String msg) {

        ProgressDialog progressDialog = createProgressDialog(context, msg);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Spinner dialog built on CustomProgressDialog, cancellable both by back key and outside
     * touch. It is not shown here, and the other ProgressDialog builders start from it and tighten
     * these two flags.
     */
    public static ProgressDialog createProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * Neither back key nor outside touch closes it, so code must dismiss it explicitly, for
     * example through dismissProgressDialog.
     */
    public static ProgressDialog createFixedProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = createProgressDialog(context, msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 创建加载对话框
     */
    public static LoadingDialog createProgressDialog2(Context context, String msg) {
        // Built by WidgetUtils.getLoadingDialog with the icon scale and speed passed through; it
        // is returned unshown and the two variants below start from it.
        LoadingDialog progressDialog = WidgetUtils.getLoadingDialog(context, msg)
                .setIconScale(0.4f)
                .setLoadingSpeed(8);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    /**
     * 点击外部不可取消的加载对话框
     */
    public static LoadingDialog createNotCanceledDialog2(Context context, String msg) {
        // Back key cancels, outside touch does not, matching createNotCanceledDialog for the
        // LoadingDialog type.
        LoadingDialog progressDialog = createProgressDialog2(context, msg);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 固定的加载对话框
     */
    public static LoadingDialog createFixedProgressDialog2(Context context, String msg) {
        // Cannot be cancelled by the user at all; the caller must dismiss it.
        LoadingDialog progressDialog = createProgressDialog2(context, msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static String getStringTimeByDate(Date date) {
        // The pattern has two spaces between date and time; digits and separators follow the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 开启服务
     *
     * @param context
     * @param service
     */
    public static void startService(Context context, Class<? extends Service> service) {
        // Explicit intent naming the service class, with no extras or flags.
        context.startService(new Intent(context, service));
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param activity
     */
    public static void startActivity(Context context, Class<? extends Activity> activity) {
        // Explicit intent with no extras or flags added.
        context.startActivity(new Intent(context, activity));
    }

    /**
     * 判断字符串为浮点型的前几位
     *
     * @param str
     * @return
     */
    public static boolean isRightFormat(String str) {
        // Checks only the dot layout, not that the text is numeric. Null or empty gives true; "12"
        // and "12.5" give true; "12.55" and "1.2.3" give false; "12." splits to one part since
        // trailing empty parts are dropped, so it gives true, and "ab.c" also gives true.
        boolean flag = true;
        if (stringIsValid(str)) {
            String[] a = str.split("\\.");
            if (a.length <= 1) {
            } else if (a.length > 2) {
                flag = false;
            } else if (a[a.length - 1].length() > 1) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 判断输入的字符串是否符合规定
     */
    public static BigDecimal isRight(String str) {
        // Empty text gives zero and null gives null. Whole numbers and numbers with one digit
        // after a single dot become a BigDecimal, so "12.5" yields 12.5, while "12.55" or "1.2.3"
        // yield null. Non-numeric text such as "ab" reaches the BigDecimal constructor and its
        // NumberFormatException propagates.
        BigDecimal bd = null;
        if (str != null) {
            if ("".equals(str)) {
                bd = new BigDecimal(0);
                return bd;
            }
            String[] a = str.split("\\.");
            if (a.length <= 1) {
                bd = new BigDecimal(str);
            } else if (a.length != 2) {

            } else if (a[a.length - 1].length() > 1) {

            } else {
                bd = new BigDecimal(str);
            }
        }
        return bd;
    }

    /**
     * 设置fragment
     *
     * @param act
     * @param frame
     * @param fragment
     */
    public static void setFragment(final FragmentActivity act, int frame,
                                   Fragment fragment) {
        // A null fragment does nothing; otherwise the container is replaced and committed with
        // commit(), which the support library rejects with IllegalStateException once the activity
        // has saved its state.
        if (fragment != null) {
            FragmentManager fm = act.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(frame, fragment).commit();
        }
    }

    /**
     * Uses equals, so the boxed types must match as well as the value: with a Number[] holding
     * Integer 2, Double 2.0 is not found. A null value, null array or empty array gives false, and
     * null elements are skipped.
     */
    public static <T extends Number> boolean numberIsContained(T paramT, T[] paramArrayOfT) {
        if (paramT == null)
            return false;

        if (paramArrayOfT == null) {
            return false;
        } else if (paramArrayOfT.length <= 0) {
            return false;
        }
        for (Number i : paramArrayOfT) {
            if (i != null && i.equals(paramT)) {
                return true;
            }
        }
        return false;

    }

    /**
     * 验证String是否为数字
     *
     * @return the boolean
     */
    public static boolean isNumeric(String str) {

        if (str == null)
            return false;

        if ("".equals(str))
            return false;


        // Accepts an optional leading minus, digits and an optional fraction that has digits on
        // both sides of the dot; "+1", "1.", ".5", "1e3" and " 1" are rejected. The pattern is
        // compiled on each call.
        Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$"); // 匹配的模式

        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * @Desc: 处理String转换为int的情况，如果无法转化，直接返回0
     * @param: [source]
     * @return: int
     */
    public static int toNumeric(Object source) {
        // Numbers are truncated toward zero by intValue, so 3.9 gives 3. Text with a dot goes
        // through Double and is truncated too: "-3.9" gives -3 and "5000000000.5" is clamped to
        // 2147483647 by the narrowing conversion. Text without a dot must pass isNumeric, so "1e5"
        // or "abc" give 0, as do null and other types.
        if (source == null) {
            return 0;
        }
        if (source instanceof Number) {
            return ((Number) source).intValue();
        }
        if (source instanceof String) {
            String source_str = (String) source;
            if (source_str.contains(".")) {
                try {
                    return Double.valueOf(source_str).intValue();
                } catch (NumberFormatException e) {
                    return 0;
                }
            } else {
                if (isNumeric(source_str)) {
                    return Integer.parseInt(source_str);
                } else {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * 字符创转float
     *
     * @param udata
     * @return
     */
    public static Float toFloat(Object udata) {
        // Only non-empty Strings are parsed; Float objects, other Numbers, null and "" give null,
        // and non-numeric text throws NumberFormatException from Float.parseFloat.
        if (udata != null && udata instanceof String) {
            if (udata != null) {
                String udataStr = (String) udata;
                if (stringIsValid(udataStr)) {
                    float val = Float.parseFloat(udataStr);
                    return val;
                }
            }
        }
        return null;
    }

    /**
     * 转化float
     *
     * @param udata
     * @return
     */
    public static float tofloat(Object udata) {
        // Reads non-empty Strings and Float objects; other types such as Integer, and null or "",
        // return 0, while non-numeric text throws from Float.parseFloat.
        if (udata != null && udata instanceof String) {
            if (udata != null) {
                String udataStr = (String) udata;
                if (stringIsValid(udataStr)) {
                    float val = Float.parseFloat(udataStr);
                    return val;
                }
            }
        } else if (udata != null && udata instanceof Float) {
            float val = Float.parseFloat(toString(udata));
            return val;
        }
        return 0;
    }

    /**
     * float四舍五入为整数字符串
     *
     * @param val
     * @return
     */
    public static String floatIsNull(Float val) {
        String ret = "";

        if (val != null) {
            // Math.round on a float rounds halves up toward positive infinity, so 2.5 gives "3"
            // and -2.5 gives "-2"; null gives an empty string.
            ret = String.valueOf(Math.round(val));
        }
        return ret;
    }

    public static String removeEndZeroOfDecimals(float floatNum) {
        // The US number format keeps at most three fraction digits and drops trailing zeros, and
        // the grouping commas are then removed: 1234.5f gives "1234.5", 2.0f gives "2" and
        // 0.12345f gives "0.123".
        String str = NumberFormat.getInstance(Locale.US).format(floatNum);//float、double
        str = toString(str).replace(",", "");
        return str;
    }


    public static Float toValidFloat(Object udata) {
        if (udata != null && udata instanceof String) {
            if (udata != null) {
                String udataStr = (String) udata;
                if (stringIsValid(udataStr)) {
                    Float val = Float.parseFloat(udataStr);
                    // Zero counts as missing here, so "0" and "0.0" give null just like blank text
                    // or non-String input.
                    return val == 0 ? null : val;
                }
            }
        }
        return null;
    }

    /**
     * Numbers are truncated with intValue; non-empty Strings must be plain integers, since
     * Integer.parseInt throws for "12.5" or "abc"; null, "" and other types give null.
     */
    public static Integer toInteger(Object udata) {
        Integer val = null;
        if (udata != null) {
            if (udata instanceof Number) {
                val = ((Number) udata).intValue();
            } else if (udata instanceof String) {
                String udataStr = (String) udata;
                if (stringIsValid(udataStr)) {
                    val = Integer.parseInt(udataStr);
                }
            }
        }
        return val;
    }

    /**
     * 字符创转Long
     *
     * @param udata
     * @return
     */
    public static Long toLong(Object udata) {
        // Only non-empty Strings are parsed; Long objects and other Numbers return null, and
        // non-numeric text throws NumberFormatException.
        if (udata != null && udata instanceof String) {
            if (udata != null) {
                String udataStr = (String) udata;
                if (stringIsValid(udataStr)) {
                    Long val = Long.parseLong(udataStr);
                    return val;
                }
            }
        }
        return null;
    }

    public static String toString(Object udata) {
        // Trims and uses an empty default, so null and whitespace-only input both give "".
        return toString(udata, true, "");
    }

    /**
     * param udata 字符串
     * param trim  去除前后空格
     */
    public static String toString(Object udata, boolean trim) {
        // With a null default, blank results are returned as they are, so with trim false "  "
        // stays "  ".
        return toString(udata, null, trim);
    }

    public static String toString(Object udata, String def) {
        // A null def is replaced by "" and trimming is always on.
        return Utils.toString(udata, true, (def == null) ? "" : def);
    }

    public static String toString(Object udata, String def, boolean trim) {
        return toString(udata, trim, def);
    }

    /**
     * Core conversion used by the other toString overloads. Null becomes "", Numbers use their
     * normal string form (12.0 gives "12.0"), and other objects use their toString(). The default
     * is checked with stringIsNullOrEmpty, which trims, so even with trim false "  " returns def
     * when def is non-null, while " 5 " stays " 5 ".
     */
    public static String toString(Object udata, boolean trim, String def) {

        String ret = "";


        if (udata != null) {
            if (udata instanceof Number) {
                ret = (Number) udata + "";
            } else {
                ret = udata.toString();
            }
        }


        if (trim) {
            ret = ret.trim();
        }

        if (def != null && stringIsNullOrEmpty(ret)) {
            return def;
        }
        return ret;
    }


    public static void registerNewReceiver(Context context, BroadcastReceiver receiver, String action) {
        // A null receiver or blank action registers nothing. The registration goes through
        // LocalBroadcastManager, so only broadcasts sent through it inside this process reach the
        // receiver, matched on this single action.
        if (receiver == null || !stringIsValid(action))
            return;

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }


    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // LocalBroadcastManager removes every filter registered for this receiver; null is
        // ignored.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (receiver != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }


    /**
     * 检查某个Activity是否是位于当前任务栈的栈顶
     *
     * @param activity
     * @return
     */
    public static boolean activityIsTopOfTrack(Activity activity) {
        boolean result = false;
        // getRunningTasks(1) returns at most the most recent task, and on newer platform levels
        // only this app's own tasks; the activity counts as on top when its component equals that
        // task's top activity. Any exception gives false.
        try {

            // 创建ActivityManager
            ActivityManager am = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);

            // 获取当前任务栈
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                for (ActivityManager.RunningTaskInfo info : runningTasks) {
                    if (activity.getComponentName().equals(
                            info.topActivity)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * 清除堆栈
     *
     * @param context
     * @return
     */

    public static boolean clearTrack(Context context) {
        // Finishes and removes each of the app's tasks, then kills its own process and calls
        // System.exit(1). Once the kill succeeds the process is gone, so callers should not plan
        // work after a successful call; a caught exception leads to false.
        boolean result = true;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);


            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (listIsValid(tasks)) {
                for (ActivityManager.AppTask task : tasks) {
                    if (task != null)
                        task.finishAndRemoveTask();
                }
            }

            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(1);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 单选按钮控制
     *
     * @param group
     * @param status
     */
    public static void controlRadioStatus(RadioGroup group, boolean status) {
        // A null group only prints a message. Disabling a ViewGroup does not disable its children,
        // so each direct child is switched as well.
        if (group == null) {
            System.out.println("单选group为空");
            return;
        }
        group.setEnabled(status);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(status);
        }
    }

    /**
     * 从服务端返回的结果中解析数据（格式为json）
     *
     * @param result
     * @return
     */
    public static String getDataByResponse(String result) {
        // Expects a JSON object with both "data" and "code". getString turns a nested object into
        // its JSON text, so {"code":0,"data":{"id":1}} returns {"id":1}. A missing key or invalid
        // JSON returns null, as do a negative code and an empty data string.
        String data = null;
        if (!stringIsValid(result)) return null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            data = jsonObject.getString("data");
            int code = jsonObject.getInt("code");
            if (code < 0 || "".equals(data)) return null;
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * 判断是否是今天
     *
     * @param day
     * @return
     * @throws ParseException
     */
    public static boolean isToday(String day) throws ParseException {
        // Only the part before the first space is used, with slashes turned into dashes, and it is
        // parsed by the per-thread yyyy-MM-dd format; the time of day is ignored. The parsed day
        // is compared with now by year and day of year. Blank input leaves the text empty, so
        // parse throws ParseException to the caller.
        String noTime = "";
        if (stringIsValid(day)) {
            String[] a = day.split(" ");
            noTime = a[0].replace("/", "-");
        }
        Calendar pre = Calendar.getInstance();

        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFormat().parse(noTime));

        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * SimpleDateFormat keeps mutable state while parsing, so each thread gets its own instance,
     * created lazily in getDateFormat with the Chinese locale.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    public static SimpleDateFormat getDateFormat() {
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    // 日期(yyyy-MM-dd)加上指定天数
    public static String getDateStr(String date, int day) {
        // Adds whole days as milliseconds: day 3 adds 3 * 86,400,000 = 259,200,000 ms, and a
        // negative day moves back. Only the leading yyyy-MM-dd part is parsed and anything after
        // it is ignored; unparseable input returns an empty string.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
        Date dt;
        try {
            dt = dff.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Date nextDay = new Date(dt.getTime() + day * 24L * 60 * 60 * 1000);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        return sdf3.format(nextDay);
    }

    public static String currentDate(String fmt) {
        // Blank fmt keeps yyyy-MM-dd; any other fmt must be a valid SimpleDateFormat pattern or
        // its constructor throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (stringIsValid(fmt)) {
            sdf = new SimpleDateFormat(fmt);
        }
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String currentDate() {
        return currentDate("yyyy-MM-dd");
    }

    public static String currentDateTime() {
        return currentDateTime(true);
    }

    public static String currentDateTime(boolean containSec) {
        // Seconds are dropped when containSec is false; the current time is rendered in the
        // default time zone.
        String format = "yyyy-MM-dd HH:mm:ss";
        if (!containSec)
            format = "yyyy-MM-dd HH:mm";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Float为空时返回0
     *
     * @param val
     * @return
     */
    public static Float isNullFloat(Float val) {
        // Null becomes 0.0f; any other value is returned unchanged.
        Float ret = 0.0f;

        if (val != null) {
            ret = val;
            return ret;
        } else {
            return ret;
        }
    }

    public static String floatPrice(Integer price) {
        String formatted;
        // Prices are divided by 10000 and shown with two decimals, so 123456 gives "12.35"; null,
        // zero and negative values give "0.00".
        if (price != null && price > 0) {
            Double priceValue = (double) price;
            DecimalFormat df = new DecimalFormat("0.00");
            formatted = df.format(priceValue / 10000);
        } else {
            formatted = "0.00";
        }
        return formatted;
    }

    public static String floatPrice(Float price) {
        String formatted = "0";
        // After dividing by 10000, values of 100 or more get two decimals and smaller ones three:
        // 12345 gives "1.23" and 50 gives "0.005". Null and NaN leave the initial "0".
        if (price != null) {
            if (price >= 100)
                formatted = new DecimalFormat("##0.00").format(price / 10000);
            else if (price < 100)
                formatted = new DecimalFormat("##0.000").format(price / 10000);
            else if (price < 10)
                formatted = new DecimalFormat("##0.0000").format(price / 10000);
            else if (price == 0) formatted = "0";
        }
        return formatted;
    }

    /**
     * 针价格单位精确到小数点后面4位
     *
     * @param price
     * @return
     */
    public static String floatPrice2(Float price) {
        String formatted = "--";
        // Zero and null show "--". After dividing by 10000, values of 100 or more get two
        // decimals, values under 10 four and the rest three: 12345 gives "1.23", 50 gives "0.005"
        // and 5 gives "0.0005".
        if (price != null) {
            if (price == 0) formatted = "--";
            else if (price >= 100)
                formatted = new DecimalFormat("##0.00").format(price / 10000);
            else if (price < 10)
                formatted = new DecimalFormat("##0.0000").format(price / 10000);
            else if (price < 100)
                formatted = new DecimalFormat("##0.000").format(price / 10000);
            else formatted = "0";
        }
        return formatted;
    }

    public static String floatPrice(String price) {

        // Null or empty text gives "0.00"; text Float.parseFloat rejects is returned unchanged;
        // numbers are divided by 10000 with two decimals, so "123456" gives "12.35".
        if (price != null && !"".equals(price)) {
            Float priceValue = 0.0f;
            try {
                priceValue = Float.parseFloat(price);
            } catch (Exception e) {
                return price;
            }
            DecimalFormat df = new DecimalFormat("##0.00");
            price = df.format(priceValue / 10000);
        } else {
            price = "0.00";
        }
        return price;
    }

    /**
     * float转为字符串,为空时返回空串
     *
     * @param val
     * @return
     */
    public static String floatIsNullVal(Float val) {
        String str = "";

        if (val != null) {
            // Float.toString form, so 12f gives "12.0" and very small values use scientific
            // notation such as "1.0E-5"; null gives "".
            str = String.valueOf(val);
        }
        return str;
    }

    /**
     * 公里数转为以万为单位、保留两位小数的字符串
     *
     * @param kiloms
     * @return
     */
    public static String floatKM(Integer kiloms) {
        String km;
        // Divides by 10000 as a float and keeps two decimals, so 123456 gives "12.35"; null, zero
        // and negative values give "0.00".
        if (kiloms != null && kiloms > 0) {
            km = new DecimalFormat("##0.00").format(kiloms / 10000f);
        } else {
            km = "0.00";
        }
        return km;
    }

    /**
     * 从返回值中解析数据
     *
     * @param resultStr
     * @return
     */
    public static String parseDataFromResult(String resultStr) {
        String data = null;
        // Same rules as getDataByResponse: both keys required, negative code or empty data give
        // null, and nested objects come back as JSON text.
        if (!stringIsValid(resultStr)) return null;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            data = jsonObject.getString("data");
            int code = jsonObject.getInt("code");
            if (code < 0 || "".equals(data)) return null;
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * 获取格式化的完成状态文本
     *
     * @param isComplete 是否已完成
     * @return
     */
    public static CharSequence formatHtmlContent(boolean isComplete) {
        // The incomplete label is wrapped in a font tag with a colour, which Html.fromHtml turns
        // into styled text; the complete label is plain.
        String info = "<font color='#d32f2f'>未完成</font>";
        if (isComplete) info = "已完成";
        return Html.fromHtml(info);
    }

    public static String formatDateString(String dateLong) {
        // Text longer than ten characters is cut at the first space, so a "yyyy-MM-dd HH:mm" value
        // yields its date part; longer text without a space comes back whole. Empty text and the
        // word "null" give "".
        String date = "";
        if (stringIsFormat(dateLong)) {
            if (dateLong.length() > 10) {
                String[] a = dateLong.split(" ");
                date = a[0];
            } else {
                date = dateLong;
            }
        }
        return date;
    }

    // 格式化时间,年月日校验
    @SuppressLint("SimpleDateFormat")
    public static String formatSeriousDateString(String dateLong) {
        String date = "";
        // Longer than ten characters with no space after the first character leaves d empty, which
        // then fails to parse and gives "". Non-lenient parsing rejects a month of 13 or a day of
        // 32, and the reformat pads single digits, so a month written as 1 comes back as 01.
        if (stringIsFormat(dateLong)) {
            String d = "";
            if (dateLong.length() > 10) {
                if (dateLong.indexOf(" ") > 0) {
                    String[] a = dateLong.split(" ");
                    d = a[0];
                } else {
                    d = "";
                }
            } else {
                d = dateLong;
            }
            // Dashes become slashes only when there is no slash after the first character; mixed
            // text such as "yyyy-MM/dd" keeps its dash and fails to parse, giving "".
            if (d.indexOf("/") <= 0) {
                d = d.replace("-", "/");
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                sdf.setLenient(false);
                java.util.Date dt = sdf.parse(d);
                date = new SimpleDateFormat("yyyy/MM/dd").format(dt);
            } catch (Exception e) {
            }

        }

        return date;
    }

    // 格式化时间,年月日校验,结果为年-月-日
    public static String formatSeriousDateString2(String dateLong) {
        return formatSeriousDateString2(dateLong, true);
    }

    // 格式化时间,年月日校验,结果为年-月-日
    @SuppressLint("SimpleDateFormat")
    public static String formatSeriousDateString2(String dateLong, boolean withDay) {
        String date = "";
        // Same splitting and strict checks as formatSeriousDateString, but the output uses dashes;
        // invalid or unparseable input gives "".
        if (stringIsFormat(dateLong)) {
            String d = "";
            if (dateLong.length() > 10) {
                if (dateLong.indexOf(" ") > 0) {
                    String[] a = dateLong.split(" ");
                    d = a[0];
                } else {
                    d = "";
                }
            } else {
                d = dateLong;
            }
            // Dashes are swapped only when no slash appears past the first character, so mixed
            // separators stay and the parse fails, returning "".
            if (d.indexOf("/") <= 0) {
                d = d.replace("-", "/");
            }

            // withDay decides whether the day is kept; false parses and prints year and
            // month only. parse(String) stops at the end of the pattern, so a trailing "/dd" is
            // ignored in that mode.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    withDay ? "yyyy/MM/dd" : "yyyy/MM");
            try {
                sdf.setLenient(false);
                java.util.Date dt = sdf.parse(d);
                date = new SimpleDateFormat(
                        withDay ? "yyyy-MM-dd" : "yyyy-MM").format(dt);
            } catch (Exception e) {
            }

        }

        return date;
    }

    public static void createAllDirs() {
        // Subdirectories are attempted only when the root path ends up as a directory; each of
        // them is then tried on its own, failures are logged inside createDir and their results
        // are not checked here.
        if (createDir(new File(PathConst.rootPath))) {
            createDir(new File(PathConst.databasePath));
            createDir(new File(PathConst.cachePath));
            createDir(new File(PathConst.imageCachePath));
            createDir(new File(PathConst.tempCachePath));
            createDir(new File(PathConst.pdfCachePath));
            createDir(new File(PathConst.jsonCachePath));
            createDir(new File(PathConst.crashCachePath));
            createDir(new File(PathConst.crashHistroyCachePath));
        }
    }

    private static boolean createDir(File file) {
        // Returns whether the path is a directory afterwards. A plain file in its place is
        // deleted, then the root path and the directory are created again before the second check.
        if (!file.exists()) {
            file.mkdirs();// 创建目录
        }

        // 返回是否创建目录成功，如果目录已经存在，返回true
        boolean flag = file.isDirectory();
        if (!flag) {
            // 存在同名文件时删除该文件，并重建根目录和该目录
            if (file.delete()) {
                File rootFile = new File(PathConst.rootPath);
                rootFile.mkdirs();
                file.mkdirs();
            }
            // 重新判断是否创建目录成功，return即可
            flag = file.isDirectory();
            Log.e("创建" + file.toString() + "目录", flag ? "成功" : "失败");

        }
        return flag;
    }

    /**
     * 返回车年份字符串
     *
     * @param year
     * @return
     */
    public static int formatCarYear(String year) {
        // Strips every occurrence of one of the two suffix characters, checking 款 first and 年 only
        // otherwise, then requires the rest to pass isNumeric, so "N款" gives N. Blank or
        // non-numeric text gives 0.
        int result = 0;
        if (stringIsValid(year)) {
            if (year.endsWith("款")) {
                year = year.replace("款", "");
            } else if (year.endsWith("年")) {
                year = year.replace("年", "");
            }
            if (isNumeric(year)) {
                result = Integer.parseInt(year);
            }
        }
        return result;
    }


    public static void sendEmail(Context context) {
        // mailto :后面的内容是发送给谁，这个是系统规定的
        Uri uri = Uri.parse("mailto:app@mail.example");
        // ACTION_SENDTO with a mailto URI restricts the choice to mail apps and fills in the
        // recipient; the subject is fixed and the chooser title asks the user to pick a mail app.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, "优选二手车");
        context.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
    }

    public static void alertDialogCancel(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2, String btnText1, String btnText2) {
        // listener1 is attached to the positive button and listener2 to the neutral one; the
        // platform dismisses the dialog after either click, and a null listener just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(btnText1, listener1);
        builder.setNeutralButton(btnText2, listener2);
        builder.create().show();
    }

    public static void alertDialogCancel(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener1,
                                         DialogInterface.OnClickListener listener2) {
        // Fixed confirm and cancel labels.
        alertDialogCancel(context, title, message, listener1, listener2, "确定", "取消");
    }

    public static int getTime(String user_time) {
        // Parses yyyy-MM-dd in the default time zone and returns whole seconds since the epoch;
        // only the leading date part is read. Parse failure prints the error and returns 0, and
        // the cast to int keeps only the low 32 bits of the second count.
        String re_time;
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        int l = 0;
        try {
            d = sd.parse(user_time);
            long millis = d.getTime();

            re_time = String.valueOf(millis);

            l = (int) (millis / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    public static int getVersion() {
        // Platform API level of the running device.
        return Build.VERSION.SDK_INT;
    }

    public static void hiddenSoftInputMode(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it hides a visible keyboard but can show one
        // that is hidden.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /****
     * 关闭输入法
     *
     * @param et_keyWord
     */
    public static void hideSoftKeyboard(EditText et_keyWord, Context context) {
        // Null arguments do nothing. Hiding uses the field's window token, so a view not attached
        // to a window has no token and nothing is hidden.
        if (et_keyWord == null || context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_keyWord.getWindowToken(), 0); //强制隐藏键盘

    }


    /**
     * 打开输入法
     *
     * @param edit
     * @param context
     */
    public static void showSoftKeyboard(EditText edit, Context context) {
        // Null arguments do nothing. Unlike keyBoard, focus is not requested first, so the field
        // should already be focused and attached for the request to take effect.
        if (edit == null || context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);             //显示键盘

    }


    /**
     * 判断某个界面是否在前台
     *
     * @param context 界面
     * @return true 在前台; false 不在前台
     */
    public static boolean isForeground(Context context) {
        // Compares the context's runtime class name with the top activity of the most recent task,
        // so only an Activity context can match; an Application context always gives false.
        if (context == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (context.getClass().getName().equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String md5(String md5) {
        // Lowercase hex MD5 of the UTF-8 bytes; bytes below 0x10 get a leading zero, so 0x0a
        // prints "0a" and the result is always 32 characters. The two checked exceptions are
        // wrapped in RuntimeException and null input throws NullPointerException.
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] array = md.digest(md5.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer(array.length * 2);
            for (byte anArray : array) {
                int b = anArray & 0xFF;
                if (b < 0x10) sb.append('0');
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * 同步cookies
     *
     * @param context
     * @param host
     * @param account
     */
    public static void synCookies(Context context, String host, Account account) {
        // appUUID is the upper-case MD5 of the merchant ID and phone number joined by "&&". Plain
        // concatenation turns a null into the text "null" there and in the cookies built without
        // Utils.toString, while the fields passed through Utils.toString become empty.
        String appUUID = Utils.md5(account.getPersonMerchantID()
                + "&&" + account.getPhoneNumber()).toUpperCase();

        // createInstance must run before CookieSyncManager.getInstance below, which throws
        // IllegalStateException otherwise. The cookies are set one name=value pair per call for
        // the given host and then flushed with sync().
        CookieSyncManager.createInstance(context);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(host, "personMerchantId=" + Utils.toString(account.getPersonMerchantID()));
        manager.setCookie(host, "UserID=" + Utils.toString(account.getBeldetorPersonMerchantID()));
        manager.setCookie(host, "BusinessCategory=" + account.getBusinessCategory());
        manager.setCookie(host, "GroupId=" + Utils.toString(account.getGroupID()));
        manager.setCookie(host, "userPhone=" + account.getPhoneNumber());
        manager.setCookie(host, "dealerId=" + Utils.toString(account.getBeldetorPersonMerchantID()));
        manager.setCookie(host, "userName=" + account.getUserName());
        manager.setCookie(host, "appUUID=" + appUUID);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * One timestamp is shared by every view passed to preventFastDoubleClick, so a tap on any of them
     * blocks taps on all the others for the cost window.
     */
    private static long lastClickTime;


    public static void preventFastDoubleClick(View object) {
        // Uses a 1500 ms window.
        preventFastDoubleClick(object, 1500);
    }

    /**
     * @param cost 毫秒，与上次点击间隔小于该值的点击不被响应
     */
    public static void preventFastDoubleClick(View object, final int cost) {

        // Replaces any touch listener already on the view. Returning true for ACTION_DOWN consumes
        // the press so no click follows. Example with cost 1500: a press at t=1000 is accepted,
        // one at t=2200 (gap 1200) is blocked without moving the stamp, and one at t=2600 (gap
        // 1600) is accepted. A gap of zero or less, from the same millisecond or a clock moved
        // back, is let through.
        object.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long nowTime = System.currentTimeMillis();
                    if (0 < (nowTime - lastClickTime) && (nowTime - lastClickTime) < cost) {
                        return true;
                    } else {
                        lastClickTime = nowTime;
                    }
                }
                return false;
            }
        });


    }

    /**
     * 设置列表图片尺寸
     *
     * @param activity
     * @param imageView
     */
    public static void setListImageViewLayoutParams(Activity activity, ImageView imageView) {
        // Width is 30 percent of the screen width less 30 pixels, rounded up, and height is that
        // width divided by 1.33, rounded up: a 1080-pixel screen gives 1050 * 0.3 = 315 wide and
        // 315 / 1.33 = 236.8, so 237 high. The view must already have layout params.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = (int) (Math.ceil((dm.widthPixels - 30) * 0.3));
        lp.height = (int) (Math.ceil(lp.width / 1.33));

        imageView.setLayoutParams(lp);
    }

    /**
     * 开始时间add几年
     *
     * @param startData
     * @param year
     * @return
     */
    public static String addYear(String startData, int year) {
        // Calendar.add clamps the day of month, so 29 February plus one year becomes 28 February.
        // Unparseable input makes stingToDate return null, and setTime then throws
        // NullPointerException.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(stingToDate(startData));
        rightNow.add(Calendar.YEAR, year);
        Date date = rightNow.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 字符串转为时间
     *
     * @param time
     * @return
     */
    public static Date stingToDate(String time) {
        // Ten-character text without a dash is read as yyyy/MM/dd, everything else as yyyy-MM-dd;
        // only the leading date part is parsed. A ParseException prints its message and returns
        // null, while null input throws NullPointerException from parse.
        String DATE_FORMAT_NO_HOURS = "yyyy-MM-dd";
        if (time != null && time.length() == 10 && !time.contains("-")) {
            DATE_FORMAT_NO_HOURS = "yyyy/MM/dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NO_HOURS);
        try {
            Date date = sdf.parse(time);
            return date;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public static byte[] getBytesFromFile(File f) {
        // Reads the whole file in 1000-byte chunks into memory. A null file gives null, and any
        // IOException, including a missing file, also gives null; the stream is closed again in
        // finally through safeClose.
        if (f == null) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        } finally {
            safeClose(stream);
        }
        return null;
    }

    /**
     * 去除HTML标签
     *
     * @param htmlStr
     * @return
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed with their contents before the generic tag pass.
        // Otherwise only their tags would go and the code inside would stay as text. &nbsp; is
        // deleted, not turned into a space.
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        // Any run between angle brackets is removed, and &nbsp; is the only entity handled, so
        // others such as &amp; stay as text; null input throws NullPointerException.
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
        String regEx_nbsp = "&nbsp;"; //定义空格

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        Pattern p_nbsp = Pattern.compile(regEx_nbsp, Pattern.CASE_INSENSITIVE);
        Matcher m_nbsp = p_nbsp.matcher(htmlStr);
        htmlStr = m_nbsp.replaceAll("");//过滤

        return htmlStr.trim(); //返回文本字符串
    }

    /**
     * 拆分起止日期并将月日补零
     *
     * @param str 时间
     */
    public static String[] breakUpAaray(String[] str) {
        // Always returns two entries. One element: a lone "," gives two blanks, otherwise the
        // first entry is padded and the second is blank. Two elements: both non-empty are padded;
        // an empty first gives a blank first and a padded second; a non-empty first with an empty
        // second gives two blanks. Empty text runs through addDataZero as a single part and
        // becomes "--", for example ["", ""] gives "" and "--".
        if (str.length == 1) {
            String s = Utils.toString(str[0]).replace("/", "-");
            if (",".equals(s)) {
                String[] aar = new String[2];
                aar[0] = "";
                aar[1] = "";
                return aar;
            } else {
                String[] aar = new String[2];
                aar[0] = addDataZero(s.split("-"));
                aar[1] = "";

                return aar;
            }

        } else if (str.length == 2) {
            String one = Utils.toString(str[0]).replace("/", "-");
            String[] oneArr = one.split("-");

            String last = Utils.toString(str[1]).replace("/", "-");
            String[] lastArr = last.split("-");

            if (stringIsValid(one) && stringIsValid(last)) {
                String[] aar = new String[2];
                aar[0] = addDataZero(oneArr);
                aar[1] = addDataZero(lastArr);

                return aar;
            } else if ("".equals(one)) {
                String[] aar = new String[2];
                aar[0] = "";
                aar[1] = addDataZero(lastArr);

                return aar;
            } else {
                String[] aar = new String[2];
                aar[0] = "";
                aar[1] = "";
                return aar;
            }
        } else {
            String[] aar = new String[2];
            aar[0] = "";
            aar[1] = "";
            return aar;
        }

    }

    /**
     * 月日不足2位补0
     */
    public static String addDataZero(String array[]) {
        // Only a three-part array has its month and day padded, and only when they are one
        // character long: ["y", "1", "5"] gives "y-01-05". Any other length keeps the first part
        // followed by "--"; the first part is never changed.
        String y;
        String h;
        String s = "";
        String s2 = "";
        if (array.length == 3) {
            y = array[1];
            h = array[2];
            if (y.length() == 1) {
                s = "0" + y;
            } else {
                s = y;
            }
            if (h.length() == 1) {
                s2 = "0" + h;
            } else {
                s2 = h;
            }
        }


        return array[0] + "-" + s + "-" + s2;
    }

    public static void KeyBoard(final EditText txtSearchKey, final String text) {

        final InputMethodManager imm = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The match on "open" is exact and case-sensitive; any other text closes. Closing also
        // makes the field unfocusable, so a tap cannot refocus it until it is opened again. Null
        // text throws NullPointerException.
        if (text.equals("open")) {

            txtSearchKey.setFocusable(true);
            txtSearchKey.setFocusableInTouchMode(true);
            txtSearchKey.requestFocus();
            imm.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
        } else {
            txtSearchKey.setFocusable(false);
            txtSearchKey.setFocusableInTouchMode(false);
            txtSearchKey.clearFocus();
            imm.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
        }

    }

    public static void scrollTop(final View scroll) {
        // new Handler() binds to the calling thread's Looper, so the call must come from a thread
        // that has one, normally the main thread. Posting delays the scroll until work already
        // queued, such as pending layout, has run.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, 0);
            }
        });
    }

    /**
     * 转换时间格式为yyyy-MM-dd
     *
     * @param date
     * @return 转换后的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeToString(Date date) {
        // Dash layout with the default time zone; null date throws from format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 转换时间格式为yyyy-MM-dd HH:mm
     *
     * @param date
     * @return 转换后的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMinutesToString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 转换时间格式
     *
     * @param date
     * @param withDay
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeToString(Date date, boolean withDay) {
        // Either year-month-day or year-month, both with dashes.
        SimpleDateFormat sdf = new SimpleDateFormat(withDay ? "yyyy-MM-dd" : "yyyy-MM");
        String time = sdf.format(date);
        return time;
    }

    /**
     * 转换时间格式
     *
     * @param date
     * @return 转换后的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeToString(Date date, @FormatDate int format) {
        // Dash counterpart of formatDateTime's layouts. There is no case for FORMATDATE_YMDHM, so
        // it and any unknown code get the full layout with seconds.
        SimpleDateFormat sdf;
        switch (format) {
            case FORMATDATE_YMD:
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case FORMATDATE_YMDHMS:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case FORMATDATE_MD:
                sdf = new SimpleDateFormat("MM-dd");
                break;
            case FORMATDATE_YM:
                sdf = new SimpleDateFormat("yyyy-MM");
                break;
            default:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
        }
        return sdf.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToString(String fmt, String date) {
        // The input is read as yyyy-MM-dd, only its leading date part is used, and it is rendered
        // in fmt. Blank input and parse failures give an empty string, and an invalid fmt throws
        // IllegalArgumentException.
        String resultDate = "";
        if (stringIsValid(date)) {
            SimpleDateFormat sdf2 = new SimpleDateFormat(fmt);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date cur = format.parse(date);
                resultDate = sdf2.format(cur);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
        return resultDate;
    }

    // 用于共用类 格式：yyyy-MM-dd to "yyyy/MM/dd"
    public static String dateSplit(String strDate) {
        // Keeps the part before the first space and turns dashes into slashes; null gives "" and
        // text without a space is converted whole.
        String result = "";
        if (strDate != null)
            result = strDate.split(" ")[0].replace("-", "/");
        return result;
    }

    // 用于查询类 格试： "yyyy/MM/dd" to yyyy-MM-dd
    public static String dateSplitHome(String strDate) {
        // Reverse of dateSplit: date part before the first space with slashes turned into dashes;
        // null gives "".
        String result = "";
        if (strDate != null)
            result = strDate.split(" ")[0].replace("/", "-");
        return result;

    }

    /**
     * 对字符串进行BASE64编码
     *
     * @param str 要编码的字符串
     * @return 编码后的字符串
     */
    public static String getBase64(String str) {
        // Base64.DEFAULT wraps lines and ends the output with a newline, so callers that need a
        // single line must strip it. Null gives "".
        String result = "";
        if (str != null) {
            try {
                result = new String(Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }
        return result;
    }

    /**
     * 时间转换
     *
     * @param strTime yyyy-MM-dd HH:mm:ss 格式的时间
     * @param format  目标格式
     * @return 执行结果
     */
    public static String getTimeStringToString(String strTime, String format) {
        String result = "";
        // The input must start with a complete yyyy-MM-dd HH:mm:ss value, so date-only text fails
        // and gives ""; blank input also gives "". An invalid target pattern throws
        // IllegalArgumentException.
        if (stringIsValid(strTime)) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format1.parse(strTime);
                SimpleDateFormat format2 = new SimpleDateFormat(format);
                return format2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
        return result;
    }

    /**
     * 设置图片尺寸
     *
     * @param activity
     * @param mImageView
     */
    public static void setMaterialImageViewLayoutParams(Activity activity, ImageView mImageView) {
        // Width is the screen width less 60 pixels and height is that width divided by 1.33,
        // rounded up: a 1080-pixel screen gives 1020 wide and 766.9, so 767 high. The view must
        // already have layout params.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = (int) (Math.ceil((dm.widthPixels - 60)));
        lp.height = (int) (Math.ceil(lp.width / 1.33));

        mImageView.setLayoutParams(lp);
    }

    public static Float stringToFloat(String string) {
        // Null and "" give 0.0f; non-numeric text throws NumberFormatException from
        // Float.parseFloat.
        if (string != null && !"".equals(string)) {
            return Float.parseFloat(string);
        } else {
            return 0.0f;
        }
    }

    /**
     * @param edit
     * @param text
     * Open  打开输入框并弹出输入法
     * close  隐藏输入法并关闭光标
     */
    public static void keyBoard(final EditText edit, final String text) {

        // Same steps as KeyBoard: "open" exactly focuses the field and forces the keyboard up, any
        // other text clears focus, makes the field unfocusable and hides the keyboard.
        final InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (text.equals("open")) {

            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        } else {
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
            edit.clearFocus();
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }

    }

    /**
     * 判断某个应用是否已经安装
     *
     * @param context     上下文参数
     * @param packageName 包名
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        // Installed means getPackageInfo found the package; NameNotFoundException maps to false.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {//没有安装
            return false;
        } else {//已经安装
            return true;
        }
    }

    /**
     * 得到正确的图片URI，支持http，并拼接小图参数
     *
     * @param context
     * @param imagePath
     * @return
     */
    public static String getValidImagePath(Context context, String imagePath) {
        return getValidImagePath(context, imagePath, "");
    }

    /**
     * 得到正确的图片URI，支持http，并拼接小图参数
     *
     * @param context
     * @param imagePath
     * @return
     */
    public static String getValidImagePath(Context context, String imagePath, String spuType) {

        // Relative paths get a host from R.string.image_mobile_path, lowercased, with "/mobile/"
        // swapped for "/pc/" and, for a non-empty spuType, "/car/" swapped for "/" + spuType +
        // "/"; the path itself keeps its case. Paths starting with http in any case are used as
        // they are. A query is always appended: the server mobile params when serverImageTypeUsed
        // is set, else the built-in 480 by 360 resize query.
        String ret = "";

        if (stringIsValid(imagePath)) {

            if (!imagePath.toLowerCase().startsWith("http")) {
                String host = context.getResources()
                        .getString(R.string.image_mobile_path);

                host = host.toLowerCase().replace("/mobile/", "/pc/");

                if (stringIsValid(spuType)) {
                    host = host.toLowerCase().replace("/car/", "/" + spuType + "/");
                }

                ret = host + imagePath;
            } else {
                ret = imagePath;
            }

            ret += Utils.toString(serverImageTypeUsed ? serverImageTypeMobileParams : "?x-oss-process=image/resize,w_480,h_360/quality,q_90");

        }
        return ret;
    }

    /**
     * 得到正确的图片URI，支持http，并按图片类型拼接尺寸参数
     *
     * @param context
     * @param imagePath
     * @return
     */
    public static String getValidImagePath(Context context, String imagePath, @Utils.ImageType int imageType) {
        return getValidImagePath(context, imagePath, "", imageType);
    }

    /**
     * 得到正确的图片URI，支持http，并按图片类型拼接尺寸参数
     *
     * @param context
     * @param imagePath
     * @return
     */
    public static String getValidImagePath(Context context, String imagePath, String spuType, @Utils.ImageType int imageType) {
        // Builds the base URL exactly like the three-argument overload, but appends a query only
        // when the result starts with http. PC and unknown types take the PC params or a 1920 by
        // 1440 resize, mobile a 480 by 360 resize, double mobile 960 by 720 (both mobile types
        // share the server mobile params), avatar always a 200 by 200 resize and original nothing.
        // Blank imagePath gives "".
        String ret = "";

        if (stringIsValid(imagePath)) {

            if (!imagePath.toLowerCase().startsWith("http")) {
                String host = context.getResources()
                        .getString(R.string.image_mobile_path);

                host = host.toLowerCase().replace("/mobile/", "/pc/");

                if (stringIsValid(spuType)) {
                    host = host.toLowerCase().replace("/car/", "/" + spuType + "/");
                }

                ret = host + imagePath;
            } else {
                ret = imagePath;
            }

            if (ret.toLowerCase().startsWith("http")) {
                String param = "";

                switch (imageType) {
                    case IMAGE_TYPE_PC:
                    default:
                        param = serverImageTypeUsed ? serverImageTypePCParams : "?x-oss-process=image/resize,w_1920,h_1440/quality,q_90";
                        break;
                    case IMAGE_TYPE_MOBILE:
                        param = serverImageTypeUsed ? serverImageTypeMobileParams : "?x-oss-process=image/resize,w_480,h_360/quality,q_90";
                        break;
                    case IMAGE_TYPE_DOUBLE_MOBILE:
                        param = serverImageTypeUsed ? serverImageTypeMobileParams : "?x-oss-process=image/resize,w_960,h_720/quality,q_90";
                        break;
                    case IMAGE_TYPE_AVATAR:
                        param = "?x-oss-process=image/resize,w_200,h_200/quality,q_90";
                        break;
                    case IMAGE_TYPE_ORIGINAL:
                        break;
                }
                ret += Utils.toString(param);
            }

        }
        return ret;
    }

    /**
     * 判断是否是日期字符串
     *
     * @param dateString 必须是yyyy-MM-dd的日期格式
     */
    public static boolean isDate(String dateString) {
        // The text is first normalised by formatSeriousDateString2, which returns a yyyy-MM-dd
        // string or "" for anything it rejects. The parse below then fails only on that empty
        // result, so the outcome is true exactly when normalisation succeeded; null gives false.
        dateString = formatSeriousDateString2(dateString);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-mm-dd");
        try {
            formatter.parse(dateString);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 实现微信多张分享
     *
     * @param context 上下文
     * @param files   要分享的图片文件
     */
    public static void shareThirdMultiplePics(Context context, List<File> files) {
        // On platform and target level N or higher, each file is copied into the media store with
        // insertImage to obtain a content URI, since file URIs passed to another app are refused
        // there; older setups share plain file URIs. A file that cannot be found is skipped and
        // the rest are still sent. The intent names a fixed external component by package and
        // class, is wrapped in a chooser, and ActivityNotFoundException turns into a toast.
        try{
            Intent shareIntent = new Intent();
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (File file : files){
                try {
                    if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String path = file.getAbsolutePath();
                        path = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
                        Uri imageContentUri = Uri.parse(path);
                        imageUris.add(imageContentUri);
                    } else {
                        imageUris.add(Uri.fromFile(file));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            shareIntent.setType("image/*");
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            context.startActivity(Intent.createChooser(shareIntent, "微信分享"));
        }catch (ActivityNotFoundException e){
            toast(context, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * 清理SharedPreferences的文件
     */
    public static void cleanSharedPreference(Context context) {
        // Builds the conventional app data path to the shared_prefs folder and deletes it with
        // FileUtils.deleteDir; SharedPreferences objects already loaded in this process keep their
        // in-memory values.
        String path = "/data/data/" + context.getPackageName() + "/shared_prefs";
        File remove = new File(path);
        FileUtils.deleteDir(remove);
    }

    /**
     * 统一关闭ProgressDialog的方法
     */
    public static void dismissProgressDialog(Context atyContext, ProgressDialog proDialog) {
        // Only an Activity that is neither finishing nor destroyed has its showing dialog
        // dismissed, which avoids dismissing a dialog whose window is gone. For any other context
        // the dialog is left as it is.
        if (atyContext instanceof Activity) {
            Activity activity = (Activity) atyContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            }
        }
    }


    /**
     * 对Url进行编码
     */
    public static String encodeURI(String url) {
        // Besides letters, digits and the characters Uri.encode always keeps, the listed URL
        // punctuation stays as is, and keeping '%' leaves already-escaped sequences untouched.
        // Spaces become %20, '#' becomes %23, '+' becomes %2B and non-ASCII text is
        // percent-escaped as UTF-8.
        return Uri.encode(url, ":/-![].,%?&=");
    }

    /**
     * 判断是否支持弹框<dialog>形式的fragment
     */
    public static boolean isSupportPopup() {
        // Always true, so callers always take the dialog-style fragment path.
        return true;
    }
}
