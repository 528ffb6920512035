// Stand-in for the jarlen PhotoEdit fork (cn.jarlen.photoedit), which is not served.
package cn.jarlen.photoedit.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    /** Writes the bitmap as JPEG (PNG for a .png path) at the given quality; failures are printed. */
    public static void writeImage(Bitmap bitmap, String destPath, int quality) {
        try {
            File file = new File(destPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Bitmap.CompressFormat format = destPath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, quality, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
