/*
 * Runs a timed five-step network diagnosis and shows the outcome on one screen, with a result
 * panel that can be saved as an image. onCreate reads the user name, IP, domain and static page
 * URL from the launching intent, builds an OkHttp client and shows the idle step. A click on the
 * start button drives startNetCheck through steps 1 to 5, and each step schedules the next one 500
 * ms later through goNetCheckNext. The steps write shared result fields: permission and
 * connectivity on the main thread, the DNS lookup in an AsyncTask, and a GET of the static page on
 * OkHttp's callback thread. The last callback posts goNetCheckResult, which fills the result panel
 * from those fields and re-enables the start button. A separate path renders the result content to
 * a PNG, re-encodes it as a JPEG and passes it to the media scanner once the storage permissions
 * are granted.
 */
package com.beldetor.library.net.diagnostics.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beldetor.library.helper.PictureActivity;
import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.beldetor.library.net.diagnostics.R;
import com.beldetor.library.net.diagnostics.utils.LDNetUtil;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络检测
 */
public class NDNetCheckActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag value stored on tvStartCheck while no check is running. onClick starts a run only when
     * the button's tag equals this string.
     */
    private final String NET_CHECK_STATUS_NOT_STARTED = "not_started";
    /**
     * Tag value stored on tvStartCheck during a run, so repeated clicks on the start button do
     * nothing until the result is shown.
     */
    private final String NET_CHECK_STATUS_ALREADY_STARTED = "already_started";
    
    /**
     * Timeout in milliseconds, used for all three OkHttp timeouts. Step 3 also compares the
     * lookup's useTime against it to decide whether to retry a failed DNS lookup.
     */
    private final long HTTP_TIMEOUT = 10000;

    /**
     * Views of the progress pane. setMainLayout shows this pane or the result pane, never both.
     */
    private LinearLayout llNetCheck;
    private TextView tvCheckStep;
    private TextView tvCheckStepIntro;
    private TextView tvStartCheck;

    /**
     * Views of the result pane. llResultContent is the view that viewSaveToImage renders to a
     * bitmap.
     */
    private RelativeLayout rlResult;
    private LinearLayout llResultContent;
    private ImageView ivResult;
    private TextView tvResult;

    /**
     * Device and account rows. Each one is written by setTopLineLayout as a styled "key：value"
     * line.
     */
    private TextView tvUserName;
    private TextView tvBand;
    private TextView tvSystemVersion;
    private TextView tvNetType;
    private TextView tvYunYingShang;
    private TextView tvIP;

    /**
     * Per-check verdict cells. tvReStartCheck restarts the run from step 1.
     */
    private TextView tvResultPermission;
    private TextView tvResultConnected;
    private TextView tvResultServerConnected;
    private TextView tvResultParseDomainTime;
    private TextView tvResultHttpRequestTime;
    private TextView tvReStartCheck;

    /**
     * Values taken from the launching intent. The domain is resolved in step 3 and the static page
     * is fetched in step 5. The user name and IP are only displayed, and the IP row is hidden when
     * the IP fails Utils.stringIsValid.
     */
    private String testNetCheckUserName;
    private String testNetCheckIP;
    private String testNetCheckDomain;
    private String testNetCheckStaticPage;
    private String testNetCheckStaticResource;

    /**
     * Results shared between the steps and setResultLayout. Steps 3 and 5 reset their own fields
     * before measuring, so the values left by a previous run do not carry into a restarted one.
     */
    private boolean resultNetworkPermission = false;
    private boolean resultNetworkConnected = false;
    private boolean resultServerConnected = false;
    private String resultNetworkType;
    private String resultParseDomainTime;
    private String resultParseDomainIP;
    private String resultHttpRequestTime;
    /**
     * Raw request duration in milliseconds. Only this value drives the colour thresholds;
     * resultHttpRequestTime is the formatted text.
     */
    private long resultHttpRequestMillisecondTime;

    /**
     * One client for the activity, so stopNetCheck can cancel every call through its dispatcher.
     */
    private OkHttpClient okHttpClient;

    /**
     * Request code 0x21 (33) for the storage permission prompt. onRequestPermissionsResult matches
     * it before saving the screenshot.
     */
    private static final int PERMISSION_REQUEST_SAVE_PICTURE = 0x21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_net_check);
        this.initImmersionBar();

        // The status bar height becomes the top margin of viewTop. If DisplayUtil.getStatusHeight
        // throws, a fixed 40 dp converted to pixels is used instead.
        int statusBarMargin = 0;
        try {
            statusBarMargin = DisplayUtil.getStatusHeight(this);
        } catch (Exception ex) {
            statusBarMargin = DisplayUtil.dip2px(this, 40);
        }
        // The cast requires viewTop's parent to be a LinearLayout, otherwise it throws a
        // ClassCastException.
        View viewTop = findViewById(R.id.viewTop);
        ViewGroup.LayoutParams layoutParamsViewTop = viewTop.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParamsViewTop).topMargin = statusBarMargin;
        viewTop.setLayoutParams(layoutParamsViewTop);

        // Any missing extra leaves its field null. A null domain or URL makes the matching step
        // fail into its catch path.
        testNetCheckUserName = getIntent().getStringExtra("testNetCheckUserName");
        testNetCheckIP = getIntent().getStringExtra("testNetCheckIP");
        testNetCheckDomain = getIntent().getStringExtra("testNetCheckDomain");
        testNetCheckStaticPage = getIntent().getStringExtra("testNetCheckStaticPage");
        testNetCheckStaticResource = getIntent().getStringExtra("testNetCheckStaticResource");

        // retryOnConnectionFailure lets OkHttp retry silently, so the measured step 5 time can
        // include the retried attempts.
        okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                                                 .connectTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                                 .writeTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                                 .readTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                                 .build();

        // The header is configured before initLayout, because initLayout's first step hides the
        // header's right button.
        this.setTitle();

        this.initLayout();
    }

    @Override
    public void onClick(View view) {
        // The tag check blocks restarting while steps 1 to 5 are running.
        // setNetCheckBtnLayout(false) puts ALREADY_STARTED on the button during a run, and it is
        // set back to NOT_STARTED only when the results appear.
        if (view == tvStartCheck) {
            boolean canClick = Utils.toString(tvStartCheck.getTag()).equals(NET_CHECK_STATUS_NOT_STARTED);
            if (canClick) {
                startNetCheck(1);
            }
            
        } else if (view == tvReStartCheck) {
            // The restart button lives on the result pane, which is visible only after a run has
            // finished, so this branch does not check the tag.
            reNetCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check is repeated with autoRequest false, so a denied prompt does not open another
        // request dialog. The save goes ahead only when every needed permission is now granted.
        if (requestCode == PERMISSION_REQUEST_SAVE_PICTURE) {
            if (checkScreenshotSharePermissions(false)) {
                viewSaveToImage(llResultContent);
            }
        }
    }

    /**
     * 初始化状态栏
     */
    protected void initImmersionBar() {
        // On API 35 and above the layout is drawn edge to edge. The decor view gets a white
        // background and is padded by the system bar insets, so content sits below the status bar
        // and above the navigation bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.pure_white));
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
            // Light appearance for both bars gives dark icons, which stay readable on the white
            // background.
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
            if (insetsController != null) {
                insetsController.setAppearanceLightStatusBars(true);
                insetsController.setAppearanceLightNavigationBars(true);
            }
        } else {
            // On older releases the ImmersionBar library sets a dark status bar font and leaves
            // fitsSystemWindows off, because onCreate applies the status bar offset to viewTop
            // itself.
            ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(false)
                        .init();
        }
    }

    /**
     * 设置通用头部
     */
    private void setTitle() {
        // Uses the shared header helper, then restyles it: a transparent background, this module's
        // back icon, and a 17 sp fake-bold title.
        String title = "网络检测";
        ActivityHeaderHelper mActivityHeaderHelper = new ActivityHeaderHelper(this);
        mActivityHeaderHelper.initHeader(title, true);
        findViewById(com.beldetor.library.R.id.layoutTitle).setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.transparent));
        ImageView ivTitleBack = findViewById(com.beldetor.library.R.id.ivTitleBack);
        ivTitleBack.setImageResource(R.mipmap.nd_titlebar_back);

        TextView tvTitle = findViewById(com.beldetor.library.R.id.tvTitle);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.nd_title_nav));
        tvTitle.setTextSize(17f);
        tvTitle.getPaint().setFakeBoldText(true);
        this.setTitleRightBtn(false);
    }

    private void setTitleRightBtn(boolean isShowed) {
        // Sets the header's right text view to GONE. If the layout has no such view, the exception
        // is swallowed.
        try {
            TextView tvTitleRight = findViewById(com.beldetor.library.R.id.tvTitleRight);
            tvTitleRight.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Binds every view before calling setMainLayout and startNetCheck, since both use these
        // fields.
        this.llNetCheck = findViewById(R.id.llNetCheck);
        this.tvCheckStep = findViewById(R.id.tvCheckStep);
        this.tvCheckStepIntro = findViewById(R.id.tvCheckStepIntro);
        this.tvStartCheck = findViewById(R.id.tvStartCheck);

        this.rlResult = findViewById(R.id.rlResult);
        this.llResultContent = findViewById(R.id.llResultContent);
        this.ivResult = findViewById(R.id.ivResult);
        this.tvResult = findViewById(R.id.tvResult);

        this.tvUserName = findViewById(R.id.tvUserName);
        this.tvBand = findViewById(R.id.tvBand);
        this.tvSystemVersion = findViewById(R.id.tvSystemVersion);
        this.tvNetType = findViewById(R.id.tvNetType);
        this.tvYunYingShang = findViewById(R.id.tvYunYingShang);
        this.tvIP = findViewById(R.id.tvIP);

        this.tvResultPermission = findViewById(R.id.tvResultPermission);
        this.tvResultConnected = findViewById(R.id.tvResultConnected);
        this.tvResultServerConnected = findViewById(R.id.tvResultServerConnected);
        this.tvResultParseDomainTime = findViewById(R.id.tvResultParseDomainTime);
        this.tvResultHttpRequestTime = findViewById(R.id.tvResultHttpRequestTime);
        this.tvReStartCheck = findViewById(R.id.tvReStartCheck);

        this.setMainLayout(false);
        // Step 0 runs no checks. It enables the start button with the NOT_STARTED tag and shows
        // the "click to start" text with the plain title.
        this.startNetCheck(0);

        // Utils.preventFastDoubleClick is applied to both buttons before their listener is
        // attached.
        Utils.preventFastDoubleClick(tvStartCheck);
        tvStartCheck.setOnClickListener(this);
        
        Utils.preventFastDoubleClick(tvReStartCheck);
        tvReStartCheck.setOnClickListener(this);
    }

    /**
     * 设置主显示界面
     *
     * @param showResult
     */
    private void setMainLayout(boolean showResult) {
        try {
            // Exactly one pane is visible: true shows the results, false shows the progress pane.
            llNetCheck.setVisibility(showResult ? View.GONE : View.VISIBLE);
            rlResult.setVisibility(showResult ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {

        }
    }

    /**
     * Runs one step of the check, picked by step, and updates the progress labels. Steps 1, 2 and
     * 4 finish at once and schedule the next step. Step 3 schedules step 4 from onPostExecute, and
     * step 5 ends in goNetCheckResult from OkHttp's callback. Any exception thrown here is
     * swallowed, which stops the chain at that step.
     */
    private void startNetCheck(int step) {
        try {
            setTitleRightBtn(false);

            String stepIntroString = "请点击开始检测";
            // Only step 0 enables the button. Every other step marks it as running.
            setNetCheckBtnLayout(step == 0);
            switch (step) {
                case 1: {
                    stepIntroString = "正在检测网络权限";
                    // Checks whether the INTERNET permission is granted and stores the result for
                    // the verdict.
                    resultNetworkPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
                    this.goNetCheckNext(2);
                    break;
                }
                case 2: {
                    stepIntroString = "正在检测网络连接情况";
                    // The network type is stored here, but setResultLayout queries it again for
                    // display.
                    resultNetworkConnected = LDNetUtil.isNetworkConnected(this);
                    resultNetworkType = LDNetUtil.getNetWorkType(this);
                    this.goNetCheckNext(3);
                    break;
                }
                case 3: {
                    stepIntroString = "正在检测服务器连接情况";
                    // Cleared before the async lookup, so a failure cannot leave values from a
                    // previous run.
                    resultParseDomainTime = null;
                    resultParseDomainIP = null;

                    // The DNS lookup runs off the main thread. onPostExecute runs on the main
                    // thread, so goNetCheckNext's Handler is bound to the main looper.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... strings) {
                            String ip = "";
                            String useTime = null;
                            try {
                                String domain = testNetCheckDomain;

                                List<String> ipArray = new ArrayList<>();

                                // LDNetUtil.getDomainIp returns a map. "useTime" holds the elapsed
                                // time as a numeric string and "remoteInet" holds the resolved
                                // addresses, which are null when resolution failed.
                                Map<String, Object> map = LDNetUtil.getDomainIp(domain);
                                String rawUseTime = (String) map.get("useTime");
                                InetAddress[] inets = (InetAddress[]) map.get("remoteInet");
                                // Times above 5000 are shown in whole seconds, smaller ones in
                                // milliseconds. For example, "7300" gives 7300 / 1000 = 7, shown
                                // as "7s", and "320" is shown as "320ms".
                                useTime = Integer.parseInt(rawUseTime) > 5000 ? (Integer.parseInt(rawUseTime) / 1000 + "s") : (rawUseTime + "ms");
                                // Joins every resolved address with commas, then drops the
                                // trailing comma. Two addresses A and B become "A,B".
                                if (inets != null) {
                                    for (InetAddress inet : inets) {
                                        ipArray.add(inet.getHostAddress());
                                        ip += inet.getHostAddress() + ",";
                                    }
                                    ip = ip.substring(0, ip.length() - 1);
                                } else {
                                    // 解析超时则重试一次
                                    if (Integer.parseInt(rawUseTime) > HTTP_TIMEOUT) {
                                        // The lookup is repeated only when it failed and took
                                        // longer than HTTP_TIMEOUT (10000). A quick failure is not
                                        // retried.
                                        map = LDNetUtil.getDomainIp(domain);
                                        rawUseTime = (String) map.get("useTime");

                                        inets = (InetAddress[]) map.get("remoteInet");
                                        useTime = Integer.parseInt(rawUseTime) > 5000 ? (Integer.parseInt(rawUseTime) / 1000 + "s") : (rawUseTime + "ms");
                                        if (inets != null) {
                                            for (InetAddress inet : inets) {
                                                ipArray.add(inet.getHostAddress());
                                                ip += inet.getHostAddress() + ",";
                                            }
                                            ip = ip.substring(0, ip.length() - 1);
                                        }
                                    }
                                }
                            } catch (Exception ex) {

                            }
                            // Written on the background thread and read on the main thread after
                            // the delayed posts. A parse or lookup exception leaves ip empty and
                            // useTime at whatever it held when the exception happened.
                            resultParseDomainIP = Utils.toString(ip);
                            resultParseDomainTime = Utils.toString(useTime);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                            // The next step starts only after the lookup has finished, so step 4
                            // and the later steps see the stored values.
                            goNetCheckNext(4);
                        }
                    }.execute();
                    break;
                }
                case 4: {
                    // Step 4 does no work of its own. It only shows its label for 500 ms and moves
                    // on to step 5.
                    stepIntroString = "正在解析域名耗时";
                    goNetCheckNext(5);
                    break;
                }
                case 5: {
                    stepIntroString = "正在解析连接耗时";
                    // Reset before the request, because each exit path below overwrites all three
                    // fields before showing the result.
                    resultServerConnected = false;
                    resultHttpRequestTime = null;
                    resultHttpRequestMillisecondTime = 0;

                    try {
                        // elapsedRealtimeNanos is monotonic. The timer starts before the enqueue,
                        // so the measured time includes queueing, DNS, connection setup and the
                        // wait for the response headers.
                        long startTime = SystemClock.elapsedRealtimeNanos();
                        String url = testNetCheckStaticPage;
                        // A null or malformed URL throws here. The outer catch then reports the
                        // server as unreachable.
                        Request okHttpRequest = new Request.Builder().url(url).method("GET", null).build();
                        // The callbacks run on an OkHttp thread rather than the main thread, so
                        // they only set fields and call goNetCheckResult, which moves to the UI
                        // thread.
                        okHttpClient.newCall(okHttpRequest).enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                // Covers network errors, timeouts and calls canceled by
                                // stopNetCheck: the server is unreachable and no time is recorded.
                                resultServerConnected = false;
                                resultHttpRequestTime = "";
                                resultHttpRequestMillisecondTime = 0;

                                goNetCheckResult();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) {
                                boolean serverConnected = false;
                                String httpRequestTime = "";
                                long httpRequestMillisecondTime = 0;
                                try {
                                    // Only status 200 counts as connected. Any other code leaves
                                    // serverConnected false and the time empty, which shows "--".
                                    if (response.code() == 200) {
                                        serverConnected = true;

                                        long endTime = SystemClock.elapsedRealtimeNanos();
                                        // Nanoseconds are converted to milliseconds by multiplying
                                        // by 10^-6 and truncating. For example, 734,500,000 ns
                                        // gives 734 ms, and the next line formats it as "734ms".
                                        // 6,200,000,000 ns gives 6200 ms, shown as "6s".
                                        httpRequestMillisecondTime = (int)((endTime - startTime) * (1.0 / Math.pow(10, 6)));
                                        httpRequestTime = httpRequestMillisecondTime > 5000 ? (httpRequestMillisecondTime / 1000 + "s") : (httpRequestMillisecondTime + "ms");
                                    }
                                } catch (Exception exception) {

                                }
                                // Closing the response returns its connection to the client's
                                // pool. The body is never read.
                                response.close();

                                // The result fields are assigned together after the response is
                                // closed, so they always describe the same response.
                                resultServerConnected = serverConnected;
                                resultHttpRequestTime = Utils.toString(httpRequestTime);
                                resultHttpRequestMillisecondTime = httpRequestMillisecondTime;

                                goNetCheckResult();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // Reached when building or enqueueing the request throws. It ends the run
                        // the same way as onFailure.
                        resultServerConnected = false;
                        resultHttpRequestTime = "";
                        resultHttpRequestMillisecondTime = 0;

                        goNetCheckResult();
                    }

                    break;
                }
            }
            // Only steps 1 to 5 show the progress counter, for example "正在检测（3/5）". Step 0 shows
            // the plain title.
            tvCheckStep.setText((step <= 5 && step >= 1) ? String.format("正在检测（%s/5）", step) : "网络检测");
            // These labels are set after the switch, so each step's text stays on screen for the
            // 500 ms delay before the next step replaces it.
            tvCheckStepIntro.setText(Utils.toString(stepIntroString));

        } catch (Exception ex) {

        }
    }

    private void stopNetCheck() {
        try {
            // Cancels every queued and running call of the client. OkHttp reports a canceled
            // enqueued call through onFailure, which still leads to goNetCheckResult.
            okHttpClient.dispatcher().cancelAll();
        } catch (Exception ex) {

        }
    }

    private void reNetCheck() {
        // Shows the progress pane again. startNetCheck(1) then marks the button as running and
        // starts the chain from the permission step.
        this.setMainLayout(false);

        this.startNetCheck(1);
    }

    private void goNetCheckNext(int step) {
        // new Handler() binds to the calling thread's looper. Every caller runs on the main
        // thread: the previous step, the Handler posts and onPostExecute.
        new Handler().postDelayed(() -> startNetCheck(step), 500);
    }

    private void goNetCheckResult() {
        // OkHttp calls this from its own thread. runOnUiThread makes the Handler bind to the main
        // looper before the 500 ms delay and the UI updates.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            setResultLayout();

            // Re-enabling the start button sets the NOT_STARTED tag again, so a new run can begin.
            setNetCheckBtnLayout(true);
        }, 500));
    }

    /**
     * 设置顶部按钮
     */
    private void setNetCheckBtnLayout(boolean enabled) {
        try {
            tvStartCheck.setEnabled(enabled);
            // The tag is what onClick checks. The enabled state, text, colour and background only
            // show the same state to the user.
            tvStartCheck.setTag(enabled ? NET_CHECK_STATUS_NOT_STARTED : NET_CHECK_STATUS_ALREADY_STARTED);
            tvStartCheck.setText(enabled ? "开始检测" : "检测中...");
            tvStartCheck.setTextColor(getResources().getColor(enabled ? com.beldetor.library.R.color.pure_white : R.color.nd_pri_color));
            tvStartCheck.setBackgroundResource(enabled ? R.drawable.nd_bg_327fff_border_none_c21 : R.drawable.nd_bg_1a327fff_border_none_c21);
        } catch (Exception ex) {

        }
    }

    /**
     * 填充结果显示界面
     */
    private void setResultLayout() {
        try {
            setTitleRightBtn(true);
            
            this.setMainLayout(true);

            // The header verdict is "normal" only when all three checks passed and both time
            // strings pass Utils.stringIsValid.
            boolean isSuccess = resultNetworkPermission && resultNetworkConnected && resultServerConnected
                                && Utils.stringIsValid(resultParseDomainTime) && Utils.stringIsValid(resultHttpRequestTime);
            ivResult.setImageResource(isSuccess ? R.mipmap.nd_net_check_result_success : R.mipmap.nd_net_check_result_fail);
            tvResult.setText(isSuccess ? "网络状况正常" : "网络状况异常");

            // Build.MANUFACTURER and Build.BRAND are joined with a tab when they differ.
            // Manufacturer A and brand B give "A\tB", and equal values give just "A". Build.MODEL
            // is appended after two more tabs.
            String deviceBrand = Utils.toString(Build.MANUFACTURER);
            String deviceModel = Utils.toString(Build.BRAND);
            deviceBrand = !deviceBrand.equals(deviceModel) ? (deviceBrand + "\t" + deviceModel) : deviceBrand;
            String deviceOSVersion = Utils.toString(Build.VERSION.RELEASE);

            // Network type and operator are read fresh at display time, so they describe the
            // network at the moment the results are shown.
            String netType = LDNetUtil.getNetWorkType(this);
            String netWorkOperator = LDNetUtil.getMobileOperator(this);

            setTopLineLayout(tvUserName, "登 录 账 号：", testNetCheckUserName);
            setTopLineLayout(tvBand, "手 机 型 号：", String.format("%s\t\t%s", Utils.toString(deviceBrand), Utils.toString(Build.MODEL)));
            setTopLineLayout(tvSystemVersion, "手机版本号：", deviceOSVersion);
            setTopLineLayout(tvNetType, "网 络 类 型：", Utils.toString(netType));
            setTopLineLayout(tvYunYingShang, "运营商名称：", Utils.toString(netWorkOperator));
            // The IP row is hidden when no valid IP was passed, but its text is still set.
            tvIP.setVisibility(Utils.stringIsValid(testNetCheckIP) ? View.VISIBLE : View.GONE);
            setTopLineLayout(tvIP, "IP：", Utils.toString(testNetCheckIP));

            tvResultPermission.setText(resultNetworkPermission ? "正常" : "异常");
            tvResultPermission.setTextColor(getResources().getColor(resultNetworkPermission ? R.color.nd_status_success : R.color.nd_status_fail));

            tvResultConnected.setText(resultNetworkConnected ? "正常" : "异常");
            tvResultConnected.setTextColor(getResources().getColor(resultNetworkConnected ? R.color.nd_status_success : R.color.nd_status_fail));

            tvResultServerConnected.setText(resultServerConnected ? "正常" : "异常");
            tvResultServerConnected.setTextColor(getResources().getColor(resultServerConnected ? R.color.nd_status_success : R.color.nd_status_fail));

            // The domain time is shown only if the server check also passed. Otherwise "--" is
            // shown in the fail colour, even when the lookup itself succeeded.
            boolean parseDomainSuccess = resultServerConnected && Utils.stringIsValid(resultParseDomainTime);
            tvResultParseDomainTime.setText(parseDomainSuccess ? Utils.toString(resultParseDomainTime) : "--");
            tvResultParseDomainTime.setTextColor(getResources().getColor(parseDomainSuccess ? R.color.nd_status_success : R.color.nd_status_fail));

            // The colour depends on the raw milliseconds: below 600 is success, 600 to 799 is
            // alert, and 800 or more is fail. For example, 734 ms shows the alert colour. It is
            // always the fail colour when parseDomainSuccess is false.
            int httpRequestTimeColor = R.color.nd_status_fail;
            if (parseDomainSuccess) {
                if (resultHttpRequestMillisecondTime >= 600 && resultHttpRequestMillisecondTime < 800) {
                    httpRequestTimeColor = R.color.nd_status_alert;
                } else if (resultHttpRequestMillisecondTime >= 800) {
                    httpRequestTimeColor = R.color.nd_status_fail;
                } else {
                    httpRequestTimeColor = R.color.nd_status_success;
                }
            }
            // The text shows "--" unless the server check passed with a valid time string. The
            // colour is chosen separately, above.
            boolean httpRequestTimeSuccess = resultServerConnected && Utils.stringIsValid(resultHttpRequestTime);
            tvResultHttpRequestTime.setText(httpRequestTimeSuccess ? Utils.toString(resultHttpRequestTime) : "--");
            tvResultHttpRequestTime.setTextColor(getResources().getColor(httpRequestTimeColor));

        } catch (Exception ex) {

        }
    }

    /**
     * 填充结果显示界面所有Key-Valua的内容
     *
     * @param tvKeyValua
     * @param key
     * @param valua
     */
    private void setTopLineLayout(TextView tvKeyValua, String key, String valua) {
        // Builds "key" + "value" as one string. A null value appears as the text "null", because
        // %s prints null that way. The whole string is 14 sp, the key part uses the secondary
        // colour and the value part uses the title colour.
        key = Utils.toString(key);
        String keyValua = String.format("%s%s", key, valua);

        Spannable spannable = new SpannableString(keyValua);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 14));
        spannable.setSpan(absoluteSizeSpan, 0, keyValua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour split falls at key.length(). For "登 录 账 号：", 8 characters long, the value
        // colour starts at index 8.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.nd_intro_secondtitle_button_icontxt)), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.nd_title_nav)), key.length(), keyValua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvKeyValua.setText(spannable);
    }

// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
//    截屏相关方法
// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 检查截屏相关权限
     *
     * @param autoRequest
     * @return
     */
    private boolean checkScreenshotSharePermissions(boolean autoRequest) {
        try {
            List<String> permissionArray = new ArrayList<>();
            // From API 33 (TIRAMISU) the three READ_MEDIA permissions are required. Earlier
            // releases require read and write external storage.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                permissionArray.add(Manifest.permission.READ_MEDIA_AUDIO);
                permissionArray.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissionArray.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                permissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Collects only the permissions not yet granted, so the prompt asks for just those.
            List<String> noGrantPermissionArray = new ArrayList<>();
            for (String permission : permissionArray) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    noGrantPermissionArray.add(permission);
                }
            }

            // Returns true only when nothing is missing. With autoRequest set, the missing
            // permissions are requested under PERMISSION_REQUEST_SAVE_PICTURE, and the result
            // comes back through onRequestPermissionsResult.
            if (noGrantPermissionArray.size() > 0) {
                if (autoRequest) {
                    ActivityCompat.requestPermissions(this, noGrantPermissionArray.toArray(new String[0]), PERMISSION_REQUEST_SAVE_PICTURE);
                }
                return false;
            }

            return true;
        } catch (Exception ex) {
            // Any exception during the check counts as not granted.
            return false;
        }
    }

    /**
     * 截屏保存图片方法
     *
     * @param view
     */
    private void viewSaveToImage(View view) {
        try {
            // Without the permissions this call only opens the request and returns. The save runs
            // again from onRequestPermissionsResult once they are granted.
            if (!checkScreenshotSharePermissions(true)) {
                return;
            }

            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            view.setDrawingCacheBackgroundColor(Color.WHITE);
            // loadBitmapFromView draws the view onto a white canvas at its current size. A view
            // that has not been laid out has a width or height of 0, and Bitmap.createBitmap
            // throws for that, which the outer catch swallows.
            Bitmap webViewBitmap = loadBitmapFromView(view);
            File tempFile = null;
            try {
                // The PNG written to this temp file is only an intermediate. savePhoto decodes it
                // again and writes a JPEG copy.
                tempFile = PictureActivity.createTmpFile(".png");

                FileOutputStream out = new FileOutputStream(tempFile);
                webViewBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // If writing fails, tempFile is set to null, so savePhoto returns null and no
                // toast is shown.
                tempFile = null;
            } finally {
                // The finally block recycles the bitmap and destroys the drawing cache whether or
                // not the write succeeded. The file on disk is all that is used after this point.
                if (null != webViewBitmap) {
                    try {
                        if (!webViewBitmap.isRecycled()) {
                            webViewBitmap.recycle();
                        }
                    } catch (Exception ex1) {

                    }
                }
                try {
                    view.destroyDrawingCache();
                } catch (Exception ex) {

                }
            }

            // The "saved" toast appears only when savePhoto returns a path.
            if (this.savePhoto(tempFile) != null) {
                Utils.toast(this, "已保存！");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 加载视图（转为Bitmap）
     *
     * @param sourceView
     * @return
     */
    private Bitmap loadBitmapFromView(View sourceView) {
        // Width and height come from the view's last layout, so the view must already be measured
        // and laid out.
        int w = sourceView.getWidth();
        int h = sourceView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 如果不设置canvas画布为白色，则生成透明
        canvas.drawColor(Color.WHITE);
        // Lays the view out at the origin with its current size, so drawing starts at the bitmap's
        // top-left corner.
        sourceView.layout(0, 0, w, h);
        sourceView.draw(canvas);

        return bitmap;
    }

    /**
     * 保存大图到系统，并返回保存路径
     *
     * @param sourceImageFile
     * @return
     */
    private String savePhoto(File sourceImageFile) {
        // Returns null when the file is null or missing, or when the insert throws. Otherwise it
        // returns the path from the file-path overload of insertImage.
        String imagePath = null;
        if (sourceImageFile != null && sourceImageFile.exists()) {
            try {
                ContentResolver resolver = this.getContentResolver();
                imagePath = insertImage(resolver,
                        sourceImageFile.getPath(),
                        sourceImageFile.getName(),
                        "file");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imagePath;
    }

    /**
     * 保存图片的方法，重载insertImage(ContentResolver cr, Bitmap source,String title, String description)
     *
     * @param cr       ContentResolver
     * @param filepath 图片路径
     * @param title    图片名称
     * @param desc     隶属
     * @return 如果保存成功，返回保存后的图片地址
     */
    public String insertImage(ContentResolver cr, String filepath, String title, String desc) {
        try {
            // Decodes the file and re-encodes it as a JPEG at quality 80 into a new temp file. The
            // media scan of that file lets it show up in media queries. The return value is the
            // new file's absolute path, or null when the file cannot be decoded or on any exception.
            Bitmap b = BitmapFactory.decodeFile(filepath);
            // BitmapFactory.decodeFile returns null for an unreadable or non-image file, and the
            // method ends with no output file.
            if (b == null) {
                return null;
            }
            File tempFile = PictureActivity.createTmpFile();
            FileOutputStream out = new FileOutputStream(tempFile);
            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            out.flush();
            out.close();
            // The decoded bitmap is recycled once the JPEG is written, since only the new file is
            // used from here.
            b.recycle();
            // The scan is asynchronous and the completion listener does nothing, so the path is
            // returned before the scan finishes.
            MediaScannerConnection.scanFile(this, new String[]{tempFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将一个Bitmap存储到SD卡上
     *
     * @param cr     内容解析类
     * @param source 要保存的图片
     * @param title  图片的名字
     * @param desc   图片的描述
     * @return 如果保存成功，返回保存后的图片地址
     */
    public String insertImage(ContentResolver cr, Bitmap source, String title, String desc) {
        // Inserts a MediaStore row with title, description and a JPEG MIME type, then writes the
        // bitmap as a JPEG at quality 50 through the row's output stream.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, desc);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri url = null;
        String imagePath = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null source leaves nothing to write, so the row just inserted is deleted and no
            // URI is returned.
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    // The stream is closed in a finally block, even when compression throws.
                    imageOut.close();
                }
            } else {
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            // If the insert or the write fails, the row is deleted again so no empty entry stays
            // in the media store.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }
        // Returns the content URI string of the new row, or null in every failure case, because
        // imagePath is never assigned.
        return url != null ? url.toString() : imagePath;
    }

}
