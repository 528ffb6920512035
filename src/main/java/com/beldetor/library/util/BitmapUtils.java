package com.beldetor.library.util;

import android.graphics.BitmapFactory;

/**
 * Bitmap helpers of the library.
 */
public class BitmapUtils {

    /**
     * True when the image at the path is already in the 4:3 landscape shape the photos use, so it
     * needs no cropping.
     */
    public static boolean getImageScale(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        return options.outWidth * 3 == options.outHeight * 4;
    }
}
