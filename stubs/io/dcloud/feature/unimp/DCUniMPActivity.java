// Stand-in for the activity of the DCloud uni-MP SDK in which a mini program runs.
package io.dcloud.feature.unimp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.UniMPInstance;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Shows the opened mini program: the host's splash view while it loads, then its name, app id and launch data
 * (its pages are not run). Results, permission answers and destruction go on to its modules.
 */
public class DCUniMPActivity extends FragmentActivity {
    private UniMPInstance uniMP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniMPInstance opened = UniMPInstance.current();
        if (opened == null || !opened.getAppid().equals(getIntent().getStringExtra("appid"))) {
            finish();
            return;
        }
        uniMP = opened;
        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        JSONObject manifest = manifest(uniMP.getRunPath());
        TextView page = new TextView(this);
        page.setPadding(40, 120, 40, 40);
        page.setText(manifest.optString("name", uniMP.getAppid()) + "\n" + uniMP.getAppid() + "\n" + uniMP.getExtraData());
        root.addView(page);
        if (uniMP.hasCapsule()) {
            TextView capsule = new TextView(this);
            capsule.setText("×");
            capsule.setTextSize(24);
            capsule.setOnClickListener(v -> uniMP.close());
            root.addView(capsule, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
        uniMP.attach(this);
        if (uniMP.getSplashClass() != null) {
            try {
                final IDCUniMPAppSplashView splash = uniMP.getSplashClass().getDeclaredConstructor().newInstance();
                String icon = manifest.optString("icon", "");
                View splashView = splash.getSplashView(this, uniMP.getAppid(),
                        icon.isEmpty() ? null : new File(uniMP.getRunPath(), icon).getAbsolutePath());
                if (splashView != null) root.addView(splashView);
                new Handler(Looper.getMainLooper()).post(() -> splash.onCloseSplash(root));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("splash view " + uniMP.getSplashClass(), e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uniMP != null) for (UniModule module : uniMP.getModules()) module.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (uniMP != null) {
            for (UniModule module : uniMP.getModules()) module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (uniMP != null) uniMP.close();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (uniMP != null) {
            for (UniModule module : uniMP.getModules()) module.onActivityDestroy();
            if (isFinishing()) uniMP.close();
        }
        super.onDestroy();
    }

    private static JSONObject manifest(File runPath) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(runPath, "manifest.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
