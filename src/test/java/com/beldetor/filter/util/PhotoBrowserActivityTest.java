/*
 * Opens PhotoBrowserActivity on two local PNGs with the second one chosen. The test checks its
 * title, and that the original-picture button starts BigImageActivity with that picture's URL. It
 * then reinitialises Fresco and runs BigImageActivity from the captured Intent. It polls the share
 * folder until exactly one non-empty file appears, and checks that file's colour against the
 * chosen picture.
 */
package com.beldetor.filter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.R;
import com.beldetor.library.helper.photo.BigImageActivity;
import com.beldetor.library.img.fresco.FrescoUtils;
import com.beldetor.uni.AppRun;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The browser the X5 page's photobrowser action opens, at the chosen picture, and its original-picture screen, which saves it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserActivityTest {

    @Test
    public void showsTheChosenPictureAndOpensItsOriginal() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Fresco is set up before the browser is built.
        FrescoUtils.init(app);
        // The media-read permissions are granted up front, so no permission request gets in the
        // way of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // Two solid 16 by 16 pictures in different colours, so the saved file's colour shows which
        // one was saved.
        File a = picture(app, "a.png", Color.RED);
        File b = picture(app, "b.png", Color.GREEN);
        // URLs are joined with "|", and selectedIndex counts from zero, so index 1 is b and the
        // title reads "2/2" after the tag and a tab.
        Intent intent = new Intent(app, PhotoBrowserActivity.class).putExtra("tag", "检测报告")
                .putExtra("imgUrls", "file://" + a.getPath() + "|file://" + b.getPath()).putExtra("selectedIndex", 1);
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
        assertEquals("检测报告\t2/2", ((Toolbar) browser.findViewById(R.id.toolbar)).getTitle().toString());

        browser.findViewById(R.id.tvOriginalImage).performClick();
        Intent big = shadowOf(browser).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("file://" + b.getPath(), big.getStringExtra("imageUrl"));

        // The original-picture screen saves the picture into the share folder (Fresco's buffers on the
        // Java heap here: its native pools need a device's library).
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
        Robolectric.buildActivity(BigImageActivity.class, big).setup();
        File[] saved = new File[1];
        // A one-element array lets the lambda hand back the file it found, because a captured
        // local must be effectively final. The check needs exactly one file with non-zero length.
        assertTrue(AppRun.await(() -> {
            File[] files = new File(BigImageActivity.getSaveDir(app)).listFiles();
            return files != null && files.length == 1 && (saved[0] = files[0]).length() > 0;
        }));
        // The centre pixel of the saved file must be green, the colour of b.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(8, 8));
    }

    /**
     * PNG at quality 100 is lossless, so the saved picture's pixels keep exactly the colour given.
     */
    private static File picture(Application app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
