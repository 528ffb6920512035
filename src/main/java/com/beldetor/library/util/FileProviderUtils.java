package com.beldetor.library.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// Uris for the app's own files, e.g. as a camera output target.
 */
public class FileProviderUtils {

    private static final String TAG = "FileProviderUtils";

    /**
     * Uri of the file through the FileProvider with authority "<packageName>.fileprovider", or
     * null when that provider is missing or does not share the file's folder.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            Log.e(TAG, "no FileProvider Uri for " + file, e);
            return null;
        }
    }
}
