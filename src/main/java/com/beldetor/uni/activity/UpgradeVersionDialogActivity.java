/*
 * Shows a version-upgrade dialog built from intent extras (version, log, url, force flag) and
 * downloads the new package when the user confirms. The confirm button calls toUpgrade, which
 * hands the url to the shared UpgradeVersionUtils singleton with a callback that switches the
 * bottom area between the action buttons and the progress bar and updates the percentage. A
 * storage-permission check under request code 25 feeds onRequestPermissionsResult, which either
 * restarts the upgrade or shows an explanation fragment that can open the app's settings page.
 * That fragment is kept in one field and dismissed on teardown.
 */
package com.beldetor.uni.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.library.util.UpgradeVersionUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.util.upgrade.InstallUtils;
import com.beldetor.uni.R;
import com.beldetor.uni.backstage.SysApplication;
import com.beldetor.uni.fragment.CusRequestPermissionFragment;
import com.beldetor.utils.html.HtmlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新 - 弹出框
 */

public class UpgradeVersionDialogActivity extends FragmentActivity {
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private final static int PERMISSION_REQUEST_STORAGE = 25;//存储权限请求码
    private String version;
    private String log;
    private String url;
    /**
     * Stays false when the extra is absent; when true the cancel button is hidden, so the dialog
     * cannot be left without upgrading.
     */
    private boolean isForce;
    private TextView tvTitle;
    private TextView tvContent;
    private View llAction;
    private View tvActionCancel;
    private View tvActionOk;
    private TextView tvInstallGuide;
    private View llDownloadAPK;
    private TextView tvDownloadProgress;
    private ProgressBar progressDownload;
    /**
     * At most one explanation dialog is held at a time; every path that dismisses it also sets
     * this field to null.
     */
    private CusRequestPermissionFragment requestPermissionsDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_upgrade_version);

        Intent intent = getIntent();
        // Each extra is read only when present, so missing ones leave the fields at null or false.
        if (intent != null) {
            if (intent.hasExtra("version")) {
                version = intent.getStringExtra("version");
            }
            if (intent.hasExtra("log")) {
                log = intent.getStringExtra("log");
            }
            if (intent.hasExtra("url")) {
                url = intent.getStringExtra("url");
            }
            if (intent.hasExtra("isForce")) {
                isForce = intent.getBooleanExtra("isForce", false);
            }
        }

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        llAction = findViewById(R.id.llAction);
        tvActionCancel = findViewById(R.id.tvActionCancel);
        tvActionOk = findViewById(R.id.tvActionOk);
        tvInstallGuide = (TextView) findViewById(R.id.tvInstallGuide);
        llDownloadAPK = findViewById(R.id.llDownloadAPK);
        tvDownloadProgress = (TextView) findViewById(R.id.tvDownloadProgress);
        progressDownload = (ProgressBar) findViewById(R.id.progressDownload);
        // Progress is kept as a percentage, matching the 0 to 100 values computed in onLoading.
        progressDownload.setMax(100);

        tvTitle.setText(String.format("更新版本：%s", Utils.toString(version)));
        // The header and line break are added only for a valid log; otherwise the content area is
        // left empty.
        String logValue = Utils.stringIsValid(log) ? "更新日志：" + "\n" + log : "";
        // Lets a long changelog scroll inside the text view instead of stretching the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setText(Utils.toString(logValue));

        // Start in the idle state, with the action buttons visible and the download area hidden.
        setBottomLayout(false);

        // 强制更新时不可取消
        tvActionCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        tvActionCancel.setOnClickListener(v -> finish());

        // The install guide link is shown only when the lower-cased device brand contains one
        // particular vendor string.
        boolean isDisplayInstallGuide = Utils.toString(android.os.Build.BRAND).toLowerCase().contains("huawei");
        tvInstallGuide.setVisibility(isDisplayInstallGuide ? View.VISIBLE : View.GONE);

        Utils.preventFastDoubleClick(tvActionOk);
        tvActionOk.setVisibility(View.VISIBLE);
        tvActionOk.setOnClickListener(v -> toUpgrade());

        tvInstallGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide address in PrivacyPolicyActivity, passed under the same url
                // extra key that activity receives.
                String address = new HtmlModel(UpgradeVersionDialogActivity.this).installAPKGuide();
                Intent intent = new Intent(UpgradeVersionDialogActivity.this, PrivacyPolicyActivity.class).putExtra("url", address);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The field may be null or the fragment may not be shown, so any failure is swallowed to
        // let destruction continue.
        try {
            requestPermissionsDialog.dismiss();
        } catch (Exception e) {

        }
        requestPermissionsDialog = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            // Rechecks with isAuto false so that this callback never issues another system
            // permission request.
            boolean passPermission = checkStoragePermissions(false);
            if (passPermission) {
                toUpgrade();
                return;
            }
            // Any earlier explanation dialog is dismissed and replaced, so only one is on screen.
            try {
                requestPermissionsDialog.dismiss();
            } catch (Exception e) {

            }
            requestPermissionsDialog = null;
            requestPermissionsDialog = CusRequestPermissionFragment.newInstance("请开启 存储权限，用于APP下载。");
            requestPermissionsDialog.setListener(new CusRequestPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    try {
                        requestPermissionsDialog.dismiss();
                    } catch (Exception e) {

                    }
                    requestPermissionsDialog = null;
                }

                @Override
                public void onOk() {
                    //调起应用设置页面
                    Uri packageURI = Uri.fromParts("package", SysApplication.getInstance().getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(packageURI);
                    startActivity(intent);

                    try {
                        requestPermissionsDialog.dismiss();
                    } catch (Exception e) {

                    }
                    requestPermissionsDialog = null;
                }
            });
            requestPermissionsDialog.show(getSupportFragmentManager(), "CusRequestPermissionFragment");
        }
    }

    /**
     * Returns true only when every required permission is granted. On API 33 and above the three
     * media-read permissions are checked, otherwise external storage read and write. With isAuto
     * true only the denied ones are requested, under PERMISSION_REQUEST_STORAGE, and the answer
     * arrives later in onRequestPermissionsResult; for example, if only write is denied on an
     * older device, the request holds just that one permission.
     */
    private boolean checkStoragePermissions(boolean isAuto) {
        // Check if we have read or write permission
        List<String> permissions = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int writePermission = 0;
        List<String> permissionsDeny = new ArrayList<>();
        for (String permission : permissions) {
            writePermission = ContextCompat.checkSelfPermission(this, permission);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsDeny.add(permission);
            }
        }

        if (permissionsDeny.size() > 0) {
            if (isAuto) {
                ActivityCompat.requestPermissions(this, permissionsDeny.toArray(new String[0]), PERMISSION_REQUEST_STORAGE);
            }
            return false;
        }

        return true;
    }

    /**
     * Binds this activity and a fresh callback to the shared upgrade singleton before starting the
     * download, so progress events reach this dialog's views.
     */
    private void toUpgrade() {
        UpgradeVersionUtils.getInstance().setActivity(this).setCustomDownloadCallBack(new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                // Switch to the progress area and reset it to 0% as the download begins.
                setBottomLayout(true);
                setDownloadProgress(0);
            }

            @Override
            public void onComplete(String path) {
                // Show 100% and bring back the buttons once the file is ready at path.
                setDownloadProgress(100);
                setBottomLayout(false);
            }

            @Override
            public void onLoading(long total, long current) {
                try {
                    // Multiplying before dividing, in long, keeps precision and avoids int
                    // overflow; 500000 of 2000000 bytes gives 50000000 / 2000000 = 50. A zero
                    // total throws ArithmeticException, which is caught and leaves the bar
                    // unchanged.
                    int progress = (int) (current * 100 / total);
                    setDownloadProgress(progress);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(Exception e) {
                // Restores the buttons so the user can try again, then shows the failure alert.
                setBottomLayout(false);
                Utils.alert(UpgradeVersionDialogActivity.this, "下载失败, 请重试！");
            }

            @Override
            public void cancel() {
                setBottomLayout(false);
            }
        }).downloadApk2(url);
    }

    /**
     * Exactly one of the two bottom areas is visible: the action buttons when idle, the progress
     * area while downloading.
     */
    private void setBottomLayout(boolean isDownloading) {
        llAction.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
        llDownloadAPK.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
    }

    private void setDownloadProgress(int progress) {
        progressDownload.setProgress(progress);
        // The doubled percent sign prints a literal one, so 50 shows as 50%.
        tvDownloadProgress.setText(String.format("%s%%", progress));
    }

    /**
     * Left empty so the back key never closes the dialog; it closes only through the cancel
     * button, which forced updates hide.
     */
    @Override
    public void onBackPressed() {
    }
}
