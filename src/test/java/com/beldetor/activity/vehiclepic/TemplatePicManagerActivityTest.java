/*
 * Tests the screen that shows picture slots read from a dataJSON extra, takes shots into the empty
 * slots and returns the updated slot list. Helpers build the carImgList JSON, start the screen
 * directly, press the shutter after moving the main looper clock on, and press complete to read
 * the result back. One test goes the whole way from the mini program's toNativeCamera call to the
 * answer the mini program gets. Before each test a backend comes from AppRun, camera permission is
 * granted and one back-facing shadow camera is registered; the backend is stopped after each test.
 */
package com.beldetor.activity.vehiclepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.R;
import com.beldetor.uni.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 22: the template camera that the mini program's toNativeCamera opens (request 2006). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TemplatePicManagerActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend is kept in the field so that tearDown can stop it after each test.
        server = AppRun.newProcess();
        Application app = ApplicationProvider.getApplicationContext();
        // The CAMERA grant and a back-facing camera registered at index 0 of ShadowCamera let the
        // screen open a permitted back camera under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One carImgList entry. An empty url marks a slot with no picture yet; every slot gets the
     * same mask URL, and only url and description vary.
     */
    private static JSONObject slot(String url, String description) {
        JSONObject slot = new JSONObject();
        slot.put("url", url);
        slot.put("maskImgUrl", "http://img.example/mask.png");
        slot.put("description", description);
        return slot;
    }

    /**
     * Serialises the slots as {"carImgList":[...]}. The (Object[]) cast makes asList produce a
     * List<Object>, which is the type the JSONArray constructor takes.
     */
    private static String slots(JSONObject... slots) {
        JSONObject json = new JSONObject();
        json.put("carImgList", new JSONArray(java.util.Arrays.asList((Object[]) slots)));
        return json.toJSONString();
    }

    /** As toNativeCamera: the JS argument, whole, as dataJSON. */
    private static TemplatePicManagerActivity start(JSONObject... slots) {
        // With no slots this still sends {"carImgList":[]}. setup() drives create, start and
        // resume before the activity is returned.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TemplatePicManagerActivity.class)
                .putExtra("dataJSON", slots(slots));
        return Robolectric.buildActivity(TemplatePicManagerActivity.class, intent).setup().get();
    }

    /** Shots are named by the clock; a step between them keeps the names apart. */
    private static void shoot(Activity activity) {
        // Without the one-second step, two shots taken in the same test could get the same
        // clock-based file name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ibRightTake).performClick();
    }

    /** What CustomModule.onActivityResult reads for request 2006: the slots of dataJSON. */
    private static JSONArray complete(Activity activity) {
        // Complete must finish the screen with RESULT_OK, and the result intent must carry the
        // slots back as a dataJSON string; only its carImgList is returned.
        activity.findViewById(R.id.tvRightComplete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return JSONObject.parseObject(shadowOf(activity).getResultIntent().getStringExtra("dataJSON"))
                .getJSONArray("carImgList");
    }

    @Test
    public void eachSlotGetsItsShotAndAnUnshotSlotKeepsItsUrl() throws Exception {
        // The middle slot already holds a picture. The started intent is captured and created by
        // hand, and its result is then passed back to the mini program, whose answer is what gets
        // checked.
        DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
        AppRun.Answers answers = AppRun.callCustomModule("toNativeCamera", slots(slot("", "左前45度"),
                slot("http://img.example/old.jpg", "正前"), slot("", "右后45度")));
        Intent started = AppRun.nextStarted(TemplatePicManagerActivity.class);
        TemplatePicManagerActivity activity = AppRun.create(TemplatePicManagerActivity.class, started).get();
        shoot(activity);
        // The first shot moves on to the next empty slot, past the one that has a picture.
        shoot(activity);
        complete(activity);
        AppRun.returnResult(miniProgram, started, activity);

        JSONArray slots = JSONObject.parseObject(answers.first()).getJSONArray("carImgList");
        String first = slots.getJSONObject(0).getString("url");
        String third = slots.getJSONObject(2).getString("url");
        assertTrue(first.startsWith("file://"));
        assertTrue(third.startsWith("file://"));
        assertFalse(first.equals(third));
        assertTrue(new File(first.substring(7)).isFile());
        // The slot that already had a picture keeps its URL, and descriptions survive the round
        // trip.
        assertEquals("http://img.example/old.jpg", slots.getJSONObject(1).getString("url"));
        assertEquals("右后45度", slots.getJSONObject(2).getString("description"));
    }

    @Test
    public void withoutSlotsTheScreenOpens() {
        // An empty carImgList leaves the screen open instead of finishing it.
        assertFalse(start().isFinishing());
    }

    @Test
    public void deletingAShotReopensTheCameraForThatSlot() {
        // With a single slot, the shot leaves that slot current: the delete button shows and the
        // svMiddle preview hides. Deleting brings the preview back, and completing returns the
        // slot's url as empty.
        TemplatePicManagerActivity activity = start(slot("", "左前45度"));
        shoot(activity);
        // One slot: after the shot it stays current and shows the picture.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivMiddleDel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.svMiddle).getVisibility());

        activity.findViewById(R.id.ivMiddleDel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svMiddle).getVisibility());
        assertEquals("", complete(activity).getJSONObject(0).getString("url"));
    }
}
