/*
 * Encodes text as a QR code with ZXing and turns the resulting bit matrix into an ARGB Android
 * bitmap, one pixel per matrix cell.
 */
package com.beldetor.library.view.qrcode.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Makes QR code images.
 */
public class CWEncodingHandler {

    /** A square black-on-white QR code of the text, widthAndHeight pixels wide. */
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // The UTF-8 hint lets non-ASCII text such as Chinese be encoded as UTF-8; without it ZXing
        // uses its default character set.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // Sizes come from the matrix, not from the request, because ZXing can return a larger
        // matrix when the code does not fit the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: the cell at column x, row y lands at index
                // y*width+x. For example, cell (3,2) in a 200-wide matrix goes to index 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
