/*
 * Covers the album route of toImageEditor. Before each test, media() starts a new BackendServer
 * and installs TestMedia with three 800 by 600 pictures in red, green and blue. The main test
 * calls the custom module, taps two photos in AlbumActivity and captures the Intent the album
 * starts for a result. It builds PhotoEditActivity from that Intent, completes it, and passes the
 * results back through the album to the mini program. The static editor() and complete() helpers
 * wait for the editor's photos and read its result list. Two more tests check the selection limit
 * and closing the album.
 */
package com.beldetor.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.uni.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 16: the mini program's toImageEditor, album path: AlbumActivity, then PhotoEditActivity, and its answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImageEditorTest {
    private BackendServer server;
    private Context context;

    @Before
    public void media() throws Exception {
        server = AppRun.newProcess();
        context = AppRun.app();
        // The three pictures go into two albums, "Camera" and "Shots". The test below relies on
        // their newest-first order: c, b, a.
        TestMedia.install();
        TestMedia.addImage(context.getFilesDir(), "a.jpg", 800, 600, Color.RED, "Camera", 100);
        TestMedia.addImage(context.getFilesDir(), "b.jpg", 800, 600, Color.GREEN, "Camera", 200);
        TestMedia.addImage(context.getFilesDir(), "c.jpg", 800, 600, Color.BLUE, "Shots", 300);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As toImageEditor starts the album: only the maxSelectNumber extra. */
    private AlbumActivity album(int maxSelectNumber) {
        Intent intent = new Intent(context, AlbumActivity.class).putExtra("maxSelectNumber", maxSelectNumber);
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private static void tapPhoto(AlbumActivity album, int position) {
        RecyclerView rv = album.findViewById(R.id.rvPhoto);
        // measure(0, 0) passes UNSPECIFIED on both axes. Laying out 3000 pixels tall then gives
        // all three positions a view holder to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 3000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the editor the album launched and waits until its photos are compressed. */
    static PhotoEditActivity editor(Intent intent) throws Exception {
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        TextView title = editor.findViewById(R.id.tvBrowseTitle);
        // The title starts with "0/" until the editor has its photos, so the wait ends once the
        // count moves past zero.
        AppRun.waitFor("the album", () -> !title.getText().toString().startsWith("0/"));
        return editor;
    }

    static ArrayList<String> complete(PhotoEditActivity editor) {
        // Tapping complete sets RESULT_OK, and the edited paths come back under "imgList".
        editor.findViewById(R.id.tvBrowseTitleComplete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getStringArrayListExtra("imgList");
    }

    @Test
    public void choosesTwoPhotosAndAnswersTheEditedFiles() throws Exception {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
        // Asks for album mode with up to nine photos.
        AppRun.Answers answers = AppRun.callCustomModule("toImageEditor", "{\"model\":1,\"maxSelectNumber\":9}");
        Intent started = AppRun.nextStarted(AlbumActivity.class);
        AlbumActivity album = AppRun.create(AlbumActivity.class, started).get();
        // Newest first: c (blue), b (green), a (red).
        tapPhoto(album, 0);
        tapPhoto(album, 2);
        album.findViewById(R.id.tvBottomEdit).performClick();
        // The editor is started for a result, which is what lets returnResult later deliver its
        // list to the album.
        Intent toEditor = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(2, toEditor.getStringArrayListExtra("photos").size());

        PhotoEditActivity editor = editor(toEditor);
        // A copy of the list, so the later assertions do not depend on the result Intent.
        ArrayList<String> imgList = new ArrayList<>(complete(editor));
        assertEquals(2, imgList.size());
        // The album hands the editor's list back to CustomModule and closes.
        AppRun.returnResult(album, toEditor, editor);
        assertTrue(album.isFinishing());
        AppRun.returnResult(miniProgram, started, album);

        JSONObject answer = JSON.parseObject(answers.first());
        assertEquals(0, answer.getIntValue("code"));
        List<String> returned = answer.getJSONArray("data").toJavaList(String.class);
        assertEquals(Arrays.asList("file://" + imgList.get(0), "file://" + imgList.get(1)), returned);
        // In the order chosen: c (blue), then a (red).
        assertTrue(Color.blue(TestMedia.colorAt(new File(imgList.get(0)), 700, 500)) > 200);
        assertTrue(Color.red(TestMedia.colorAt(new File(imgList.get(1)), 700, 500)) > 200);
    }

    @Test
    public void aThirdPhotoOverTheLimitIsRefused() {
        AlbumActivity album = album(2);
        tapPhoto(album, 0);
        tapPhoto(album, 1);
        // The third tap goes past the limit of two. It raises a toast, and the upload counter
        // stays at two.
        tapPhoto(album, 2);
        assertEquals("最多只能选择2张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("上传(2)", ((TextView) album.findViewById(R.id.tvTitleComplete)).getText().toString());
    }

    @Test
    public void closingTheAlbumReturnsNoData() {
        AlbumActivity album = album(1);
        // Closing the album sets no result, so the code stays RESULT_CANCELED and there is no
        // result Intent.
        album.findViewById(R.id.ibTitleClose).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
        assertNull(shadowOf(album).getResultIntent());
    }
}
