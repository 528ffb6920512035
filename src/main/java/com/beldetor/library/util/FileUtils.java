package com.beldetor.library.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the library.
 */
public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        return dir != null && dir.exists() && UnZipAssets.deleteDir(dir);
    }

    /**
     * The app's folder for temporary files: the external cache when there is one, else the internal cache.
     */
    public static String getTempDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
