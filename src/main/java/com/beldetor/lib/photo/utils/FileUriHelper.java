package com.beldetor.lib.photo.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {
    /**
     * FileProvider throws IllegalArgumentException when the file lies outside the paths it is
     * configured to share.
     */
    public static Uri getUri(Context context, File file) {
        // 参数1: context
        // 参数2: authority（必须与 manifest 中一致）
        // 参数3: File 对象
        return FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".library_photo.fileprovider",
                file
        );
    }
}
