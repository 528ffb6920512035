package com.beldetor.lib.photo.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoSourceFileUtil {

    public static File resolveSourceFile(Context context, String sourcePath) {
        if (context == null || sourcePath == null || sourcePath.isEmpty()) {
            return null;
        }

        if (!isContentUri(sourcePath)) {
            return new File(sourcePath);
        }

        Uri uri = Uri.parse(sourcePath);
        String extension = resolveExtension(context, uri);
        // The timestamp and the path hash keep the cache names of repeated calls apart.
        File cacheFile = new File(context.getCacheDir(),
                "cw_album_" + System.currentTimeMillis() + "_" + Math.abs(sourcePath.hashCode()) + extension);

        if (copyUriToFile(context, uri, cacheFile)) {
            return cacheFile;
        }
        return null;
    }

    private static boolean isContentUri(String sourcePath) {
        return sourcePath.startsWith("content://");
    }

    private static String resolveExtension(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        // Example: "image/png" gives ".png"; a null type, or one ending in "/", gives ".jpg".
        int splitIndex = mimeType == null ? -1 : mimeType.lastIndexOf("/");
        if (splitIndex >= 0 && splitIndex < mimeType.length() - 1) {
            return "." + mimeType.substring(splitIndex + 1);
        }
        return ".jpg";
    }

    private static boolean copyUriToFile(Context context, Uri uri, File targetFile) {
        // Try-with-resources closes both streams; any exception becomes false, and
        // resolveSourceFile then returns null.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            if (inputStream == null) {
                return false;
            }

            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
