/*
 * Checks a remote service for a newer build of the running app, offers it in a dialog, downloads
 * the APK and hands it to the installer. One process-wide instance holds a weak reference to the
 * current Activity, which setActivity must set before checkVersionOfBeldetor is called, and each
 * UI step first asks hasRunningOfActivity whether that Activity can still show dialogs. Download
 * events from InstallUtils reach downloadCallBack, which forwards them either to a caller-supplied
 * callback or, when none is set, to a main-looper Handler that drives a progress dialog through
 * message codes 1 to 4. A completed file then passes the unknown-sources permission check before
 * installApk runs.
 */
package com.beldetor.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.beldetor.library.R;
import com.beldetor.library.db.CWAppUpdateRequest;
import com.beldetor.library.entity.CWAppUpdateInfo;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.ServiceUtils;
import com.beldetor.library.service.common.ToolsService;
import com.beldetor.library.util.upgrade.InstallUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * APP升级版本检测
 */
public class UpgradeVersionUtils {
    private static final String TAG = "InstallUtils";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UpgradeVersionUtils instance = null;
    private final int HTTP_TIME_OUT = 20 * 1000;
    private final int TO_UNKNOWN_APP_SOURCES = 11;
    //fir的api_token
    private final String FIR_API_TOKEN = "YOUR_FIR_API_TOKEN";
    //蒲公英的api_token
    private final String PGYER_API_TOKEN = "";
    /**
     * Weak so the singleton does not keep a finished Activity alive; it stays null until
     * setActivity runs, and hasRunningOfActivity treats null as having no Activity.
     */
    private WeakReference<Activity> activity = null;
    private ToolsService toolsService;
    /**
     * Overwritten on every check; when true, hasRunningOfActivity always reports true and an
     * available update goes to the caller's callback instead of the built-in dialog.
     */
    private boolean isUNiApp;
    /**
     * Static flag that makes checkVersion skip the update dialog once a download has completed. It
     * is cleared when a new download starts, when the downloaded file is missing, or when
     * installation fails.
     */
    private static boolean isInstalling;
    private AlertDialog alertDialog;
    private AlertDialog openInstallSettingDialog;
    private File apkFile;
    private ProgressDialog progressDialog;
    /**
     * When set, every download event goes to this callback and the built-in progress dialog is not
     * used.
     */
    private InstallUtils.DownloadCallBack customDownloadCallBack;

