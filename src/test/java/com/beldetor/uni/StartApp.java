package com.beldetor.uni;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.beldetor.uni.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/**
 * The start command (README): the app from its manifest under Robolectric, SysApplication and then
 * SplashActivity as the launcher starts it, through the consent dialog (app-store builds) and the
 * wgt download from the back-end replacement into the uni runtime. Each screen is printed and
 * saved as target/start-*.png. Run: mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = AppRun.newProcess();
        try {
            run();
        } finally {
            server.stop();
        }
    }

    static DCUniMPActivity run() throws Exception {
        SplashActivity splash = AppRun.create(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            AppRun.show("start-0-consent", consent.getWindow().getDecorView());
            consent.findViewById(com.beldetor.library.R.id.submit).performClick();
        }
        TextView tvLoading = splash.findViewById(R.id.tvLoading);
        AppRun.await(() -> tvLoading.getText().toString().endsWith("%..."));
        AppRun.show("start-1-splash", splash.getWindow().getDecorView());
        DCUniMPActivity uni = AppRun.awaitMiniProgram();
        AppRun.show("start-2-mini-program", uni.getWindow().getDecorView());
        return uni;
    }
}
