/*
 * Opens the two multi-photo selector screens with the extras their callers pass, taps pictures in
 * the grid and checks the paths returned. Setup installs test media and adds three 64x48 images, a
 * and b in one folder and c in another, with the values 100, 200 and 300. grid() waits until the
 * adapter lists all three, and tap() gives the grid a fixed size and lays it out so view holders
 * exist before a click. The expected results show the grid ordered by that value from high to low:
 * position 0 is c, 1 is b and 2 is a.
 */
package com.beldetor.library.view.multiphotoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.beldetor.lib.photo.TestMedia;
import com.beldetor.uni.AppRun;
import com.beldetor.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The two photo selectors, started as PhotoHelper and PhotoUtil start them. */
@RunWith(RobolectricTestRunner.class)
public class MultiPhotoSelectorTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Files of the three added images, compared against the returned paths.
     */
    private File a, b, c;

    @Before
    public void media() throws Exception {
        TestMedia.install();
        a = TestMedia.addImage(context.getFilesDir(), "a.jpg", 64, 48, Color.RED, "Camera", 100);
        b = TestMedia.addImage(context.getFilesDir(), "b.jpg", 64, 48, Color.GREEN, "Camera", 200);
        c = TestMedia.addImage(context.getFilesDir(), "c.jpg", 64, 48, Color.BLUE, "Shots", 300);
    }

    private static RecyclerView grid(Activity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.gallery_media);
        // Polls until the adapter holds exactly the three added images before any tap.
        AppRun.waitFor("the pictures", () -> grid.getAdapter().getItemCount() == 3);
        return grid;
    }

    private static void tap(RecyclerView grid, int position) {
        // A RecyclerView binds view holders only on layout, so without measure and layout
        // findViewHolderForAdapterPosition has nothing to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A fixed 1080 by 2000 area, taken to be large enough to bind all three cells.
        grid.layout(0, 0, 1080, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** PhotoHelper.toMultiChoosePicture: select_photo_key 1. */
    @Test
    public void detectionSelectorReturnsTheChosenFiles() throws Exception {
        Intent intent = new Intent(context, MultiPhotoSelectorActivity.class).putExtra("select_photo_key", 1);
        MultiPhotoSelectorActivity activity = Robolectric.buildActivity(MultiPhotoSelectorActivity.class, intent).setup().get();
        RecyclerView grid = grid(activity);
        tap(grid, 0);
        // Taps at positions 0 and 2 pick c and a, since the values 300 and 100 sort first and
        // last.
        tap(grid, 2);
        activity.findViewById(R.id.tvUse).performClick();
        // Use finishes with RESULT_OK and the chosen paths under imagePaths.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(c.getAbsolutePath(), a.getAbsolutePath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("imagePaths"));
    }

    /** PhotoUtil.toMultiChoosePicture(2, 0): the grid takes no more than the limit. */
    @Test
    public void webSelectorKeepsToItsLimit() throws Exception {
        Intent intent = new Intent(context, com.beldetor.library.web.view.MultiPhotoSelectorActivity.class)
                .putExtra("select_photo_key", 1).putExtra("select_max_count_key", 2).putExtra("item_click_model", 0);
        Activity activity = Robolectric.buildActivity(com.beldetor.library.web.view.MultiPhotoSelectorActivity.class, intent).setup().get();
        RecyclerView grid = grid(activity);
        tap(grid, 0);
        tap(grid, 1);
        // This third tap goes past the limit of 2, so it only shows a toast and the selection
        // stays c and b.
        tap(grid, 2);
        assertEquals("最多选择2张照片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tvUse).performClick();
        ArrayList<String> paths = shadowOf(activity).getResultIntent().getStringArrayListExtra("imagePaths");
        assertEquals(Arrays.asList(c.getAbsolutePath(), b.getAbsolutePath()), paths);
        // Use also finishes the screen after setting the result.
        assertTrue(activity.isFinishing());
    }
}
