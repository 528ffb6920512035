// Stand-in for io.dcloud.feature.sdk.DCUniMPSDK of the DCloud uni-MP SDK: the host side of the uni-MP runtime.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPActivity;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

/**
 * Mini programs live under files/apps/<appid>/www, released there from their wgt (a zip with manifest.json at
 * its root), or copied there from the app's assets/apps/<appid>/www when one is bundled and none was released.
 * Opening one starts DCUniMPActivity, where it runs with the modules registered through WXSDKEngine.
 */
public class DCUniMPSDK {
    private static final DCUniMPSDK instance = new DCUniMPSDK();

    private Context context;
    private DCSDKInitConfig config;
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    /**
     * Stand-in only: the runtime as a new process finds it (nothing initialised, open or called back), for runs
     * that start the app more than once in one JVM.
     */
    public static void restart() {
        instance.context = null;
        instance.config = null;
        instance.closeCallBack = null;
        instance.eventCallBack = null;
        UniMPInstance.forget();
    }

    public boolean isInitialize() {
        return context != null;
    }

    public void initialize(Context context, DCSDKInitConfig config, final IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        new File(this.context.getFilesDir(), "apps").mkdirs();
        main(() -> {
            if (callback != null) callback.onInitFinished(true);
        });
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        this.closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        this.eventCallBack = callBack;
    }

    public boolean isExistsApp(String appid) {
        return context != null && new File(runPath(appid), "manifest.json").isFile();
    }

    /** Unzips the wgt into the app's run path, replacing what was there; answers on the main thread. */
    public void releaseWgtToRunPath(String appid, UniMPReleaseConfiguration configuration, final IUniMPReleaseCallBack callBack) {
        int code;
        Object data;
        try {
            if (context == null) throw new IOException("not initialize");
            File wgt = new File(configuration.wgtPath);
            File www = runPath(appid);
            File staging = new File(www.getParentFile(), "www.release");
            delete(staging);
            unzip(wgt, staging);
            if (!new File(staging, "manifest.json").isFile()) {
                delete(staging);
                throw new IOException("no manifest.json in " + wgt.getName());
            }
            delete(www);
            if (!staging.renameTo(www)) throw new IOException("cannot move into " + www);
            code = 1;
            data = www.getAbsolutePath();
        } catch (Exception e) {
            code = -1;
            data = e.getMessage();
        }
        final int resultCode = code;
        final Object resultData = data;
        main(() -> {
            if (callBack != null) callBack.onCallBack(resultCode, resultData);
        });
    }

    /** Starts the mini program's activity; the mini program shows there once it is created. */
    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        if (this.context == null) throw new Exception("uni-MP SDK not initialize");
        if (!isExistsApp(appid)) copyAssets("apps/" + appid + "/www", runPath(appid));
        if (!isExistsApp(appid)) throw new Exception("mini program " + appid + " not exists");
        UniMPInstance running = UniMPInstance.current();
        if (running != null) running.close();
        UniMPInstance uniMP = UniMPInstance.open(appid, runPath(appid), configuration,
                config == null || config.capsule);
        context.startActivity(new Intent(context, DCUniMPActivity.class)
                .putExtra("appid", appid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return uniMP;
    }

    /** The mini program closed: the close callback hears it. */
    void onClosed(String appid) {
        if (closeCallBack != null) closeCallBack.onClose(appid);
    }

    /** An event the mini program sends: the event callback hears it. */
    void onEvent(String appid, String event, Object data, io.dcloud.feature.unimp.DCUniMPJSCallback callback) {
        if (eventCallBack != null) eventCallBack.onUniMPEventReceive(appid, event, data, callback);
    }

    File runPath(String appid) {
        return new File(new File(new File(context.getFilesDir(), "apps"), appid), "www");
    }

    /** Copies the asset folder (absent: nothing) into the folder. */
    private void copyAssets(String path, File into) throws IOException {
        String[] names = context.getAssets().list(path);
        if (names == null || names.length == 0) {
            try (InputStream in = context.getAssets().open(path); OutputStream os = new FileOutputStream(into)) {
                in.transferTo(os);
            } catch (FileNotFoundException absent) {
                // neither a folder nor a file: nothing bundled
            }
            return;
        }
        into.mkdirs();
        for (String name : names) copyAssets(path + "/" + name, new File(into, name));
    }

    private static void unzip(File zip, File into) throws IOException {
        String root = into.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(into, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
