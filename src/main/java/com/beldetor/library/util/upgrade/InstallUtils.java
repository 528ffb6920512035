/*
 * Downloads an APK over OkHttp on a worker thread, reporting to a DownloadCallBack, and separately
 * checks or asks for the install-unknown-apps permission and opens the system installer. A static
 * isDownloading flag, shared by every instance, is set when a download starts and cleared by the
 * success, failure and cancel paths. The permission page is opened through a headless
 * ResultFragment that starts it on onStart and, when the user returns, removes itself and checks
 * the permission again. Each download uses its own instance from with(activity), filled by the
 * setters before startDownload.
 */
package com.beldetor.library.util.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.library.util.FileProviderUtils;
import com.beldetor.library.util.upgrade.download.AbsFileProgressCallback;
import com.beldetor.library.util.upgrade.utils.ActForResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK with progress, checks the permission to install apps from unknown sources and
 * hands the APK to the system installer. Build a download with
 * with(activity).setApkUrl(..).setApkPath(..).setCallBack(..).startDownload().
 */
public class InstallUtils {
    /**
     * Request code given to startActivityForResult; the result callback receives it but the
     * permission recheck ignores it.
     */
    private static final int REQUEST_INSTALL_SETTING = 10086;
    /**
     * Set on the calling thread and cleared in callbacks run on the main thread; volatile makes
     * each write visible to readers on other threads.
     */
    private static volatile boolean isDownloading = false;
    /**
     * Download results are posted through this, so every DownloadCallBack method except onStart
     * runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancel();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    private InstallUtils(Activity activity) {
        this.activity = activity;
    }

    public static InstallUtils with(Activity activity) {
        return new InstallUtils(activity);
    }

    public static boolean isDownloading() {
        return isDownloading;
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Where the APK is saved; by default update.apk in the app's external cache. */
    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Downloads in the background; the callback is told on the main thread. */
    public void startDownload() {
        if (apkPath == null) {
            apkPath = new File(activity.getExternalCacheDir(), "update.apk").getAbsolutePath();
        }
        // Copies taken now, so later setter calls do not change a download already running.
        final String url = apkUrl;
        final String path = apkPath;
        final AbsFileProgressCallback progress = new AbsFileProgressCallback() {
            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onProgress(long totalLength, long current, boolean resume) {
                if (callBack != null) callBack.onLoading(totalLength, current);
            }

            @Override
            public void onSuccess(String filePath) {
                // Each end path clears the flag before telling the caller, so the callback may
                // start a new download.
                isDownloading = false;
                if (callBack != null) callBack.onComplete(filePath);
            }

            @Override
            public void onFailed(String e) {
                isDownloading = false;
                if (callBack != null) callBack.onFail(new Exception(e));
            }

            @Override
            public void onCancel() {
                isDownloading = false;
                if (callBack != null) callBack.cancel();
            }
        };
        // The flag is set and onStart called on the caller's thread before the worker starts, so
        // isDownloading is already true when startDownload returns.
        isDownloading = true;
        progress.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, path, progress);
            }
        }, "InstallUtils-download").start();
    }

    private static void download(String url, final String path, final AbsFileProgressCallback progress) {
        // 30 s limits for connecting and for each read wait; there is no limit for the whole file.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
        File file = new File(path);
        try {
            // A missing URL takes the failure path like any I/O error.
            if (url == null) {
                throw new IOException("no download url");
            }
            Response response = client.newCall(new Request.Builder().get().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("download failed: HTTP " + response.code());
            }
            // -1 when the server sends no length; see the percent logic below.
            final long total = response.body().contentLength();
            file.getParentFile().mkdirs();
            InputStream in = response.body().byteStream();
            OutputStream out;
            // If the file cannot be opened, the response is closed before rethrowing, as the
            // finally below does not cover this step.
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                response.close();
                throw e;
            }
            byte[] buffer = new byte[8192];
            long current = 0;
            int lastPercent = -1;
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // Reports only when the whole percent changes, about 101 times at most: for
                    // 819200 bytes each full 8192-byte read is one percent. With no known length
                    // every read is reported, with total sent as the bytes so far.
                    int percent = total > 0 ? (int) (current * 100 / total) : -1;
                    if (total <= 0 || percent != lastPercent) {
                        lastPercent = percent;
                        final long done = current;
                        mainHandler.post(() -> progress.onProgress(total > 0 ? total : done, done, false));
                    }
                }
            } finally {
                out.close();
                response.close();
            }
            // Posted after the stream and file are closed, so the file is complete when onComplete
            // runs.
            mainHandler.post(() -> progress.onSuccess(path));
        } catch (final Exception e) {
            // Any failure, a non-2xx reply included, deletes whatever file is at the path.
            file.delete();
            // String.valueOf turns a null message into the text "null".
            mainHandler.post(() -> progress.onFailed(String.valueOf(e.getMessage())));
        }
    }

    /** Granted when the app may install packages (always before Android 8). */
    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        if (hasInstallPermission(activity)) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }

    private static boolean hasInstallPermission(Activity activity) {
        // Before Android 8 there is no per-app permission for this, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the system page for installing unknown apps; the answer comes once the user is back. */
    public static void openInstallPermissionSetting(final Activity activity, final InstallPermissionCallBack callBack) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        // Without a FragmentActivity the settings page is opened with no result, and the callback
        // is never called.
        if (!(activity instanceof FragmentActivity)) {
            activity.startActivity(intent);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        // Rechecks the permission on return, whatever the result code or data.
        fragment.callback = (requestCode, data) -> checkInstallPermission(activity, callBack);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "InstallUtils").commitAllowingStateLoss();
    }

    /** Hands the APK to the system installer. */
    public static void installAPK(Activity activity, String filePath, InstallCallBack callBack) {
        try {
            File apkFile = new File(filePath);
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProviderUtils.getUriForFile(activity, apkFile) : Uri.fromFile(apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK starts the installer in its own task; GRANT_READ lets it read the content
            // Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // Success means the installer screen was started, not that the app was installed.
            if (callBack != null) callBack.onSuccess();
        } catch (Exception e) {
            if (callBack != null) callBack.onFail(e);
        }
    }

    /** Starts an intent for a result and hands the result on. */
    public static class ResultFragment extends Fragment {
        Intent intent;
        ActForResultCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (intent != null) {
                startActivityForResult(intent, REQUEST_INSTALL_SETTING);
                // Cleared so that a later onStart, such as the one on returning from settings,
                // does not open the page again.
                intent = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Removes itself before calling back, so a repeated permission request adds a fresh
            // fragment.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) callback.onActivityResult(requestCode, data);
        }
    }
}
