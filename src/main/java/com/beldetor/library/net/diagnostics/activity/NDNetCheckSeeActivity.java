/*
 * Read-only page that shows the results of a network check. It takes five strings from the
 * launching intent: network type, domain, resolved IP, static page and static resource. Each one
 * goes into its own TextView after passing through Utils.toString. The screen does no network work
 * itself and keeps no state beyond these fields and views.
 */
package com.beldetor.library.net.diagnostics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.beldetor.library.net.diagnostics.R;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

public class NDNetCheckSeeActivity extends AppCompatActivity {

    /**
     * These fields are filled once in onCreate from extras of the same names and are only read by
     * initLayout.
     */
    private String networkType;
    private String domain;
    private String domainIP;
    private String staticPage;
    private String staticResource;

    private TextView tvResultNetworkType;
    private TextView tvResultDomain;
    private TextView tvResultIP;
    private TextView tvResultStaticPage;
    private TextView tvResultStaticResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_net_check_see);
        // The status bar setup does not depend on the extras, so reading them after it is
        // harmless; initLayout, however, must run after both the extras are read and
        // setContentView.
        initImmersionBar();
        networkType = getIntent().getStringExtra("networkType");
        domain = getIntent().getStringExtra("domain");
        domainIP = getIntent().getStringExtra("domainIP");
        staticPage = getIntent().getStringExtra("staticPage");
        staticResource = getIntent().getStringExtra("staticResource");

        setTitle();
        initLayout();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .statusBarDarkFont(true, 0.2f)//状态栏字体是深色，不写默认为亮色,并对状态栏着色0.2f比例(状态底色为白色，出现半透明)
                .statusBarColor(com.beldetor.library.R.color.pure_white)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Same header styling as the other tool screens, with a white bar, the module's back icon and
     * a 17sp bold title; the views come from the shared library ids.
     */
    private void setTitle() {
        ActivityHeaderHelper helper = new ActivityHeaderHelper(this);
        String title = "连接网络";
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
        // The views are kept in fields even though they are written only here.
        tvResultNetworkType = findViewById(R.id.tvResultNetworkType);
        tvResultDomain = findViewById(R.id.tvResultDomain);
        tvResultIP = findViewById(R.id.tvResultIP);
        tvResultStaticPage = findViewById(R.id.tvResultStaticPage);
        tvResultStaticResource = findViewById(R.id.tvResultStaticResource);

        // Each value goes through Utils.toString rather than straight into setText, so an absent
        // extra is handled the same way for all five rows.
        tvResultNetworkType.setText(Utils.toString(networkType));
        tvResultDomain.setText(Utils.toString(domain));
        tvResultIP.setText(Utils.toString(domainIP));
        tvResultStaticPage.setText(Utils.toString(staticPage));
        tvResultStaticResource.setText(Utils.toString(staticResource));
    }

}
