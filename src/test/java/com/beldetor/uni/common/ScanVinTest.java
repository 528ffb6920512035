/*
 * Drives toScanVIN from the mini program through VINScanActivity and back. The test grants CAMERA
 * first, then builds the scan screen from the intent that the module started. It presses the
 * screen's buttons by their visible text and types a VIN into the first edit field found. Finally
 * it passes the screen's result back to the mini program, whose first answer must hold the VIN.
 */
package com.beldetor.uni.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldetor.uni.AppRun;
import com.google.mlkit.vision.VINScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.ArrayList;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 12: the mini program's CustomModule.toScanVIN to its callback; the scan screen as that starts it (request 2005). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanVinTest {

    /**
     * Clicks the first view whose text matches and then idles the main looper, so work posted by
     * the click runs before the next step. found.get(0) throws when no view carries the text.
     */
    private static void click(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText found, visiting children in index order;
     * it returns null when the tree has none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void vinEnteredOverThePictureIsReturnedWithIt() throws Exception {
        BackendServer server = AppRun.newProcess();
        try {
            DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
            shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
            AppRun.Answers answers = AppRun.callCustomModule("toScanVIN", "{}");
            Intent started = AppRun.nextStarted(VINScanActivity.class);
            VINScanActivity page = AppRun.create(VINScanActivity.class, started).get();
            click(page, "拍照");
            field(page.getWindow().getDecorView()).setText("lsvaa4180e2123456");
            click(page, "确定");

            // Besides the VIN, the result intent carries imgPath, which must name a file that
            // exists.
            assertTrue(new File(shadowOf(page).getResultIntent().getStringExtra("imgPath")).isFile());
            AppRun.returnResult(miniProgram, started, page);
            // The VIN typed in lower case comes back upper-cased in the answer.
            assertEquals("{\"vin\":\"LSVAA4180E2123456\"}", answers.first());
        } finally {
            server.stop();
        }
    }
}
