/*
 * Shows a placeholder page whose text comes from the "content" extra, with a back button that
 * closes it, and styles the system bars white with dark icons. Both onCreate and onNewIntent run
 * the bar setup and then the URI check. A page launched or relaunched with a data URI whose host
 * is realNameAuth therefore closes itself at once; any other URI leaves it open.
 */
package com.beldetor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beldetor.R;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 类描述：Intent中转页
 */
public class CWIntentTransitionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_transition);
        initImmersionBar();

        String content = getIntent().getStringExtra("content");
        ((ImageView) findViewById(R.id.ivTitleBack)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvContent)).setText(Utils.toString(content, true, "加载中..."));

        // 处理输入的协议
        processProtocol(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes straight to processProtocol, and setIntent is never called, so
        // getIntent() keeps returning the intent that first created the page.
        initImmersionBar();
        // 处理输入的协议
        processProtocol(intent);
    }

    protected void initImmersionBar() {
        // On API 35 and newer the window draws behind the system bars, so padding from the insets
        // listener keeps content clear of them; older versions use ImmersionBar with
        // fitsSystemWindows instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15+ 使用 EdgeToEdge 适配方案
            Window window = getWindow();
            View decorView = window.getDecorView();

            // 设置窗口背景颜色
            decorView.setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.pure_white));

            // 禁用 Android 15 强制 EdgeToEdge 效果
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets2) -> {
                // The padding equals each system bar inset: for example, a 24 px status bar and a
                // 48 px navigation bar give a top padding of 24 and a bottom padding of 48. The
                // same insets are returned, so they still reach child views.
                Insets systemBars = insets2.getInsets(WindowInsetsCompat.Type.systemBars());
                // 给顶部和底部添加 padding，避免被系统栏遮挡
                v.setPadding(systemBars.left, systemBars.top,
                        systemBars.right, systemBars.bottom);
                return insets2;
            });

            // 确保状态栏文字颜色适合背景色
            WindowInsetsControllerCompat insetsController =
                    WindowCompat.getInsetsController(window, decorView);
            if (insetsController != null) {
                // 状态栏文字颜色
                insetsController.setAppearanceLightStatusBars(true);
                // 导航栏文字颜色
                insetsController.setAppearanceLightNavigationBars(true);
            }
        } else {
            // 初始化沉浸式状态栏
            ImmersionBar.with(this)
                    .statusBarColor(com.beldetor.library.R.color.pure_white) // activity状态栏颜色
                    .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                    .navigationBarColor(com.beldetor.library.R.color.pure_white) // 导航栏颜色
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * 处理输入的协议
     *
     * @param intent 意图
     * @return boolean
     */
    private boolean processProtocol(Intent intent) {
        if (intent != null && intent.getData() != null) {
            try {
                Uri uri = intent.getData();
                String host = Utils.toString(uri.getHost());
                Log.i(CWMiddleServiceActivity.class.getSimpleName(), "AAA CWIntentTransitionActivity host=" + Utils.toString(host));
                // The host match ignores case, so RealNameAuth also closes the page; neither
                // caller uses the true result.
                if ("realNameAuth".equalsIgnoreCase(host)) {
                    finish();
                    return true;
                }
            } catch (Exception e) {
                // A failure while reading the URI is only logged, and the page stays open.
                e.printStackTrace();
            }
        }
        return false;
    }
}
