/*
 * Runs a network diagnosis against a domain passed in the intent and streams its log into a result
 * panel. Tapping start first checks READ_PHONE_STATE and asks for it if missing;
 * onRequestPermissionsResult re-checks and starts the run only once it is granted. A run builds an
 * LDNetDiagnoService with this activity as listener. OnNetDiagnoUpdated appends text, and
 * OnNetDiagnoFinished replaces it with the full log after 500 ms and shows the copy and restart
 * actions. The isRunning flag and setMainLayout switch the screen between the start panel and the
 * result panel, and onDestroy stops the last service created.
 */
package com.beldetor.library.net.diagnostics.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.beldetor.library.net.diagnostics.R;
import com.beldetor.library.net.diagnostics.service.LDNetDiagnoListener;
import com.beldetor.library.net.diagnostics.service.LDNetDiagnoService;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class NDNetDiagnosticsActivity extends AppCompatActivity implements View.OnClickListener,
        LDNetDiagnoListener {

    /**
     * Request code that ties the permission callback to the request made in checkInitPermissions.
     */
    private static final int PERMISSION_REQUEST_START_NET_DIAGNOSTICS = 30;

    //应用版本
    private String testNetDiagnosticsAppVersion;

    //网络诊断测网域名
    private String testNetDiagnosticsDomain;

    private String appCode;
    private String appName;

    /**
     * Set true when a run starts and false when it finishes or the layout is reset; while true,
     * tapping start resets the layout instead of starting another run.
     */
    private boolean isRunning = false;
    private LDNetDiagnoService netDiagnoService;

    private LinearLayout llNetDiagnostics;

    private TextView tvStartDiagnostics;
    private RelativeLayout rlResult;
    private TextView tvResultDomain;
    private ProgressBar progressResult;
    private TextView tvResult;
    private LinearLayout llResultAction;
    private TextView tvReStartDiagnostics;
    private TextView tvResultCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_net_diagnostics);
        initImmersionBar();

        // If reading the status bar height throws, 40dp converted to pixels is used instead. The
        // height becomes viewTop's top margin because fitsSystemWindows(false) lets content draw
        // under the status bar, and the cast requires viewTop's parent to be a LinearLayout.
        int statusHeight = 0;
        try {
            statusHeight = DisplayUtil.getStatusHeight(this);
        } catch (Exception e) {
            statusHeight = DisplayUtil.dip2px(this, 40);
        }
        View viewTop = findViewById(R.id.viewTop);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        llParams.topMargin = statusHeight;
        viewTop.setLayoutParams(llParams);

        testNetDiagnosticsAppVersion = getIntent().getStringExtra("testNetDiagnosticsAppVersion");
        testNetDiagnosticsDomain = getIntent().getStringExtra("testNetDiagnosticsDomain");

        setTitle();
        initLayout();
    }

    /**
     * No status bar colour is set here, unlike the other screens, and the header background is
     * made transparent in setTitle.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .statusBarDarkFont(true, 0.2f)//状态栏字体是深色，不写默认为亮色,并对状态栏着色0.2f比例(状态底色为白色，出现半透明)
                .fitsSystemWindows(false)
                .init();
    }

    private void setTitle() {
        ActivityHeaderHelper helper = new ActivityHeaderHelper(this);
        String title = "网络诊断";
        helper.initHeader(title, true);
        View layoutTitle = findViewById(com.beldetor.library.R.id.layoutTitle);
        layoutTitle.setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.transparent));
        ImageView ivTitleBack = findViewById(com.beldetor.library.R.id.ivTitleBack);
        ivTitleBack.setImageResource(R.mipmap.nd_titlebar_back);
        TextView tvTitle = findViewById(com.beldetor.library.R.id.tvTitle);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.nd_title_nav));
        tvTitle.setTextSize(17);
        tvTitle.getPaint().setFakeBoldText(true);
    }

    private void initLayout() {
        llNetDiagnostics = findViewById(R.id.llNetDiagnostics);
        tvStartDiagnostics = findViewById(R.id.tvStartDiagnostics);
        rlResult = findViewById(R.id.rlResult);
        tvResultDomain = findViewById(R.id.tvResultDomain);
        progressResult = findViewById(R.id.progressResult);
        tvResult = findViewById(R.id.tvResult);
        llResultAction = findViewById(R.id.llResultAction);
        tvReStartDiagnostics = findViewById(R.id.tvReStartDiagnostics);
        tvResultCopy = findViewById(R.id.tvResultCopy);

        // Start state: start panel visible, result panel hidden, isRunning false.
        setNotStartLayout();
        tvResultDomain.setText(Utils.toString(testNetDiagnosticsDomain));

        // The start and restart buttons go through Utils.preventFastDoubleClick before their
        // listeners are set; the copy button does not.
        Utils.preventFastDoubleClick(tvStartDiagnostics);
        tvStartDiagnostics.setOnClickListener(this);

        Utils.preventFastDoubleClick(tvReStartDiagnostics);
        tvReStartDiagnostics.setOnClickListener(this);

        tvResultCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvStartDiagnostics) {
            // A tap while running only switches back to the start panel; it does not call
            // stopNetDialogsis on the running service.
            if (isRunning) {
                setNotStartLayout();
            } else {
                startNetDiagnostics();
            }
        } else if (v == tvReStartDiagnostics) {
            reStartNetDiagnostics();
        } else if (v == tvResultCopy) {
            try {
                // Copies whatever text the result view holds at that moment under the clip label
                // "Label"; any failure is swallowed, so the toast appears only on success.
                String resultCont = tvResult.getText().toString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", resultCont));
                Utils.toast(this, "复制成功");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_START_NET_DIAGNOSTICS) {
            //权限已全部通过，开启网络诊断
            if (checkInitPermissions(false)) {
                startNetDiagnostics();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // netDiagnoService holds only the most recently created service, so a service replaced
            // by a restart is not stopped here.
            if (netDiagnoService != null) {
                netDiagnoService.stopNetDialogsis();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        // After 500 ms the streamed text is replaced by the complete log, and the finished layout
        // is shown.
        new Handler().postDelayed(() -> {
            try {
                tvResult.setText(log);
                setFinishLayout();
                isRunning = false;
            } catch (Exception e) {

            }
        }, 500);
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        try {
            // Appends to the text that startNetDiagnostics cleared, so the view builds up the log
            // of the current run.
            tvResult.append(log);
        } catch (Exception e) {

        }
    }

    /**
     * 设置按钮未开始诊断状态
     */
    private void setNotStartLayout() {
        isRunning = false;
        setMainLayout(false);
    }

    /**
     * 设置按钮结束诊断状态
     */
    private void setFinishLayout() {
        try {
            isRunning = false;
            // setMainLayout(true) shows the progress bar and hides the actions; the two lines
            // after it reverse both, so they must stay after this call.
            setMainLayout(true);
            progressResult.setVisibility(View.GONE);
            llResultAction.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * 开始网络诊断
     */
    private boolean startNetDiagnostics() {
        // Returns false when the permission is missing and a request has gone out; the run then
        // starts from onRequestPermissionsResult. Callers ignore the return value.
        boolean hasPermission = checkInitPermissions(true);
        //有权限没有通过，需要申请
        if (!hasPermission) {
            return false;
        }

        try {

            isRunning = true;
            setMainLayout(true);
            // Clears the previous run's log so that updates from the new run start on an empty
            // view.
            tvResult.setText("");

            // 应用版本号
            String appVersion = testNetDiagnosticsAppVersion;

            // 测网域名
            String tracerouteHost = testNetDiagnosticsDomain;

            // Only the app version, the host, the application context and this listener are
            // supplied; every other argument is an empty string.
            netDiagnoService = new LDNetDiagnoService(this.getApplicationContext(),
                    "",
                    "",
                    appVersion,
                    "",
                    tracerouteHost,
                    "",
                    "",
                    "",
                    "",
                    this);
            // 设置是否使用 JNIC 库进行 tarceroute
            netDiagnoService.setIfUseJNICTrace(true);
            netDiagnoService.execute();
        } catch (Exception e) {

        }


        // Returns true once the permission is held, even if building or starting the service
        // threw.
        return true;
    }

    /**
     * 重新开启网络诊断
     */
    private void reStartNetDiagnostics() {
        // A restart waits 500 ms, then goes through the full start path, permission check
        // included; the new service replaces the stored reference.
        new Handler().postDelayed(() -> {
            startNetDiagnostics();
        }, 500);
    }

    /**
     * 页面主布局切换
     *
     * @param isResultShow true结果显示，否则按钮显示
     */
    private void setMainLayout(boolean isResultShow) {
        try {
            // With true, the start panel hides and the result panel and progress bar show; with
            // false, the reverse. The action row is hidden in both cases.
            llNetDiagnostics.setVisibility(isResultShow ? View.GONE : View.VISIBLE);
            rlResult.setVisibility(isResultShow ? View.VISIBLE : View.GONE);
            progressResult.setVisibility(isResultShow ? View.VISIBLE : View.GONE);
            llResultAction.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * 检查权限
     *
     * @return 是否已获得全部权限
     */
    private boolean checkInitPermissions(boolean requestPermissions) {
        // Collects the permissions not yet granted; here the only one is READ_PHONE_STATE. If it
        // is denied and requestPermissions is true, a request goes out and the method returns
        // false; with everything granted it returns true, and an exception also yields false.
        try {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE};
            List<String> mPermissionLists = new ArrayList<>();
            for (String permission : permissions) {
                //是否已经授权成功
                if (ContextCompat.checkSelfPermission(this,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionLists.add(permission);
                }
            }
            if (mPermissionLists.size() > 0) {
                //申请权限
                if (requestPermissions) {
                    ActivityCompat.requestPermissions(this, mPermissionLists
                            .toArray(new String[mPermissionLists.size()]), PERMISSION_REQUEST_START_NET_DIAGNOSTICS);
                }
                //有权限没有通过，需要申请
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
