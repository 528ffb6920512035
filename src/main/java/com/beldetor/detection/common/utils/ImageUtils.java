/*
 * Image helpers of the detection module. Rotation and URL formatting pass straight to
 * library.util.ImageUtils. createTmpFile names a new jpg in the app's own storage. getPathFromUri
 * turns a Uri into a readable file path and uses createTmpFile when the content has to be copied.
 */
package com.beldetor.detection.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 检测模块的图片工具：旋转、临时文件、Uri 转路径、图片服务器地址
 */
public class ImageUtils {

    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        return com.beldetor.library.util.ImageUtils.getRotateBitmap(bitmap, degrees);
    }

    /** 应用私有图片目录下新的 jpg 文件（尚未创建） */
    public static File createTmpFile(Context context) {
        // The external app directory is null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from the current milliseconds, so two calls in the same millisecond
        // return the same file.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** file: 直接取路径；content: 先查 DATA 列，查不到则复制到临时文件 */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a plain file path.
        if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // A provider without a DATA column throws here; that is caught and the copy below is used
        // instead.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each fallback creates a new file, so repeated calls for the same Uri leave several
        // copies.
        File file = createTmpFile(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // If the resolver gives no stream, nothing is copied and the path of an empty file is
            // returned.
            while (in != null && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Null on any copy failure; callers must treat a null path as "no image".
            return null;
        }
    }

    public static String format(Context context, String url) {
        return com.beldetor.library.util.ImageUtils.format(context, url);
    }
}
