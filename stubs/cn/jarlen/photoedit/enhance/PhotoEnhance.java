// Stand-in for the jarlen PhotoEdit fork (cn.jarlen.photoedit), which is not served.
package cn.jarlen.photoedit.enhance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Saturation, brightness and contrast of a picture. Each setting is a seek bar value 0..255
 * with 128 leaving the picture as it is; handleImage applies the three settings and returns a
 * new bitmap.
 */
public class PhotoEnhance {
    public static final int Enhance_Saturation = 0;
    public static final int Enhance_Brightness = 1;
    public static final int Enhance_Contrast = 2;

    private final Bitmap source;
    private float saturation = 1f;
    private float brightness = 0f;
    private float contrast = 1f;

    public PhotoEnhance(Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setSaturation(int progress) {
        saturation = progress / 128f;
    }

    public void setBrightness(int progress) {
        brightness = progress - 128;
    }

    public void setContrast(int progress) {
        contrast = (progress / 2f + 64) / 128f;
    }

    /** type 0 saturation, 1 brightness, 2 contrast: the setting last changed; all three apply. */
    public Bitmap handleImage(int type) {
        ColorMatrix all = new ColorMatrix();
        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(saturation);
        all.postConcat(sat);
        float t = (1f - contrast) * 128f + brightness;
        all.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0}));
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(all));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
