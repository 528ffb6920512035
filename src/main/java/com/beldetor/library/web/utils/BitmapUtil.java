package com.beldetor.library.web.utils;

import android.graphics.BitmapFactory;

import java.text.DecimalFormat;

public class BitmapUtil {
    /**
     * Get the data of image width or height
     * @return：data[0]=width，data[1]=height
     */
    public static int[] getImageWidthOrHeight(String path){
        int[] data = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no pixels are decoded, but outWidth and outHeight get
        // filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        data[0] = options.outWidth;
        data[1] = options.outHeight;
        return data;
    }

    /**
     * Whether the image size meets the requirements
     * (height/width ratio of 0.75 and width of at most 1280)
     */
    public static boolean getImageScale(String path){
        int[] data = getImageWidthOrHeight(path);
        float w = data[0];
        float h = data[1];

        // A zero side would make the ratio meaningless, so it counts as not matching.
        if(w != 0 && h != 0){
            DecimalFormat format = new DecimalFormat("#0.00");
            // The ratio is rounded to two decimals before comparing: 960/1280 gives "0.75", and so
            // does 961/1280 (0.7508).
            if("0.75".equals(format.format(h / w))){
                if(w <= 1280){
                    return true;
                }
            }
        }

        return false;
    }
}
