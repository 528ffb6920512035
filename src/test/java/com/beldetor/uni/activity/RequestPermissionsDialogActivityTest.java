/*
 * Tests the permission flow of the mini program's custom module and of
 * RequestPermissionsDialogActivity under Robolectric. The first test runs through the whole app.
 * It starts the backend server, opens the mini program and calls checkPermissions with request 1,
 * and the test answers the system prompt by granting CAMERA. It then calls
 * startRequestPermissions, whose dialog result is passed back to the mini program. The second test
 * builds the dialog directly through start, with CAMERA never granted, and checks what a click on
 * its OK button does.
 */
package com.beldetor.uni.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.beldetor.uni.AppRun;
import com.beldetor.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 24: the mini program's CustomModule.checkPermissions and startRequestPermissions; the dialog as the latter starts it (request 2004). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RequestPermissionsDialogActivityTest {

    /**
     * Starts the dialog the way a caller does. startRequestPermissionsForResult runs on a plain
     * FragmentActivity, and the intent it launched is read back from that caller's shadow. That
     * intent then builds and sets up the real dialog activity. The main looper is idled so that
     * work posted during setup has run before a test looks up the page's fragment.
     */
    private static ActivityController<RequestPermissionsDialogActivity> start(String intro, String... permissions) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RequestPermissionsDialogActivity.startRequestPermissionsForResult(caller, intro, new ArrayList<>(Arrays.asList(permissions)), 2004);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<RequestPermissionsDialogActivity> page = Robolectric.buildActivity(RequestPermissionsDialogActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void checkRequestsMissingPermissionsThenTheDialogAnswersOk() throws Exception {
        BackendServer server = AppRun.newProcess();
        try {
            DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
            AppRun.Answers check = AppRun.callCustomModule("checkPermissions", "{\"permissions\":[\"android.permission.CAMERA\"],\"request\":1}");
            // With request 1 and CAMERA missing, the first answer already reports allowed 0,
            // before the system prompt is resolved.
            assertEquals("{\"allowed\":0}", check.first());
            // the system asks; the user grants
            ShadowActivity.PermissionsRequest asked = shadowOf(miniProgram).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
            shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
            // Robolectric records the request but delivers no result by itself, so the test calls
            // onRequestPermissionsResult with the recorded code and 0, which is
            // PackageManager.PERMISSION_GRANTED.
            miniProgram.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
            // The second callback, index 1 of received, carries the answer given after the grant.
            assertEquals("{\"allowed\":1}", JSON.toJSONString(check.received.get(1)));

            // No click is made on this second dialog: CAMERA was granted above, and the test only
            // waits until the page is finishing before handing its result to the mini program.
            AppRun.Answers answers = AppRun.callCustomModule("startRequestPermissions", "{\"intro\":\"相机用于拍照\",\"permissions\":[\"android.permission.CAMERA\"]}");
            Intent started = AppRun.nextStarted(RequestPermissionsDialogActivity.class);
            Activity page = AppRun.create(RequestPermissionsDialogActivity.class, started).get();
            AppRun.await(page::isFinishing);
            AppRun.returnResult(miniProgram, started, page);
            // Result 1 is what the mini program receives when the permission is held.
            assertEquals("{\"result\":1}", answers.first());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deniedPermissionsShowTheIntroAndLeadToSettings() {
        RequestPermissionsDialogActivity page = start("相机用于拍照", Manifest.permission.CAMERA).get();
        // The dialog content lives in a fragment found by this tag, and the intro passed to
        // startRequestPermissionsForResult is shown in tvIntroA.
        View dialog = page.getSupportFragmentManager().findFragmentByTag("CusRequestPermissionFragment").getView();
        assertEquals("相机用于拍照", ((TextView) dialog.findViewById(R.id.tvIntroA)).getText().toString());

        // Since CAMERA is not granted here, OK opens the app details settings screen for this
        // package, and the page finishes with RESULT_CANCELED instead of a grant.
        dialog.findViewById(R.id.tvOk).performClick();

        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + page.getPackageName(), settings.getDataString());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
