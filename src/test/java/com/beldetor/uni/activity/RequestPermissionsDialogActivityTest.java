package com.beldetor.uni.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.beldetor.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 24: the permission dialog as CustomModule.startRequestPermissions starts it (request 2004). */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionsDialogActivityTest {

    private static ActivityController<RequestPermissionsDialogActivity> start(String intro, String... permissions) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RequestPermissionsDialogActivity.startRequestPermissionsForResult(caller, intro, new ArrayList<>(Arrays.asList(permissions)), 2004);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<RequestPermissionsDialogActivity> page = Robolectric.buildActivity(RequestPermissionsDialogActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void grantedPermissionsAnswerOk() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);

        Activity page = start("相机用于拍照", Manifest.permission.CAMERA).get();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void deniedPermissionsShowTheIntroAndLeadToSettings() {
        RequestPermissionsDialogActivity page = start("相机用于拍照", Manifest.permission.CAMERA).get();
        View dialog = page.getSupportFragmentManager().findFragmentByTag("CusRequestPermissionFragment").getView();
        assertEquals("相机用于拍照", ((TextView) dialog.findViewById(R.id.tvIntroA)).getText().toString());

        dialog.findViewById(R.id.tvOk).performClick();

        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + page.getPackageName(), settings.getDataString());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