    /**
     * Bound to the main looper so the dialog work runs on the main thread whichever thread posts
     * the message. Codes: 1 start, 2 failure, 3 progress with the percentage in arg1, 4 finished.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://下载开始
                    // The dialog is built once and reused; a later start only resets its progress
                    // to 0 before showing it again.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity.get());
                        progressDialog.setMessage("正在下载 请稍后...\n(请保持在当前下载界面，以免失败。)");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    break;
                case 2://下载失败
                    if (hasRunningOfActivity()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Utils.alert(activity.get(), "下载失败，请关闭APP重试！");
                    }
                    break;
                case 3://下载中
                    try {
                        // Progress is applied only while the dialog is showing, so updates
                        // arriving after a failure or completion dismissal are dropped.
                        if (hasRunningOfActivity() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setProgress(msg.arg1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://下载完成
                    try {
                        if (hasRunningOfActivity() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private UpgradeVersionUtils() {
    }

    /**
     * The unsynchronized read avoids locking after the first call, and the second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static UpgradeVersionUtils getInstance() {
        if (instance == null) {
            synchronized (UpgradeVersionUtils.class) {
                if (instance == null) {
                    instance = new UpgradeVersionUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Returns this so the call can be chained, e.g.
     * getInstance().setActivity(this).checkVersionOfBeldetor(true).
     */
    public UpgradeVersionUtils setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        return this;
    }

    public UpgradeVersionUtils setCustomDownloadCallBack(InstallUtils.DownloadCallBack customDownloadCallBack) {
        this.customDownloadCallBack = customDownloadCallBack;
        return this;
    }

    /**
     * 释放所有引用
     */
    public void release() {
        // Each dialog is dismissed in its own try, so a null or detached dialog only prints a
        // stack trace and the remaining dialogs are still handled; a field is set to null only
        // after its dismiss succeeds. The service is dropped so the next check builds a new one.
        toolsService = null;
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            openInstallSettingDialog.dismiss();
            openInstallSettingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            alertDialog.dismiss();
            alertDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本更新信息
     */
    public void checkVersionOfBeldetor(final boolean toShowMessage) {
        // Passes isUNiApp as false, so the update goes to the built-in dialog and the null
        // callback is never invoked.
        checkVersionOfBeldetor(toShowMessage, false, null);
    }

    /**
     * 获取版本更新信息
     */
    public void checkVersionOfBeldetor(final boolean toShowMessage,
                                      boolean isUNiApp, final BussinessCallBack<CWAppUpdateInfo> callBack) {
        // Stored before the running check because hasRunningOfActivity reads it; with true that
        // check passes even when no Activity is alive.
        this.isUNiApp = isUNiApp;
        try {
            if (!hasRunningOfActivity()) {
                return;
            }
            //使用应用商城，且未到指定时间时不检测
            try {
                // Skips the check only when the use_app_store string is "1" and the current time
                // is before app_store_date, parsed as yyyy-MM-dd HH:mm:ss in the device time zone.
                // If either string is missing or does not parse, the exception is swallowed and
                // the check goes ahead.
                boolean useAppStore = activity.get().getString(R.string.use_app_store).equals("1");
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = format.parse(activity.get().getString(R.string.app_store_date));
                long dateTime = date.getTime();
                if (useAppStore && currentTime < dateTime) {
                    return;
                }
            } catch (Exception e) {
            }

            // The installed package's version code and name are sent as the current build and
            // version; the server's isUpdate answer decides whether they are outdated.
            ApplicationInfo appInfo = activity.get().getPackageManager()
                    .getApplicationInfo(activity.get().getPackageName(),
                            PackageManager.GET_META_DATA);
            PackageInfo info = activity.get().getPackageManager().getPackageInfo(activity.get().getPackageName(), 0);
            CWAppUpdateRequest request = new CWAppUpdateRequest();
            request.setBuild(Utils.toString(Integer.valueOf(info.versionCode)));
            request.setFir_type("android");
            request.setFir_packageName(appInfo.packageName);
            request.setVersion(info.versionName);
            request.setPgyer_app_key(PGYER_API_TOKEN);
            // Created lazily and reused across checks until release clears it.
            if (toolsService == null) {
                toolsService = ServiceUtils.getService(activity.get(), ToolsService.class);
            }
            toolsService.getAppIsUpdate(request, new BussinessCallBack<CWAppUpdateInfo>() {
                @Override
                public void onBussinessException(int code, String message) {
                    // Server errors are shown only when toShowMessage is true, so checks started
                    // without it stay silent.
                    if (hasRunningOfActivity() && toShowMessage) {
                        Utils.alert(activity.get(), message);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<CWAppUpdateInfo> info) {
                    if (!hasRunningOfActivity()) {
                        return;
                    }
                    // A missing response or result is reported as a failed check, not as being up
                    // to date.
                    if (info == null || info.result == null) {
                        if (toShowMessage) {
                            Utils.alert(activity.get(), "检测更新失败!");
                        }
                        return;
                    }
                    // Only isUpdate equal to 1 means an update; any other value takes the
                    // up-to-date branch. A nonzero isForcedUpdate counts as forced.
                    if (info.result.getIsUpdate() == 1) {
                        if (isUNiApp) {
                            // In isUNiApp mode the raw response goes straight to the caller, so
                            // callers using that mode must pass a non-null callBack.
                            callBack.onSuccess(info);
                        } else {
                            checkVersion(Utils.toString(info.result.getVersion()),
                                    Utils.toNumeric(info.result.getBuild()),
                                    info.result.getIsForcedUpdate() == 0 ? false : true,
                                    Utils.toString(info.result.getChangeLog()),
                                    Utils.toString(info.result.getDownLoadUrl()));
                        }
                    } else {
                        if (toShowMessage) {
                            Utils.alert(activity.get(), "已经是最新版本!");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测版本升级
     *
     * @param version     版本名称
     * @param build       版本号
     * @param isForced    是否强制更新
     * @param changeLog   更新日志
     * @param downloadUrl 下载地址
     */
    private void checkVersion(String version, int build, boolean isForced, String changeLog, final String downloadUrl) {
        if (!hasRunningOfActivity()) {
            return;
        }
        String updateMsg = "";
        // E.g. version 1.2.0 and build 12 give the first line "更新版本：1.2.0(12)"; the change log is
        // appended only when Utils.stringIsValid accepts it.
        updateMsg = "更新版本：" + version + "(" + build + ")\n";
        if (Utils.stringIsValid(changeLog)) {
            updateMsg += "更新日志：\n" + changeLog;
        }
        try {
            // Any earlier update dialog is closed first, so repeated checks never stack dialogs.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This guard runs after the old dialog is closed, so while a download is running or after
        // one has completed no update dialog stays on screen.
        if (InstallUtils.isDownloading() || isInstalling) {
            return;
        }
        // For a forced update the left button gets no label and the flag is passed to
        // Utils.forceAlert; the middle button starts the download and the right one does nothing.
        alertDialog = Utils.forceAlert(activity.get(), isForced,
                "有新版本更新啦！",
                updateMsg, isForced ? null : "忽略", "直接下载", null, new Utils.AlertFullCallback2() {
                    @Override
                    public void leftAlert(AlertDialog alert) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void middleAlert(AlertDialog alert) {
                        // Starts the download with the URL taken from the server response that
                        // produced this dialog.
                        downloadApk2(downloadUrl);
                    }

                    @Override
                    public void rightAlert(AlertDialog alert) {
                    }
                });
    }

    /**
     * 下载新版本并安装
     */
    public void downloadApk2(String downloadUrl) {
        if (!hasRunningOfActivity()) {
            return;
        }
        // A new download clears the flag left by an earlier completed download, so a retry is not
        // blocked by checkVersion.
        isInstalling = false;
        //下载地址
        String apkUrl = downloadUrl;
        //下载路径
        String storeDir = activity.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        //设置文件名
        String fileName = System.currentTimeMillis() + ".apk";
        //保存路径
        final String apkPath = storeDir + "/" + fileName;

        // The APK is saved in the app's external Downloads directory under the current time in
        // milliseconds plus ".apk", so each download gets a new file; progress comes back through
        // downloadCallBack.
        InstallUtils.with(activity.get())
                //必须-下载地址
                .setApkUrl(apkUrl)
                //非必须-下载保存的文件的完整路径+文件名
                .setApkPath(apkPath)
                //非必须-下载回调
                .setCallBack(downloadCallBack)
                //开始下载
                .startDownload();
    }

    //下载监听回调
    private InstallUtils.DownloadCallBack downloadCallBack = new InstallUtils.DownloadCallBack() {
        // Each event goes either to customDownloadCallBack or to the handler as a message code,
        // never to both.
        @Override
        public void onStart() {
            Log.i(TAG, "InstallUtils---onStart");
            if (customDownloadCallBack != null) {
                customDownloadCallBack.onStart();
            } else {
                handler.sendEmptyMessage(1);
            }
        }

        /**
         * 下载完成
         * @param path apk路径
         */
        @Override
        public void onComplete(final String path) {
            Log.i(TAG, "InstallUtils---onComplete:" + path);
            // The path is checked on disk before installing; a missing file clears isInstalling
            // and is reported as a failure, passing a null exception to a custom callback.
            apkFile = new File(path);
            if (apkFile == null || !apkFile.exists()) {
                isInstalling = false;
                if (customDownloadCallBack != null) {
                    customDownloadCallBack.onFail(null);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                if (customDownloadCallBack != null) {
                    customDownloadCallBack.onComplete(path);
                } else {
                    handler.sendEmptyMessage(4);
                }
                // Set after completion is reported, so checkVersion will not offer the update
                // again from this point on.
                isInstalling = true;
                //先判断是否有安装未知来源应用的权限
                InstallUtils.checkInstallPermission(activity.get(), new InstallUtils.InstallPermissionCallBack() {
                    // The permission check answers with onGranted, which installs at once, or
                    // onDenied, which asks the user to open the settings screen.
                    @Override
                    public void onGranted() {
                        //有权限，开始安装应用程序
                        installApk(path);
                    }

                    @Override
                    public void onDenied() {
                        try {
                            // Any earlier permission prompt is closed first so only one is on
                            // screen.
                            if (openInstallSettingDialog != null) {
                                openInstallSettingDialog.dismiss();
                                openInstallSettingDialog = null;
                            }
                        } catch (Exception e) {
                        }
                        //没有权限，提示跳转到设置界面。
                        if (hasRunningOfActivity()) {
                            // The prompt cannot be cancelled, so the user has to use the settings
                            // button; path stays captured for the later install.
                            openInstallSettingDialog = new AlertDialog.Builder(activity.get())
                                    .setTitle("温馨提示")
                                    .setMessage("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                                    .setCancelable(false)
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            InstallUtils.openInstallPermissionSetting(activity.get(), new InstallUtils.InstallPermissionCallBack() {
                                                @Override
                                                public void onGranted() {
                                                    //有权限，开始安装应用程序
                                                    installApk(path);
                                                }

                                                @Override
                                                public void onDenied() {
                                                    // If permission is still refused after returning
                                                    // from settings, the same prompt is shown again, so
                                                    // the user stays on it until permission is granted.
                                                    try {
                                                        if (openInstallSettingDialog != null) {
                                                            openInstallSettingDialog.show();
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                        }
                                    })
                                    .create();
                            openInstallSettingDialog.show();
                        }
                    }
                });
            }
        }

        /**
         * @param total   总大小
         * @param current 当前的下载位置
         */
        @Override
        public void onLoading(long total, long current) {
            Log.i(TAG, "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
            if (customDownloadCallBack != null) {
                customDownloadCallBack.onLoading(total, current);
            } else {
                try {
                    // Percentage of bytes received, e.g. current 512000 of total 2048000 gives 25.
                    // With total 0 the long division throws ArithmeticException, which is caught,
                    // so no progress message is sent.
                    int percentage = (int) (current * 100 / total);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = percentage;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 下载异常信息
         * @param e exception
         */
        @Override
        public void onFail(Exception e) {
            Log.i(TAG, "InstallUtils---onFail:" + e.getMessage());
            if (customDownloadCallBack != null) {
                customDownloadCallBack.onFail(e);
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void cancel() {
            // A cancelled download reaches the user the same way as a failure, through message 2.
            Log.i(TAG, "InstallUtils---cancle");
            if (customDownloadCallBack != null) {
                customDownloadCallBack.cancel();
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * 安装应用
     *
     * @param installApkPath apk路径
     */
    private void installApk(String installApkPath) {
        // Nothing happens when the Activity is gone; on install failure isInstalling is cleared so
        // a later check can offer the update again.
        if (hasRunningOfActivity()) {
            InstallUtils.installAPK(activity.get(), installApkPath, new InstallUtils.InstallCallBack() {
                @Override
                public void onSuccess() {
                    Toast.makeText(activity.get(), "正在安装程序", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(Exception e) {
                    isInstalling = false;
                    if (hasRunningOfActivity()) {
                        Toast.makeText(activity.get(), "安装失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    //检验运行中的Activity
    private boolean hasRunningOfActivity() {
        // In isUNiApp mode the Activity is not checked at all, so callers in that mode must still
        // have set a live Activity before any step calls activity.get().
        if (isUNiApp) {
            return true;
        }
        // A finishing or destroyed Activity cannot host dialogs, so callers skip their UI work
        // when this returns false.
        return activity != null && activity.get() != null && !activity.get().isFinishing()
                && !activity.get().isDestroyed();
    }
}
