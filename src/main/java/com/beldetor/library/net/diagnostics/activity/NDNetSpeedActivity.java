/*
 * Runs a download speed test in a screen that also shows the local IP, mobile operator and OS
 * name. A start tap checks storage permissions, stamps a traffic-counter baseline with
 * getNetSpeed, then downloads the configured URL with OkHttp into a temporary file. When the body
 * is fully written, a second getNetSpeed reading turns the traffic delta into a rate. The result
 * is posted to the UI thread as the result layout. Each run gets a fresh netSpeedRunId, and
 * callbacks or UI updates carrying an older id are dropped, so stopping and restarting cannot mix
 * results from two downloads.
 */
package com.beldetor.library.net.diagnostics.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldetor.library.constant.PathConst;
import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.beldetor.library.net.diagnostics.R;
import com.beldetor.library.net.diagnostics.utils.LDNetUtil;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NDNetSpeedActivity extends AppCompatActivity implements View.OnClickListener {
    //控件定义
    private TextView tvIP, tvYunYingShang, tvSystem;
    private TextView tvTime, tvDownloadSpeed, tvDownloadDaiKuan;
    private ImageView ivSpeedProgress;
    private LinearLayout llSpeedResult;
    private TextView tvSpeedResult, tvSpeeding;
    private ImageView ivStartSpeed;
    private TextView tvStartSpeed, tvIsSpeed, tvSpeedAction;

    //变量定义
    private String testNetSpeedDownloadUrl;
    private boolean isRunning = false;
    private boolean clickStopNetSpeed = false;

    /**
     * Paths are added on OkHttp's worker thread and iterated in onDestroy on the main thread, so a
     * copy-on-write list lets both sides touch it without locking.
     */
    private List<String> downloadFileList = new CopyOnWriteArrayList<>();
    /**
     * Incremented once per started run. It is volatile because OkHttp callbacks read it from a
     * background thread to tell whether their run is still the current one.
     */
    private volatile int netSpeedRunId = 0;

    private int myUid = 0;
    /**
     * Baseline counters for getNetSpeed, in whole KiB. The timestamp is in milliseconds and starts
     * at 0 until the first reading.
     */
    private long lastTotalRxBytes = 0;
    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;

    private RotateAnimation speedProgressAnimation;//监测等待中的旋转动画
    private OkHttpClient okHttpClient;

    private static final int PERMISSION_REQUEST_INIT = 30;
    private static final int PERMISSION_REQUEST_DOWNLOAD = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_net_speed);

        initImmersionBar();

        // Pushes the top spacer below the status bar, because the immersion bar draws content
        // under it. If the height lookup throws, a 40dp margin is used instead.
        int topMargin;
        try {
            topMargin = DisplayUtil.getStatusHeight(this);
        } catch (Exception e) {
            topMargin = DisplayUtil.dip2px(this, 40);
        }
        View viewTop = findViewById(R.id.viewTop);
        LinearLayout.LayoutParams viewTopLayoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        viewTopLayoutParams.topMargin = topMargin;
        viewTop.setLayoutParams(viewTopLayoutParams);

        testNetSpeedDownloadUrl = getIntent().getStringExtra("testNetSpeedDownloadUrl");

        myUid = android.os.Process.myUid();
        okHttpClient = new OkHttpClient();

        speedProgressAnimation = new RotateAnimation(0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // A repeat count of -1 spins forever, one linear 1000 ms turn per cycle, until
        // processNetSpeedResponse or onDestroy cancels it.
        speedProgressAnimation.setRepeatCount(-1);
        speedProgressAnimation.setDuration(1000);
        speedProgressAnimation.setInterpolator(new LinearInterpolator());
        speedProgressAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        setTitle();
        initLayout();

        checkInitPermissions(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Rechecks without requesting again, so a denial does not reopen the permission dialog in
        // a loop. A grant for the download request resumes the start that was interrupted by the
        // dialog.
        if (requestCode == PERMISSION_REQUEST_INIT) {
            if (checkInitPermissions(false)) {
                setTopPartLayout();
            }
        } else if (requestCode == PERMISSION_REQUEST_DOWNLOAD) {
            if (checkDownloadPermissions(false)) {
                startNetSpeed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes any temp download still on disk, such as one left behind when a write threw
            // before its own delete ran.
            for (String path : downloadFileList) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
        try {
            speedProgressAnimation.cancel();
        } catch (Exception e) {

        }
        // Cancels in-flight calls so no callback keeps downloading after the screen is gone.
        stopNetSpeed();
        super.onDestroy();
    }

    /*************************初始化**************************/
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init();
    }

    private void setTitle() {
        ActivityHeaderHelper activityHeaderHelper = new ActivityHeaderHelper(this);
        activityHeaderHelper.initHeader("网络测速", true);

        View layoutTitle = findViewById(com.beldetor.library.R.id.layoutTitle);
        layoutTitle.setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.transparent));
        ImageView ivTitleBack = (ImageView) findViewById(com.beldetor.library.R.id.ivTitleBack);
        ivTitleBack.setImageResource(R.mipmap.nd_titlebar_back);
        TextView tvTitle = (TextView) findViewById(com.beldetor.library.R.id.tvTitle);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.nd_title_nav));
        tvTitle.setTextSize(17f);
        tvTitle.getPaint().setFakeBoldText(true);// 加粗
    }

    private void initLayout() {
        tvIP = (TextView) findViewById(R.id.tvIP);
        tvYunYingShang = (TextView) findViewById(R.id.tvYunYingShang);
        tvSystem = (TextView) findViewById(R.id.tvSystem);

        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDownloadSpeed = (TextView) findViewById(R.id.tvDownloadSpeed);
        tvDownloadDaiKuan = (TextView) findViewById(R.id.tvDownloadDaiKuan);
        ivSpeedProgress = (ImageView) findViewById(R.id.ivSpeedProgress);
        llSpeedResult = (LinearLayout) findViewById(R.id.llSpeedResult);
        tvSpeedResult = (TextView) findViewById(R.id.tvSpeedResult);
        tvSpeeding = (TextView) findViewById(R.id.tvSpeeding);

        ivStartSpeed = (ImageView) findViewById(R.id.ivStartSpeed);
        tvStartSpeed = (TextView) findViewById(R.id.tvStartSpeed);

        tvIsSpeed = (TextView) findViewById(R.id.tvIsSpeed);
        tvSpeedAction = (TextView) findViewById(R.id.tvSpeedAction);

        setMainLayout(0);
        setTopPartLayout();

        Utils.preventFastDoubleClick(tvStartSpeed);
        tvStartSpeed.setOnClickListener(this);

        Utils.preventFastDoubleClick(tvSpeedAction);
        tvSpeedAction.setOnClickListener(this);
    }

    /**
     * State 1 is the running layout and state 2 is the result layout. Every other value, including
     * 0, resets to the idle layout with only the start button shown.
     */
    private void setMainLayout(int layoutState) {
        try {
            if (layoutState == 2) {
                ivSpeedProgress.setVisibility(View.VISIBLE);
                llSpeedResult.setVisibility(View.VISIBLE);
                tvSpeeding.setText("正在测速");
                tvSpeeding.setVisibility(View.GONE);

                ivStartSpeed.setVisibility(View.GONE);
                tvStartSpeed.setText("开始测速");
                tvStartSpeed.setVisibility(View.GONE);

                tvIsSpeed.setVisibility(View.VISIBLE);
                tvSpeedAction.setVisibility(View.VISIBLE);
                tvSpeedAction.setText("重新开始测速");
                tvSpeedAction.setTextColor(ContextCompat.getColor(this, com.beldetor.library.R.color.pure_white));
                tvSpeedAction.setBackgroundResource(R.drawable.nd_bg_327fff_border_none_c21);
            } else if (layoutState == 1) {
                tvTime.setText(Utils.currentDateTime());
                tvDownloadSpeed.setText("--");
                tvDownloadDaiKuan.setText("--");
                ivSpeedProgress.setVisibility(View.VISIBLE);
                llSpeedResult.setVisibility(View.GONE);
                tvSpeedResult.setText("");
                tvSpeeding.setText("正在测速");
                tvSpeeding.setVisibility(View.VISIBLE);

                ivStartSpeed.setVisibility(View.VISIBLE);
                tvStartSpeed.setText("开始测速");
                tvStartSpeed.setVisibility(View.GONE);

                tvIsSpeed.setVisibility(View.GONE);
                tvSpeedAction.setVisibility(View.VISIBLE);
                tvSpeedAction.setText("停止测速");
                tvSpeedAction.setTextColor(ContextCompat.getColor(this, R.color.nd_pri_color));
                tvSpeedAction.setBackgroundResource(R.drawable.nd_bg_1a327fff_border_none_c21);
            } else {
                tvTime.setText("");
                tvDownloadSpeed.setText("--");
                tvDownloadDaiKuan.setText("--");
                ivSpeedProgress.setVisibility(View.VISIBLE);
                llSpeedResult.setVisibility(View.GONE);
                tvSpeedResult.setText("");
                tvSpeeding.setText("正在测速");
                tvSpeeding.setVisibility(View.GONE);

                ivStartSpeed.setVisibility(View.VISIBLE);
                tvStartSpeed.setText("开始测速");
                tvStartSpeed.setVisibility(View.VISIBLE);

                tvIsSpeed.setVisibility(View.GONE);
                tvSpeedAction.setVisibility(View.GONE);
                tvSpeedAction.setVisibility(View.GONE);
                tvSpeedAction.setTextColor(ContextCompat.getColor(this, com.beldetor.library.R.color.pure_white));
                tvSpeedAction.setBackgroundResource(R.drawable.nd_bg_327fff_border_none_c21);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 顶部部分
     */
    private void setTopPartLayout() {
        // IP lookup depends on the transport: Wi-Fi uses the Wi-Fi helper and anything else the
        // mobile helper. A null from either, or no connection, shows "--".
        String ip = null;
        try {
            if (LDNetUtil.isNetworkConnected(this)) {
                String netWorkType = LDNetUtil.getNetWorkType(this);
                if ("WIFI".equals(netWorkType)) {
                    ip = LDNetUtil.getLocalIpByWifi(this);
                } else {
                    ip = LDNetUtil.getLocalIpBy3G();
                }
            }
        } catch (Exception e) {

        }
        tvIP.setText(Utils.toString(ip, "--", true));

        String yunYingShang = LDNetUtil.getMobileOperator(this);
        tvYunYingShang.setText(Utils.toString(yunYingShang));

        // Uses a reflective probe of the OS brand. If the class or method is missing, the
        // exception is swallowed and the label stays "Android". The static method is invoked with
        // the class as a receiver, which reflection ignores.
        String sysVersion = "Android";
        try {
            Class<?> clz = java.lang.Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            if ("harmony".equals(method.invoke(clz))) {
                sysVersion = "HarmonyOS";
            }
        } catch (Exception e) {

        }
        tvSystem.setText(Utils.toString(sysVersion));
    }

    /*************************点击事件**************************/

    @Override
    public void onClick(View view) {
        // The start button only starts a run, while the action button toggles between starting and
        // stopping depending on isRunning.
        if (view == tvStartSpeed) {
            if (!isRunning) {
                startNetSpeed();
            }
        } else if (view == tvSpeedAction) {
            if (!isRunning) {
                startNetSpeed();
            } else {
                stopNetSpeed();
            }
        }
    }

    /*************************请求**************************/

    /**
     * 下载文件
     */
    private boolean startNetSpeed() {
        // Reset before the permission check so that a run resumed from onRequestPermissionsResult
        // does not inherit an earlier stop.
        clickStopNetSpeed = false;

        if (!checkDownloadPermissions(true)) {
            return false;
        }

        isRunning = true;
        // Captured per request; the callbacks below compare it with the field so responses from a
        // stopped or superseded run are ignored.
        final int runId = ++netSpeedRunId;
        setMainLayout(1);
        ivSpeedProgress.startAnimation(speedProgressAnimation);

        // Discards the return value; the call only records the baseline counters and time that the
        // post-download reading subtracts from.
        getNetSpeed(myUid);

        Request request = new Request.Builder()
                .get()
                .url(testNetSpeedDownloadUrl)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by stopNetSpeed arrives here too. With the id still current,
                // the null response routes to the stop branch in processNetSpeedResponse.
                if (runId == netSpeedRunId) {
                    processNetSpeedResponse(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (runId == netSpeedRunId) {
                    processNetSpeedResponse(response);
                } else if (response.body() != null) {
                    response.body().close();
                }
            }
        });

        return true;
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted. With request set, it also asks
     * for the missing permission and returns false. Any exception counts as not granted.
     */
    private boolean checkInitPermissions(boolean request) {
        try {
            String[] permissionArr = new String[]{Manifest.permission.READ_PHONE_STATE};
            List<String> permissions = new ArrayList<>();
            for (String permission : permissionArr) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
            if (permissions.size() <= 0) {
                return true;
            }
            if (request) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[]{}),
                        PERMISSION_REQUEST_INIT);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkDownloadPermissions(boolean request) {
        try {
            List<String> permissionArr = new ArrayList<>();
            // API 33 and later replace the storage permissions with per-media read permissions, so
            // the set to check depends on the running SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionArr.add(Manifest.permission.READ_MEDIA_AUDIO);
                permissionArr.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissionArr.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                permissionArr.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionArr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            List<String> permissions = new ArrayList<>();
            for (String permission : permissionArr) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
            if (permissions.size() <= 0) {
                return true;
            }
            if (request) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[]{}),
                        PERMISSION_REQUEST_DOWNLOAD);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on OkHttp's callback thread. The id is read again here so that the UI update can still
     * be skipped if a new run starts while the body is being read.
     */
    private void processNetSpeedResponse(Response response) {
        final int runId = netSpeedRunId;
        // Stays 0 for a null response (failure or cancel) and for any exception during the copy,
        // so those cases show 0 rather than a partial rate.
        double speed = 0;
        try {
            if (response != null) {
                String fileSaveFolder = PathConst.tempCachePath;
                String fileSaveName = System.currentTimeMillis() + ".tmp";
                InputStream is = Objects.requireNonNull(response.body()).byteStream();
                byte aBuffer[] = new byte[2048];
                int aRead = 0;

                File file = new File(fileSaveFolder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File fileSave = new File(fileSaveFolder, fileSaveName);
                // Recorded before writing so onDestroy can still delete the file if the copy
                // throws midway.
                downloadFileList.add(fileSave.getAbsolutePath());

                try (FileOutputStream fos = new FileOutputStream(fileSave)) {
                    while ((aRead = is.read(aBuffer)) != -1) {
                        fos.write(aBuffer, 0, aRead);
                    }
                    fos.flush();
                }

                // This reading is taken after the whole body has been written, so it averages over
                // the interval from the baseline in startNetSpeed to the end of the download.
                speed = getNetSpeed(myUid);
                fileSave.delete();
            }
        } catch (Exception e) {

        } finally {
            // Closing the body in finally releases the connection whether the copy succeeded,
            // threw, or the response was null.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        double finalSpeed = speed;
        runOnUiThread(() -> {
            if (runId != netSpeedRunId) {
                return;
            }
            try {
                if (clickStopNetSpeed) {
                    // After a user stop, the idle layout is restored 800 ms later, but only if no
                    // newer run has started in the meantime.
                    new Handler().postDelayed(() -> {
                        if (runId == netSpeedRunId) {
                            setMainLayout(0);
                        }
                    }, 800);
                } else {
                    setResultNetSpeedLayout(finalSpeed);
                    setMainLayout(2);
                }
            } catch (Exception e) {

            }

            try {
                isRunning = false;
                speedProgressAnimation.cancel();
            } catch (Exception e) {

            }
        });
    }

    /**
     * cancelAll aborts every queued and running call on this client. Each cancelled call then
     * fails through onFailure.
     */
    private void stopNetSpeed() {
        try {
            isRunning = false;
            clickStopNetSpeed = true;
            okHttpClient.dispatcher().cancelAll();
        } catch (Exception e) {

        }
    }

    /**
     * Bandwidth is the rate times 8, rounded half-up to two places; for example, 2.56 becomes
     * 20.48. A rate of 0 or less shows 0.
     */
    private void setResultNetSpeedLayout(double speed) {
        try {
            tvDownloadSpeed.setText(Utils.toString(speed));
            tvSpeedResult.setText(Utils.toString(speed));
            double bandWidth = 0;
            if (speed > 0) {
                bandWidth = new BigDecimal(speed * 8).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            tvDownloadDaiKuan.setText(Utils.toString(bandWidth));
        } catch (Exception e) {

        }
    }

    /**
     * Counters are whole KiB and time is in milliseconds, so the delta times 1000 over elapsed ms
     * gives KiB/s truncated to a long. For example, 5120 KiB over 2000 ms gives 2560, which is
     * divided by 1000.0 and rounded to 2.56. If no time has elapsed, the division throws, 0 is
     * returned, and the baselines are left unchanged. Only a positive receive rate is returned;
     * the transmit rate is computed but not returned.
     */
    public double getNetSpeed(int uid) {
        try {
            long total_Rx_Bytes = getTotalRxBytes(uid);
            long total_Tx_Bytes = getTotalTxBytes(uid);
            long currentTime = System.currentTimeMillis();

            long rx_speed = (total_Rx_Bytes - lastTotalRxBytes) * 1000 / (currentTime - lastTimeStamp);
            long tx_speed = (total_Tx_Bytes - lastTotalTxBytes) * 1000 / (currentTime - lastTimeStamp);

            lastTimeStamp = currentTime;
            lastTotalRxBytes = total_Rx_Bytes;
            lastTotalTxBytes = total_Tx_Bytes;

            if (rx_speed > 0) {
                return new BigDecimal(rx_speed / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * The uid only gates the reading: if its per-uid counter is unsupported (-1), 0 is returned.
     * Otherwise the figure is the device-wide receive total, not the uid's own.
     */
    private long getTotalRxBytes(int pid) {
        long out = 0;
        try {
            if (TrafficStats.getUidRxBytes(pid) != -1) {
                out = TrafficStats.getTotalRxBytes() / 1024;
            }
        } catch (Exception e) {

        }
        return out;
    }

    /**
     * Gated on the uid's receive counter, like getTotalRxBytes. The returned value is the
     * device-wide transmit total in whole KiB.
     */
    private long getTotalTxBytes(int pid) {
        long out = 0;
        try {
            if (TrafficStats.getUidRxBytes(pid) != -1) {
                out = TrafficStats.getTotalTxBytes() / 1024;
            }
        } catch (Exception e) {

        }
        return out;
    }

    /**
     * Returns the first IPv4 address that is neither loopback nor link-local, in interface
     * enumeration order. Returns an empty string if none is found or the lookup throws.
     */
    private String getClientIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaces =
                    NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    Enumeration<InetAddress> ipAddresses = networkInterface.getInetAddresses();
                    while (ipAddresses.hasMoreElements()) {
                        InetAddress ipAddress = ipAddresses.nextElement();
                        if (!ipAddress.isLoopbackAddress() && ipAddress instanceof Inet4Address &&
                                !ipAddress.isLinkLocalAddress()) {
                            return ipAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return "";
    }
}
