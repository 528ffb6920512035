/*
 * Checks that a quarter turn in EditPictureActivity reaches the saved file. The test writes a
 * landscape JPEG into the app's files folder and opens the editor on its path through the
 * "FilePath" extra. It taps rotate and then save, and reads back only the dimensions of the file
 * named in the result Intent under EDIT_IMAGE_KEY. Native graphics mode is used so the JPEG is
 * really encoded and decoded.
 */
package com.beldetor.detection.common.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.detection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The photo editor that PhotoHelper opens after a shot: what Save hands back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureActivityTest {

    @Test
    public void aRotatedPictureIsSavedRotated() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File photo = new File(context.getFilesDir(), "wide.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 20 bitmap is enough, because only the shape matters: one quarter turn
            // must turn it into 20 wide by 40 tall.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class,
                new Intent(context, EditPictureActivity.class).putExtra("FilePath", photo.getAbsolutePath())).setup().get();

        editor.findViewById(R.id.tvRotate).performClick();
        editor.findViewById(R.id.tvSavePhoto).performClick();

        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and decodes no
        // pixels, which is all the assertions need.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra(editor.EDIT_IMAGE_KEY), size);
        assertEquals(20, size.outWidth);
        assertEquals(40, size.outHeight);
    }
}
