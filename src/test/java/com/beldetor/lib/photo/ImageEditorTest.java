package com.beldetor.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 16: CustomModule.toImageEditor, album path: AlbumActivity, then PhotoEditActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.addImage(context.getFilesDir(), "a.jpg", 800, 600, Color.RED, "Camera", 100);
        TestMedia.addImage(context.getFilesDir(), "b.jpg", 800, 600, Color.GREEN, "Camera", 200);
        TestMedia.addImage(context.getFilesDir(), "c.jpg", 800, 600, Color.BLUE, "Shots", 300);
    }

    /** As toImageEditor starts the album: only the maxSelectNumber extra. */
    private AlbumActivity album(int maxSelectNumber) {
        Intent intent = new Intent(context, AlbumActivity.class).putExtra("maxSelectNumber", maxSelectNumber);
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private static void tapPhoto(AlbumActivity album, int position) {
        RecyclerView rv = album.findViewById(R.id.rvPhoto);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 3000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the editor the album launched and waits until its photos are compressed. */
    static PhotoEditActivity editor(Intent intent) throws Exception {
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        TextView title = editor.findViewById(R.id.tvBrowseTitle);
        TestMedia.waitFor(() -> !title.getText().toString().startsWith("0/"));
        return editor;
    }

    static ArrayList<String> complete(PhotoEditActivity editor) {
        editor.findViewById(R.id.tvBrowseTitleComplete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getStringArrayListExtra("imgList");
    }

    @Test
    public void choosesTwoPhotosAndReturnsTheEditedFiles() throws Exception {
        AlbumActivity album = album(9);
        // Newest first: c (blue), b (green), a (red).
        tapPhoto(album, 0);
        tapPhoto(album, 2);
        album.findViewById(R.id.tvBottomEdit).performClick();
        Intent toEditor = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(2, toEditor.getStringArrayListExtra("photos").size());

        PhotoEditActivity editor = editor(toEditor);
        ArrayList<String> imgList = complete(editor);
        assertEquals(2, imgList.size());
        // The album hands the editor's list back to CustomModule and closes.
        shadowOf(album).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(album.isFinishing());
        List<String> returned = shadowOf(album).getResultIntent().getStringArrayListExtra("imgList");
        assertEquals(imgList, returned);
        // In the order chosen: c (blue), then a (red).
        assertTrue(Color.blue(TestMedia.colorAt(new File(returned.get(0)), 700, 500)) > 200);
        assertTrue(Color.red(TestMedia.colorAt(new File(returned.get(1)), 700, 500)) > 200);
    }

    @Test
    public void aThirdPhotoOverTheLimitIsRefused() {
        AlbumActivity album = album(2);
        tapPhoto(album, 0);
        tapPhoto(album, 1);
        tapPhoto(album, 2);
        assertEquals("最多只能选择2张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("上传(2)", ((TextView) album.findViewById(R.id.tvTitleComplete)).getText().toString());
    }

    @Test
    public void closingTheAlbumReturnsNoData() {
        AlbumActivity album = album(1);
        album.findViewById(R.id.ibTitleClose).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
        assertNull(shadowOf(album).getResultIntent());
    }
}
