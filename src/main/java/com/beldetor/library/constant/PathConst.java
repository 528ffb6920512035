/*
 * Builds the directory path strings the app uses, all rooted at a "beldetor" folder inside the
 * app's external files directory. The static fields are first computed when the class loads.
 * initRootPath recomputes most of them from the same root. Each child path is built by
 * concatenating onto its parent, so a parent must be set before its children. Only strings are
 * produced here; no directories are created.
 */
package com.beldetor.library.constant;

import android.content.Context;

import com.beldetor.library.base.BaseApp;
import com.beldetor.library.util.DeviceUtils;
import com.beldetor.library.util.Utils;

public class PathConst {
    // 应用存放根目录
    public static String rootHtmlPath = getBeldetorPath();
    /**
     * Static initializers run in textual order, so rootPath is set before the derived paths below
     * concatenate onto it.
     */
    public static String rootPath = getBeldetorPath();
    public static String rootPathBeldetor = getBeldetorPath();

    //数据库
    public static String databasePath = rootPath + "/database";
    //本地网页
    public static String htmlZipPath = rootPath + "/zip/";
    public static String htmlPath = rootPath + "/html/";
    // 缓存目录
    public static String cachePath = rootPath + "/cache";
    // 缓存-消息目录
    public static String imCachePath = cachePath + "/im";
    //缓存-图片目录
    public static String imageCachePath = cachePath + "/image";
    //缓存-临时目录
    public static String tempCachePath = cachePath + "/temp";
    //缓存-pdf目录
    public static String pdfCachePath = tempCachePath + "/pdf";
    //缓存-解析后缓存数据
    public static String jsonCachePath = tempCachePath + "/response";
    //缓存-异常捕捉
    public static String crashCachePath = cachePath + "/crash/bug/";
    public static String crashHistroyCachePath = cachePath + "/crash/histroy/";
    //缓存-客户及二维码
    public static String customerClassCachePath = tempCachePath + "/customer";
    public static String imageQRCodeCachePath = imageCachePath + "/QRCode";

    /**
     * Recomputes the root and most derived paths; the package name is used only as a gate and is
     * not part of any path.
     */
    public static boolean initRootPath(Context context) {
        String packageName = DeviceUtils.getPackageName(context);
        // With an invalid package name, every path keeps its class-load value.
        if (Utils.stringIsValid(packageName)) {
            //网页路径
            rootHtmlPath = getBeldetorPath();

            htmlZipPath = rootHtmlPath + "/zip/";
            htmlPath = rootHtmlPath + "/html/";

            rootPathBeldetor = getBeldetorPath();

            // 根目录
            rootPath = getBeldetorPath();

            // 数据库
            databasePath = rootPath + "/database";

            // 缓存目录
            cachePath = rootPath + "/cache";

            //im缓存
            imCachePath = cachePath + "/im";

            //image缓存
            imageCachePath = cachePath + "/image";

            //temp缓存
            tempCachePath = cachePath + "/temp";

            // Must follow the tempCachePath assignment so it picks up the new temp folder.
            jsonCachePath = tempCachePath + "/response";

            //crash缓存
            crashCachePath = cachePath + "/crash/bug/";
            crashHistroyCachePath = cachePath + "/crash/histroy/";

            //customer缓存
            customerClassCachePath = tempCachePath + "/customer";

            //pdf缓存
            pdfCachePath = tempCachePath + "/pdf";
        }
        // Returns true whether or not the paths were reassigned.
        return true;
    }

    /**
     * The app's own external files dir with a beldetor subfolder, e.g.
     * .../Android/data/<package>/files/beldetor.
     */
    private static String getBeldetorPath() {
        return BaseApp.Companion.getApp().getExternalFilesDir("beldetor").getPath();
    }

}
