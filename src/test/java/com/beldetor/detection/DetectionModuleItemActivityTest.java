/*
 * Tests the screen for the camera items of module M001: a shot is taken, drawn on and given a
 * defect, and closing uploads the picture, stores its remote address and submits it with
 * SaveDataList. setUp starts the server, stores the user and template, and registers a back-facing
 * camera at index 0. grantCamera grants camera and storage permissions only in the tests that call
 * it, so the refusal test runs without them. start builds the screen as the module screen would,
 * and fragment finds a shown fragment of a type, which the tests poll with AppRun.waitFor. Native
 * graphics mode gives real pixels, so the drawn line can be read back from the uploaded file.
 */
package com.beldetor.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.detection.common.utils.UserUtils;
import com.beldetor.uni.AppRun;
import com.beldetor.detection.common.utils.permission.ReqPermissionFragment;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem;
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemImgDefect;
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleCameraFragment;
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleItemActivity;
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleResultFragment;
import com.beldetor.library.base.BaseApp;

import cn.jarlen.photoedit.scrawl.DrawingBoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Job 8: a camera item's picture taken, scrawled on, a defect picked, saved: uploaded, stored, submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w800dp-h360dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetectionModuleItemActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        DetectionTestSupport.signInAndSyncTemplate(ApplicationProvider.getApplicationContext(), server);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void grantCamera() {
        // Grants both the older storage permissions and the newer media-read ones, so either set
        // the screen may request on the running SDK is granted.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** As the module screen opens a camera item. */
    private static ActivityController<DetectionModuleItemActivity> start(String itemCode) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DetectionModuleItemActivity.class)
                .putExtra("carId", DetectionTestSupport.CAR)
                .putExtra("templateCode", DetectionTestSupport.TEMPLATE)
                .putExtra("moduleCode", "M001")
                .putExtra("itemCode", itemCode);
        // setup() drives create, start and resume. The controller is returned so that a test can
        // recreate the screen.
        return Robolectric.buildActivity(DetectionModuleItemActivity.class, intent).setup();
    }

    private static DetectionModuleItemActivity open(String itemCode) {
        return start(itemCode).get();
    }

    /**
     * Returns the first fragment of that type whose view exists, or null while none is shown; the
     * waits poll on this.
     */
    private static Fragment fragment(DetectionModuleItemActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void shotWithDefectIsUploadedStoredAndSubmitted() throws Exception {
        grantCamera();
        DetectionModuleItemActivity activity = open("C002");
        AppRun.waitFor("the camera", () -> fragment(activity, DetectionModuleCameraFragment.class) != null);
        Fragment camera = fragment(activity, DetectionModuleCameraFragment.class);
        camera.getView().findViewById(R.id.ibTake).performClick();

        // The shadow camera hands over no bytes: the test puts a picture into the shot's file.
        AppRun.waitFor("the result", () -> fragment(activity, DetectionModuleResultFragment.class) != null);
        DetectionUserModuleItemImgDefect shot = activity.getSelectedImgItemList().get(0);
        // A 400×300 ARGB_8888 bitmap starts all transparent, which compresses to a black JPEG;
        // this gives the upload real content and a dark background for the line.
        try (FileOutputStream out = new FileOutputStream(shot.getDefect_image())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        View result = fragment(activity, DetectionModuleResultFragment.class).getView();
        // A line drawn across the picture in the scrawl editor, and saved into it.
        result.findViewById(R.id.ivToPhotoEdit).performClick();
        DrawingBoardView board = result.findViewById(R.id.photoEditorView);
        // The board needs its paint bitmap and a laid-out width before touches can draw.
        AppRun.waitFor("the scrawl editor", () -> board.getPaintBitmap() != null && board.getWidth() > 0);
        // The line runs at half the board's height: down at x 10, then move and up at width − 10,
        // so it crosses the whole picture.
        int y = board.getHeight() / 2;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            int x = action == MotionEvent.ACTION_DOWN ? 10 : board.getWidth() - 10;
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        result.findViewById(R.id.tvPhotoEditorSave).performClick();
        // Saving the scrawl returns to the picture view, which now holds the edited image.
        AppRun.waitFor("the picture again", () -> result.findViewById(R.id.sdvPic).getVisibility() == View.VISIBLE);
        RecyclerView defects = result.findViewById(R.id.rvDefectItems);
        // Measured and laid out at 400×400 so the first defect row binds; it is the one stored and
        // submitted as D001.
        defects.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        defects.layout(0, 0, 400, 400);
        defects.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Close ends the item: the screen uploads, stores and submits, then finishes with
        // refreshAll.
        result.findViewById(R.id.ibClose).performClick();

        AppRun.waitFor("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refreshAll", false));
        // The picture reached the server, and its OSS address is what the DB and SaveDataList hold.
        DetectionTemplateModule module = UserUtils.INSTANCE.getDetectionTemplateModule(DetectionTestSupport.TEMPLATE, "M001", DetectionTestSupport.CAR);
        // Index 1 of M001's items is C002, which the code check confirms.
        DetectionTemplateModuleItem item = module.getList().get(1);
        assertEquals("C002", item.getCode());
        assertEquals(Integer.valueOf(1), item.is_save());
        String url = item.getListimg().get(0).getDefect_image();
        // The stored address is the server's OSS URL, not the local file path.
        assertTrue(url.startsWith("http://detection-oss.example/files/"));
        // What the server keeps is the picture with the line: white across the middle, black above it.
        byte[] kept = server.file(url.substring(url.lastIndexOf('/') + 1));
        Bitmap picture = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        assertEquals(400, picture.getWidth());
        assertTrue(Color.red(picture.getPixel(200, 150)) > 200);
        assertTrue(Color.red(picture.getPixel(200, 50)) < 50);
        assertEquals("D001", item.getListimg().get(0).getList().get(0).getCode());
        // The listimg entry of the first submitted item must hold the same URL and defect as the
        // DB.
        JSONObject sent = server.received("SaveDetection/detection_storage/SaveDataList").get(0).json()
                .getJSONArray("list").getJSONObject(0).getJSONArray("list").getJSONObject(0).getJSONArray("listimg").getJSONObject(0);
        assertEquals(url, sent.getString("defect_image"));
        assertEquals("D001", sent.getJSONArray("list").getJSONObject(0).getString("code"));
    }

    @Test
    public void aRecreatedItemScreenKeepsItsItem() {
        grantCamera();
        // C001: no test takes its picture, so it opens on the camera
        ActivityController<DetectionModuleItemActivity> item = start("C001");
        BooleanSupplier shown = () -> fragment(item.get(), DetectionModuleCameraFragment.class) != null;
        AppRun.waitFor("the camera", shown);
        item.recreate();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && "参数错误！".contentEquals(shadowOf((AlertDialog) dialog).getMessage()));
        }
        AppRun.waitFor("the camera again", shown);
    }

    @Test
    public void refusingTheCameraClosesTheItem() {
        // Without grantCamera the screen first shows ReqPermissionFragment; cancelling it finishes
        // the screen, and nothing reaches the upload path.
        DetectionModuleItemActivity activity = open("C001");
        // First the explanation of the permissions asked for; cancelling it gives up the camera.
        AppRun.waitFor("the explanation", () -> fragment(activity, ReqPermissionFragment.class) != null);
        fragment(activity, ReqPermissionFragment.class).getView().findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(server.received("File/File/UploadFormDataToSDK").isEmpty());
    }
}
