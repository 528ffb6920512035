/*
 * Catches exceptions that no thread handled, writes a crash report and then ends the process. init
 * stores the context and app type, keeps the previous default handler and installs this singleton
 * in its place, so it must run before any crash. On a crash, uncaughtException calls
 * handleException, which gathers version and device fields into the shared infos map.
 * saveCrashInfo then joins them with a timestamp and the stack trace into one text, passes it to
 * DingUtils.post and appends it to a file named after the app type. Control then goes to the
 * previous handler, or the process is killed.
 */
package com.beldetor.library.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.StringDef;

import com.beldetor.library.constant.PathConst;
import com.beldetor.library.util.DingUtils;
import com.beldetor.library.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * A source-only string constraint, so lint flags appType arguments other than the two
     * constants. Nothing checks the value at run time.
     */
    @StringDef({APP_TYPE, APP_TYPE_SAAS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType{}

    public static final String TAG = "CrashHandler";
    // 项目类型
    public static final String APP_TYPE = "GROUP";
    // 项目类型
    public static final String APP_TYPE_SAAS = "SAAS";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    private Context mContext;
    // 用来存储设备信息和异常信息
    private Map<String, String> infos = new LinkedHashMap<>();
    // 用于格式化日期
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ApplicationInfo applicationInfo = null;
    // 项目类型
    private @AppType String appType;


    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {

    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     * @param appType 项目类型
     */
    public void init(Context context, @AppType String appType) {
        // Call this once at startup. The previous default handler is read before this one is
        // installed, so uncaughtException can pass crashes on to it afterwards.
        mContext = context;
        this.appType = appType;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        applicationInfo = mContext.getApplicationInfo();
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so with a prior handler a null
        // goes straight to that handler. Every other case waits a second and then delegates or
        // kills the process, and a report is written only for a non-null throwable.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000); // 让程序继续运行1秒再退出
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }

            // 退出程序
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                // With no previous handler the process is ended directly, with killProcess first
                // and System.exit(1) after it.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    /**
     * 自定义错误处理
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 收集设备参数信息
        ex.printStackTrace();
        // infos lives across calls, so each run overwrites the same keys, and LinkedHashMap keeps
        // their first insertion order for the report.
        collectDeviceInfo(mContext);
        // 保存日志文件
        saveCrashInfo(ex);

        return true;
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", getUsefulString("版本名称", versionName));
                infos.put("versionCode", getUsefulString("版本号", versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        try {
            // Build's fields are static, so get(null) reads them. Only the five names below are
            // stored, each labelled by getUsefulString. A null field value would throw inside
            // toString, and the catch below would end the loop early.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String field_Name = field.getName();
                if ("MANUFACTURER".equals(field_Name)) {
                    infos.put(field.getName(),
                            getUsefulString("设备厂家", field.get(null).toString()));
                } else if ("BRAND".equals(field_Name)) {
                    infos.put(field.getName(),
                            getUsefulString("设备品牌", field.get(null).toString()));
                } else if ("DEVICE".equals(field_Name)) {
                    infos.put(field.getName(),
                            getUsefulString("设备型号", field.get(null).toString()));
                } else if ("BOARD".equals(field_Name)) {
                    infos.put(field.getName(),
                            getUsefulString("CPU型号", field.get(null).toString()));
                } else if ("HARDWARE".equals(field_Name)) {
                    infos.put(field.getName(),
                            getUsefulString("硬件生产商", field.get(null).toString()));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured when collect crash info", e);
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 日志文件名称，失败时为null
     */
    private String saveCrashInfo(Throwable ex) {
        // Three leading newlines separate this report from earlier ones appended to the same file.
        StringBuffer sb = new StringBuffer("\n\n\n");
        sb.append("=========================== "
                + "程序异常时间 "
                + formatter.format(new Date()) + "======================");
        // Only values are written, because each value already holds its label and a colon. An
        // empty value leaves a blank line.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            sb.append("\n" + entry.getValue());
        }
        sb.append("\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        sb.append(writer.toString());
        // DingUtils.post gets the report before any file work, so this call happens even when
        // storage is unmounted or the write fails.
        DingUtils.post(sb.toString());

        try {
            // The name depends only on appType, so "SAAS" gives "crash-saas.txt" and every crash
            // appends to one file. A null appType throws here, and the catch returns null.
            String fileName = createFileName(appType);
            // When external storage is not mounted nothing is written, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File crashDir = new File(PathConst.crashCachePath);
                if (!crashDir.exists()) {
                    crashDir.mkdirs();
                }
                // Directory and name are joined by plain concatenation, so crashCachePath has to
                // end with a separator. The true argument opens the file for appending.
                FileOutputStream fos = new FileOutputStream(PathConst.crashCachePath + fileName, true);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    // Closing in finally releases the stream even when the write throws. That
                    // error then reaches the catch, and null is returned.
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * 获取有用的field值
     *
     * @param field
     * @param value
     * @return
     */
    private String getUsefulString(String field, String value) {
        // A null or empty value gives an empty string instead of a bare label and colon.
        if (Utils.stringIsValid(value)) {
            return (field +":"+ value);
        }
        return "";
    }

    /**
     * 创建日志文件名称
     *
     * @param appName
     * @return
     */
    public static String createFileName(@CrashHandler.AppType String appName) {
        // toLowerCase uses the default locale, so "GROUP" gives "crash-group.txt".
        return ("crash-" + appName.toLowerCase()) + ".txt";
    }

    /**
     * @param metaKey     AnroidManifest中meta-data标签中的name值
     * @return
     */
    public static boolean getMetaDataByName(Context context, String metaKey) {
        // Returns the boolean meta-data value for metaKey. A missing bundle, a missing key or a
        // failed package lookup all give false.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.containsKey(metaKey)) {
                return bundle.getBoolean(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
