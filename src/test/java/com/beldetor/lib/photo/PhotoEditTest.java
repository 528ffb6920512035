/*
 * Runs the photo editor under Robolectric with native graphics, and checks that cropping and smear
 * strokes change the picture by decoding the saved or painted bitmap. Each test opens
 * PhotoEditActivity through editorIntent with one path and drives it with clicks and with touch
 * events built by swipe, dab, fingers and pinch. AppRun.waitFor then blocks until the screen a
 * click leads to has appeared. The smear tests share smearScreen, which lists an 800 x 600 green
 * JPEG in TestMedia, so their pixel checks use picture coordinates such as (400, 300) for the
 * centre. The gesture helpers return a later start time, so that the next gesture begins well
 * after the last one has ended.
 */
package com.beldetor.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.lib.photo.utils.FileUriHelper;
import com.beldetor.uni.AppRun;
import com.beldetor.lib.photo.view.PaintingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The editor as toImageEditor reaches it: crop and smear change the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {
    /**
     * Application context, used for the external Pictures dir, the content resolver and the files
     * dir.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * The editor reads its input from the "photos" extra as an ArrayList of paths; here that list
     * always holds exactly one path.
     */
    private static Intent editorIntent(Context context, String path) {
        return new Intent(context, PhotoEditActivity.class).putExtra("photos", new ArrayList<>(Collections.singletonList(path)));
    }

    /** Model 2: the system camera writes to the FileProvider Uri of toImageEditor's file, then the editor crops it. */
    @Test
    public void cameraPhotoIsCroppedToFourByThree() throws Exception {
        // The file is named by the current time and is not created here: it comes into being when
        // the JPEG is written through its provider Uri.
        File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // Writing through the content Uri rather than the path is how the camera would fill this
        // file in the flow described by the method's comment.
        Uri output = FileUriHelper.getUri(context, photo);
        // The square 800 x 800 source makes a 4:3 crop show as a change in height alone.
        Bitmap shot = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.YELLOW);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PhotoEditActivity editor = ImageEditorTest.editor(editorIntent(context, photo.getAbsolutePath()));
        // The uCrop view is added after this click returns, so the next step waits until it can be
        // found.
        editor.findViewById(R.id.tvBrowseBottomCrop).performClick();
        AppRun.waitFor("the crop view", () -> editor.findViewById(com.yalantis.ucrop.R.id.ucrop) != null);
        // The wait needs the browse bar to be visible and the crop view to be gone, so that
        // complete reads the picture only after the crop has been saved.
        editor.findViewById(R.id.ivCropSave).performClick();
        AppRun.waitFor("the browse bar", () -> editor.findViewById(R.id.llBrowseContainer).getVisibility() == View.VISIBLE
                && editor.findViewById(com.yalantis.ucrop.R.id.ucrop) == null);

        ArrayList<String> imgList = ImageEditorTest.complete(editor);
        assertEquals(1, imgList.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgList.get(0), size);
        // A 4:3 crop of the 800-wide square keeps the width at 800 and gives a height of 800 * 3 /
        // 4 = 600.
        assertEquals(800, size.outWidth);
        assertEquals(600, size.outHeight);
    }

    @Test
    public void aSmearLineIsSavedIntoThePicture() throws Exception {
        PhotoEditActivity editor = smearScreen();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        // Strokes draw nothing until a tool is chosen, so the line tool is picked before the
        // swipe.
        editor.findViewById(R.id.rbSmearToolLine).performClick();
        // The swipe runs along the view's middle row; the check below expects that row to cross
        // the picture's centre.
        swipe(painting, SystemClock.uptimeMillis(), painting.getHeight() / 2f);
        editor.findViewById(R.id.ivSmearNavSave).performClick();
        AppRun.waitFor("the browse bar", () -> editor.findViewById(R.id.llBrowseContainer).getVisibility() == View.VISIBLE);

        File edited = new File(ImageEditorTest.complete(editor).get(0));
        Bitmap picture = BitmapFactory.decodeFile(edited.getAbsolutePath());
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The source green has a green channel near 255, so a value under 100 at the centre means
        // the line's colour replaced it. The margins in these checks leave room for JPEG noise.
        assertTrue("the line is drawn across the middle", Color.green(middle) < 100);
        // Five rows above the bottom at x = picture width / 2 is far from the line and outside the
        // black top-left square that TestMedia draws.
        assertTrue("the rest keeps its colour", Color.green(picture.getPixel(picture.getWidth() / 2, picture.getHeight() - 5)) > 200);
    }

    /** The smear screen on an 800 x 600 green picture, which fits the view's width. */
    private PhotoEditActivity smearScreen() throws Exception {
        // Clears any rows from earlier tests and registers the provider under the MediaStore
        // authority.
        TestMedia.install();
        // addImage paints the top-left 200 x 150 black, so every pixel check here stays to the
        // right of x = 200 or below y = 150.
        File source = TestMedia.addImage(context.getFilesDir(), "g.jpg", 800, 600, Color.GREEN, "Camera", 1);
        PhotoEditActivity editor = ImageEditorTest.editor(editorIntent(context, source.getAbsolutePath()));
        editor.findViewById(R.id.tvBrowseBottomSmear).performClick();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        // No gesture is sent until the view reports its image.
        AppRun.waitFor("the picture", painting::hasImage);
        return editor;
    }

    /** One finger across the whole width at view row y; returns a time past the double-tap window. */
    private static long swipe(View view, long t, float y) {
        // The first finger goes down at the left edge; every move 10 px further on carries an
        // event time of t plus x, so time grows along with the position.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        // When the width is a multiple of 10, the last move lands exactly on the right edge;
        // otherwise it stops short of it.
        for (int x = 10; x <= view.getWidth(); x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up comes at t + 1000 whatever the width, so for a 1000 px view the last move and the
        // up share the same time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        // A second after the up, so the next gesture's down is clearly separate from this one.
        return t + 2000;
    }

    /** A short stroke from (x, y) 10 px to the right. */
    private static void dab(View view, long t, float x, float y) {
        // Down, one 10 px move after 50 ms, up at 100 ms: just enough motion to leave a mark.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 10, y, 0));
    }

    /** An event of two fingers, at (x0, y0) and (x1, y1). */
    private static MotionEvent fingers(long t, long time, int action, float x0, float y0, float x1, float y1) {
        // Pointer 0 gets (x0, y0) and pointer 1 gets (x1, y1); their ids match their indices, so
        // the index bits in the action pick which finger is meant.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
        }
        // The event has two pointers, with no meta or button state, a precision of 1, device 0, no
        // edge flags and the touchscreen as its source; the caller's action is passed through
        // unchanged.
        return MotionEvent.obtain(t, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers on row cy, each moving from `from` to `to` px off cx in steps of 10; they stay down. */
    private static long pinch(View view, long t, float cx, float cy, int from, int to) {
        // ACTION_POINTER_DOWN carries pointer index 1 in its index bits, which marks the second
        // finger as the one that went down.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from, cy, 0));
        view.dispatchTouchEvent(fingers(t, t + 10, pointer1Down, cx - from, cy, cx + from, cy));
        // from and to must differ by a multiple of 10, or d never equals to. Example: 130 to 100
        // sends moves at ±120, ±110 and ±100, at times t+20, t+30 and t+40.
        for (int d = from, step = to > from ? 10 : -10, i = 1; d != to; i++) {
            d += step;
            view.dispatchTouchEvent(fingers(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy));
        }
        // Both fingers are still down when this returns, so the caller must send the pointer-up
        // and the up itself.
        return t + 500;
    }

    @Test
    public void undoReplaysStrokesInOrderAndKeepsThoseOffTheStack() throws Exception {
        PhotoEditActivity editor = smearScreen();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        // scale is view pixels per picture pixel, so a view distance divided by scale gives
        // picture pixels. At 0.4, 40 view px is 100 picture rows.
        float middle = painting.getHeight() / 2f, scale = painting.getWidth() / 800f;
        editor.findViewById(R.id.rbSmearToolLine).performClick();
        // The first line goes off the 20-step undo stack; the second is hidden by the mosaic after it.
        long t = swipe(painting, SystemClock.uptimeMillis(), middle - 40);
        t = swipe(painting, t, middle);
        editor.findViewById(R.id.rbSmearToolMosaic).performClick();
        t = swipe(painting, t, middle);
        // 1 + 1 line strokes, 1 mosaic stroke and these 18 lines make 21 strokes, one more than
        // the 20 steps the undo stack holds.
        for (int i = 0; i < 18; i++) {
            t = swipe(painting, t, middle + 40);
        }
        // The undo takes off the last of the 18 lines and replays the strokes still on the stack
        // in their order.
        editor.findViewById(R.id.ivSmearToolUndo).performClick();

        Bitmap picture = painting.getFinalBitmap();
        // Picture pixel (400, 300) is where the second line ran and where the mosaic then covered
        // it; green above 200 shows that the mosaic was replayed after the line.
        assertTrue("the mosaic still hides the line drawn before it", Color.green(picture.getPixel(400, 300)) > 200);
        // The first line ran 40 view px above the middle; at a scale of 0.4 that is 300 - 100 =
        // picture row 200.
        assertTrue("the line off the undo stack stays", Color.green(picture.getPixel(400, (int) (300 - 40 / scale))) < 100);
    }

    @Test
    public void aSlightPinchOutLeavesAPictureFittedBelowHalfScaleAsItIs() throws Exception {
        PhotoEditActivity editor = smearScreen();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        float centre = painting.getWidth() / 2f, middle = painting.getHeight() / 2f, scale = painting.getWidth() / 800f;
        // The finger spacing closes from 260 to 200 px.
        long t = pinch(painting, SystemClock.uptimeMillis(), centre, middle, 130, 100);
        // A pointer-up with no index bits lifts pointer 0; the plain up that follows lifts the
        // finger left at centre + 100.
        painting.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_POINTER_UP, centre - 100, middle, centre + 100, middle));
        painting.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, centre + 100, middle, 0));
        editor.findViewById(R.id.rbSmearToolLine).performClick();
        // The dab starts 2000 ms later, well after the pinch has ended.
        dab(painting, t + 2000, 10, middle);

        // At the fitted scale (0.4) the view's left edge is the picture's.
        assertTrue("the stroke lands where the fitted picture shows", Color.green(painting.getFinalBitmap().getPixel((int) (10 / scale), 300)) < 100);
    }

    @Test
    public void aPanWithTheFingerLeftAfterAPinchFollowsIt() throws Exception {
        PhotoEditActivity editor = smearScreen();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        float centre = painting.getWidth() / 2f, middle = painting.getHeight() / 2f;
        // The finger spacing widens from 200 to 300 px.
        long t = pinch(painting, SystemClock.uptimeMillis(), centre, middle, 100, 150);
        // The first finger lifts; the second moves on by 4 px.
        painting.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_POINTER_UP, centre - 150, middle, centre + 150, middle));
        // With only one finger left, the move is a one-pointer event, 4 px right of where that
        // finger stood at the end of the pinch.
        painting.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, centre + 154, middle, 0));
        painting.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, centre + 154, middle, 0));
        editor.findViewById(R.id.rbSmearToolLine).performClick();
        // The dab is made at the view's centre after the pan.
        dab(painting, t + 2000, centre, middle);

        // Dark green at picture (400, 300) means that the view's centre still maps there, so the 4
        // px move shifted the picture by no more than a few pixels.
        assertTrue("the view's centre still shows the picture's", Color.green(painting.getFinalBitmap().getPixel(400, 300)) < 100);
    }

    @Test
    public void aStrokeLooksTheSameAfterAnUndo() throws Exception {
        PhotoEditActivity editor = smearScreen();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        float middle = painting.getHeight() / 2f;
        editor.findViewById(R.id.rbSmearToolLine).performClick();
        // Half a picture pixel below the middle, so the line's edges half cover rows 290 and 310.
        // Drawn again on every move, as the blur was, the soft edge went dark; undo draws it once.
        long t = swipe(painting, SystemClock.uptimeMillis(), middle + 0.5f * painting.getWidth() / 800f);
        // The edge's darkness is recorded as first drawn, before any undo has redrawn it.
        int drawn = Color.green(painting.getFinalBitmap().getPixel(400, 310));
        swipe(painting, t, middle + 40);
        editor.findViewById(R.id.ivSmearToolUndo).performClick();

        // A tolerance of 2 absorbs rounding; a line drawn over itself many times would come out
        // much darker than this.
        assertEquals("the edge is as dark as when it was drawn", drawn, Color.green(painting.getFinalBitmap().getPixel(400, 310)), 2);
    }

    @Test
    public void aStrokeEndedByASecondFingerStaysAfterAnUndo() throws Exception {
        PhotoEditActivity editor = smearScreen();
        PaintingView painting = editor.findViewById(R.id.pvSmearPic);
        float middle = painting.getHeight() / 2f;
        editor.findViewById(R.id.rbSmearToolLine).performClick();
        long t = SystemClock.uptimeMillis();
        // A one-finger stroke from view x 0 to 300 along the middle row.
        painting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, middle, 0));
        for (int x = 10; x <= 300; x += 10) {
            painting.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, middle, 0));
        }
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // A second finger comes down 100 px below; the test's name says that this ends the line
        // stroke.
        painting.dispatchTouchEvent(fingers(t, t + 400, pointer1Down, 300, middle, 300, middle + 100));
        // The pointer-up has no index bits, so pointer 0 (the drawing finger) lifts first, and the
        // up then lifts the second finger.
        painting.dispatchTouchEvent(fingers(t, t + 410, MotionEvent.ACTION_POINTER_UP, 300, middle, 300, middle + 100));
        painting.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 300, middle + 100, 0));
        // A further line is drawn so that the undo below removes it instead of the stroke under
        // test.
        swipe(painting, t + 2000, middle + 40);
        editor.findViewById(R.id.ivSmearToolUndo).performClick();

        // At a scale of 0.4, picture column 400 is view x 160, inside the 0 to 300 stroke, so a
        // green value under 100 shows the stroke survived the undo.
        assertTrue("the stroke drawn before the second finger stays", Color.green(painting.getFinalBitmap().getPixel(400, 300)) < 100);
    }
}
