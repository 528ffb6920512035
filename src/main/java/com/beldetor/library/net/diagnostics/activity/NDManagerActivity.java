/*
 * Entry screen of the network tools. It reads six string extras from the launching intent into
 * fields, styles the status bar and header, and then makes three entries clickable. Each entry
 * opens one tool screen and passes on only the extras that screen reads. Every value is copied
 * under the same key except the app version, which arrives as "version" and is forwarded as
 * "testNetDiagnosticsAppVersion". An extra that was absent stays null and is forwarded as null.
 */
package com.beldetor.library.net.diagnostics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.beldetor.library.net.diagnostics.R;
import com.gyf.immersionbar.ImmersionBar;

public class NDManagerActivity extends AppCompatActivity {

    //应用版本
    private String testNetDiagnosticsAppVersion;

    //检查网络的测网域名
    private String testNetCheckDomain;
    //检查网络的测试页面
    private String testNetCheckStaticPage;
    //检查网络的测试静态资源
    private String testNetCheckStaticResource;

    //网络诊断测网域名
    private String testNetDiagnosticsDomain;

    //网速测试下载测试文件地址
    private String testNetSpeedDownloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_manager);
        // The key read here differs from the forwarded key "testNetDiagnosticsAppVersion", which
        // is the one NDNetDiagnosticsActivity reads.
        testNetDiagnosticsAppVersion = getIntent().getStringExtra("version");
        testNetCheckDomain = getIntent().getStringExtra("testNetCheckDomain");
        testNetCheckStaticPage = getIntent().getStringExtra("testNetCheckStaticPage");
        testNetCheckStaticResource = getIntent().getStringExtra("testNetCheckStaticResource");
        testNetDiagnosticsDomain = getIntent().getStringExtra("testNetDiagnosticsDomain");
        testNetSpeedDownloadUrl = getIntent().getStringExtra("testNetSpeedDownloadUrl");

        // These run after setContentView because the title and layout setup call findViewById on
        // the inflated layout and would get null before it.
        initImmersionBar();
        setTitle();
        initLayout();
    }

    private void initImmersionBar() {
        // A white status bar with dark icons, and fitsSystemWindows(true) keeps the content below
        // the status bar; the diagnostics screen instead draws under it and adds the margin by
        // hand.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .statusBarDarkFont(true, 0.2f)//状态栏字体是深色，不写默认为亮色,并对状态栏着色0.2f比例(状态底色为白色，出现半透明)
                .statusBarColor(com.beldetor.library.R.color.pure_white)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * The header views are looked up through the shared library R ids, so nd_activity_manager must
     * contain those views, or the setter calls below throw NullPointerException.
     */
    private void setTitle() {
        ActivityHeaderHelper helper = new ActivityHeaderHelper(this);
        String title = "网络检测工具";
        helper.initHeader(title, true);
        View layoutTitle = findViewById(com.beldetor.library.R.id.layoutTitle);
        layoutTitle.setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.pure_white));
        ImageView ivTitleBack = findViewById(com.beldetor.library.R.id.ivTitleBack);
        ivTitleBack.setImageResource(R.mipmap.nd_titlebar_back);
        TextView tvTitle = findViewById(com.beldetor.library.R.id.tvTitle);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.nd_title_nav));
        tvTitle.setTextSize(17);
        tvTitle.getPaint().setFakeBoldText(true);
    }

    private void initLayout() {
        // Each lambda reads the fields when clicked, not when the listener is set, so it forwards
        // whatever onCreate stored.
        findViewById(R.id.tvCheckNet).setOnClickListener(v -> startActivity(new Intent(this, NDNetCheckActivity.class)
                .putExtra("testNetCheckDomain", testNetCheckDomain)
                .putExtra("testNetCheckStaticPage", testNetCheckStaticPage)
                .putExtra("testNetCheckStaticResource", testNetCheckStaticResource)
        ));
        findViewById(R.id.tvNetDiagnostics).setOnClickListener(v -> startActivity(new Intent(this, NDNetDiagnosticsActivity.class)
                .putExtra("testNetDiagnosticsAppVersion", testNetDiagnosticsAppVersion)
                .putExtra("testNetDiagnosticsDomain", testNetDiagnosticsDomain)
        ));
        findViewById(R.id.tvCheckNetSpeed).setOnClickListener(v -> startActivity(new Intent(this, NDNetSpeedActivity.class)
                .putExtra("testNetSpeedDownloadUrl", testNetSpeedDownloadUrl)
        ));
    }

}
