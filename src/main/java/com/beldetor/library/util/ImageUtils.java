package com.beldetor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.beldetor.library.R;

/**
 * Image helpers: rotation and the image server's addresses (relative paths under
 * R.string.image_mobile_path; "/mobile/" holds the small copies, "/pc/" the large ones).
 */
public class ImageUtils {

    /** A copy of the bitmap turned clockwise by the given degrees. */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getRotateBitmap(Bitmap bitmap, int degrees) {
        return getRotateBitmap(bitmap, (float) degrees);
    }

    /** The large (PC) copy of an image server address; "" for none. */
    public static String imageConvertToPC(String url) {
        if (!Utils.stringIsValid(url)) {
            return "";
        }
        return url.replace("/mobile/", "/pc/");
    }

    /** A relative image path made a full address on the image server; full URLs stay as they are. */
    public static String format(Context context, String path) {
        return format(context, path, "");
    }

    /** Like format, for the images of purchase transfers, kept in their own folder. */
    public static String formatPurchaseTransfer(Context context, String path) {
        return format(context, path, "purchasetransfer");
    }

    private static String format(Context context, String path, String folder) {
        if (!Utils.stringIsValid(path)) {
            return "";
        }
        if (path.toLowerCase().startsWith("http")) {
            return path;
        }
        String host = context.getString(R.string.image_mobile_path);
        if (Utils.stringIsValid(folder)) {
            host = host.replace("/car/", "/" + folder + "/");
        }
        return host + path;
    }
}
