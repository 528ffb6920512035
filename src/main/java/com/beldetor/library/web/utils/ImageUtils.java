/*
 * Maps a picked image Uri to a File so that callers can read it by path.
 */
package com.beldetor.library.web.utils;

import android.content.Context;
import android.net.Uri;

import com.beldetor.lib.photo.utils.PhotoSourceFileUtil;

import java.io.File;

public class ImageUtils {

    /**
     * file:// 地址直接对应文件；content:// 地址复制到缓存目录，复制失败时为 null
     */
    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme check ignores case. A file Uri's path is used as is, whether or not a file
        // exists there.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Every scheme other than file goes through PhotoSourceFileUtil, not only content.
        return PhotoSourceFileUtil.resolveSourceFile(context, uri.toString());
    }
}
