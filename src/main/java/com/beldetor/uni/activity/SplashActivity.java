/*
 * Runs the launch screen, which gates start-up on the privacy policy, then prepares and opens the
 * uni runtime through UniUtil while showing download progress. onCreate registers a local
 * broadcast receiver, then shows the policy dialog when an app-store build has not yet stored
 * agreement. Agreeing, or needing no dialog, leads to SysApplication.initUni and, two seconds
 * later, init. init turns any push_message extra into a message model and decides whether to force
 * a uni upgrade. initUni then asks for storage permission when forcing and calls UniUtil.open,
 * whose callbacks post to a main-thread handler that updates the loading text or retries with
 * force. The receiver reopens the splash, or sets or clears the JPush alias.
 */
package com.beldetor.uni.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.beldetor.business.util.jpush.JPushMessageModel;
import com.beldetor.business.util.jpush.TagAliasOperatorHelper;
import com.beldetor.common.base.utils.SharedPreferencesUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.uni.R;
import com.beldetor.uni.backstage.SysApplication;
import com.beldetor.uni.common.ValueConst;
import com.beldetor.uni.util.UniUtil;
import com.beldetor.uni.view.PrivacyPolicyDialog;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    /***************************
     * private fields.
     **************************/
    private PrivacyPolicyDialog privacyPolicyDialog;//用户隐私政策协议对话框
    /**
     * Request code for the storage permission asked in initUni and matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSIONS_INIT = 100;
    private List<BroadcastReceiver> broadcastReceiverList = new ArrayList<>();
    /**
     * Raw push_message extra from the latest init call, or null. initUni parses it again into the
     * JSON data passed to UniUtil.open.
     */
    private String pushMessage;

    /***************************
     * constructed.
     **************************/
    public SplashActivity() {
    }

    /***************************
     * overrided methods.
     **************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        this.initImmersionBar();
        Log.i("JPushMessageModel", "SplashActivity onCreate this=" + this + " iUniMP=" + UniUtil.getIUniMP());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ValueConst.BROADCAST_RE_OPEN_UNI);
        intentFilter.addAction(ValueConst.BROADCAST_REGISTER_JPUSH);
        intentFilter.addAction(ValueConst.BROADCAST_UNREGISTER_JPUSH);
        // Registered before the policy dialog, so reopen and alias broadcasts are handled while it
        // shows. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiverOfActivity, intentFilter);

        this.showPrivacyPolicy(new PrivacyPolicyCallback() {
            @Override
            public void onSuccess() {
                // Reached only after agreement or when no dialog is needed. init follows after
                // 2000 ms on a Handler bound to the current thread's looper.
                SysApplication.getInstance().initUni();
                new Handler().postDelayed(() -> SplashActivity.this.init(SplashActivity.this.getIntent(), "onCreate"), 2000);
            }

            @Override
            public void onCancel() {
                // Refusing the policy closes the splash without initialising anything.
                SplashActivity.this.finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("JPushMessageModel", "SplashActivity onRestoreInstanceState");
        // When the system restores this activity, the open uni instance is closed and a new
        // SplashActivity start is requested with NEW_TASK and CLEAR_TOP.
        UniUtil.setNeedDoActionOfCloseUni(2);
        UniUtil.close();
        this.startActivity(new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS_INIT) {
            // A refusal closes the splash, as refusing the privacy policy does, instead of asking
            // again at once.
            if (this.checkPermission())
                this.initUni("onRequestPermissionsResult", true);
            else
                this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("JPushMessageModel", "SplashActivity onDestroy this=" + this);
        try {
            // The field is null when no dialog was created, and the catch then absorbs the failed
            // call.
            privacyPolicyDialog.dismiss();
            privacyPolicyDialog = null;
        } catch (Exception ex) {
        }

        // Clears the SDK close and event callbacks before closing uni, as this activity is going
        // away.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(null);
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(null);
        UniUtil.close();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiverOfActivity);
        } catch (Exception ex) {

        }

        super.onDestroy();
    }
    /***************************
     * methods.
     **************************/
    private interface PrivacyPolicyCallback {
        void onSuccess();

        void onCancel();
    }

    private void showPrivacyPolicy(PrivacyPolicyCallback callback) {
        // Only app-store builds show the dialog, and only until agreement has been stored once.
        boolean isAgreed = SharedPreferencesUtils.getBoolean(this, ValueConst.SHARED_PREFERENCES_AGREE_WELCOME_TERMS);
        if (SysApplication.getInstance().isAppStore() && !isAgreed) {/**APP商店版本但未同意政策，直接弹框提示隐私条例**/
            try {
                privacyPolicyDialog.dismiss();
                privacyPolicyDialog = null;
            } catch (Exception ex) {
            }

            // true means agree: the flag is stored before onSuccess, so later launches skip the
            // dialog. false, or any exception, goes to onCancel.
            this.privacyPolicyDialog = new PrivacyPolicyDialog(this, (dialog, which) -> {
                try {
                    if (which) {
                        SharedPreferencesUtils.putBoolean(SplashActivity.this, ValueConst.SHARED_PREFERENCES_AGREE_WELCOME_TERMS, true);
                        callback.onSuccess();
                    } else {
                        callback.onCancel();
                    }
                } catch (Exception ex) {
                    callback.onCancel();
                }
            });
            this.privacyPolicyDialog.setTitle("个人信息保护指引");
            try {
                // On a finishing or destroyed activity nothing is shown, and neither callback
                // runs.
                if (!this.isFinishing() && !this.isDestroyed())
                    this.privacyPolicyDialog.show();
            } catch (Exception ex) {
                callback.onCancel();
            }
        } else {
            // Non-app-store builds, or app-store builds already agreed, go straight to onSuccess.
            callback.onSuccess();
        }
    }

    private void init(Intent intent, String tag) {
        SysApplication.getInstance().initOfNormal();
        // Reset on each call so a push message from an earlier intent is not reused.
        this.pushMessage = null;
        if (intent != null && intent.hasExtra("push_message")) {
            this.pushMessage = intent.getStringExtra("push_message");
        }
        // A non-empty message becomes a JPushMessageModel for UniUtil. Otherwise the stored model
        // is cleared.
        if (Utils.stringIsValid(this.pushMessage))
            UniUtil.setMessageModel(new Gson().fromJson(this.pushMessage, JPushMessageModel.class));
        else
            UniUtil.setMessageModel(null);

        boolean forceUpgradeUni = false;
        UniUtil.setNeedDoActionOfCloseUni(0);
        UniUtil.config(this);

        // Only non-app-store builds can force an upgrade. Any exception in this block leaves
        // forceUpgradeUni false.
        if (!SysApplication.getInstance().isAppStore()) {/**非APP商店版本支持强制uni更新**/
            try {
                // For a versionCode whose text is 12 the key is usedOfVersion12. With an installed
                // uni app, only the first run under that key forces an upgrade. A missing app
                // forces one.
                String key = String.format("usedOfVersion%s", Utils.toString(Integer.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode)));
                if (UniUtil.isExistsApp())
                    forceUpgradeUni = !SharedPreferencesUtils.getBoolean(SplashActivity.this, key);
                else
                    forceUpgradeUni = true;
                // The flag is stored after the decision, so the installed-app case forces at most
                // once per versionCode.
                SharedPreferencesUtils.putBoolean(this, key, true);
            } catch (Exception ex) {
            }
        }
        Log.d("JPushMessageModel", "SplashActivity tag=" + tag + " this=" + this + " iUniMP=" + UniUtil.getIUniMP() + " forceUpgradeUni=" + forceUpgradeUni + " push_message=" + this.pushMessage);
        this.initUni(tag, forceUpgradeUni);
    }

    private void initUni(String tag, boolean force) {/**该方法可被多次调用**/
        TextView tvLoading = findViewById(R.id.tvLoading);
        // The loading text shows only when forcing. It is reset to the base text here, and the
        // handler adds the percentage as the download progresses.
        tvLoading.setVisibility(force ? View.VISIBLE : View.GONE);
        tvLoading.setText("加载中...");
        // The answer arrives in onRequestPermissionsResult, which calls this method again with
        // force true once the permission is granted.
        if (force && !this.checkPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS_INIT);
            return;
        }

        // data stays null when there is no push message or it is not valid JSON. The open proceeds
        // either way.
        JSONObject data = null;
        try {
            if (Utils.stringIsValid(this.pushMessage))
                data = new JSONObject(this.pushMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The callbacks only post messages. The handler runs on the main looper, so view updates
        // and retries happen there whatever thread calls back.
        UniUtil.open(force, data, new UniUtil.ReleaseWgtCallback() {
            @Override
            public void onDownloading(int progress) {
                Message message = new Message();
                // Message codes: 30 carries progress in arg1, 40 signals download failure, and 20
                // signals release failure with a text in obj.
                message.what = 30;
                message.arg1 = progress;
                SplashActivity.this.handler.sendMessage(message);
            }

            @Override
            public void onDownloadFailed() {
                Log.d("JPushMessageModel", "SplashActivity initUni download onDownloadFailed");
                SplashActivity.this.handler.sendEmptyMessage(40);
            }

            @Override
            public void onReleaseWgtFailed() {
                Log.d("JPushMessageModel", "SplashActivity initUni download onReleaseWgtFailed");
                Message message = new Message();
                message.what = 20;
                message.obj = "资源释放失败";
                SplashActivity.this.handler.sendMessage(message);
            }
        });
    }

    private boolean checkPermission() {
        List<String> permissions = new ArrayList<>();
        // From API 33 on, the check is skipped and reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return true;
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionsUnGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsUnGranted.add(permission);
            }
        }
        // true when the single storage permission is granted.
        return permissionsUnGranted.size() <= 0;
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .transparentNavigationBar()
                .navigationBarColor(com.beldetor.library.web.R.color.cw_pure_white)
                .init();
    }

    /**
     * Code 30 shows the percentage; for example, arg1 45 gives 加载中45%.... Codes 20 and 40 both
     * call initUni with force true, retrying the open. Any other code is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 30: {//加载中
                        TextView tvLoading = findViewById(R.id.tvLoading);
                        tvLoading.setText("加载中" + msg.arg1 + "%...");
                        break;
                    }
                    case 20: {//资源释放失败，重新加载
                        SplashActivity.this.initUni("handler what=" + msg.what, true);
                        break;
                    }
                    case 40: {
                        SplashActivity.this.initUni("handler what=" + msg.what, true);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Installs notification builder 1 for JPush, using the launcher icon, auto-cancel and the
     * default sound. A non-empty alias is then handed to TagAliasOperatorHelper as an alias
     * action.
     */
    private void setJPushAlias(String alias) {
        Log.i("JPushMessageModel", "SplashActivity loginJPush alias=" + Utils.toString(alias));
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);
        if (Utils.stringIsValid(alias)) {
            // sequence is a static counter shared with the unregister branch, raised before each
            // action so every action gets a new number.
            TagAliasOperatorHelper.sequence++;
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            tagAliasBean.alias = alias;
            tagAliasBean.isAliasAction = true;
            TagAliasOperatorHelper.getInstance().handleAction(this.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    /**
     * RE_OPEN closes uni and requests a new splash, as onRestoreInstanceState does. REGISTER sets
     * the alias. UNREGISTER sends an alias action that carries no alias.
     */
    private BroadcastReceiver receiverOfActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Utils.toString(intent != null ? intent.getAction() : null);
            Log.i("JPushMessageModel", "SplashActivity onReceive Broadcast receiverOfReOpenUni action=" + action);
            if (action.equals(ValueConst.BROADCAST_RE_OPEN_UNI)) {
                UniUtil.setNeedDoActionOfCloseUni(2);
                UniUtil.close();
                context.startActivity(new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (action.equals(ValueConst.BROADCAST_REGISTER_JPUSH)) {
                String alias = intent.getStringExtra("alias");
                // The alias is read now and applied 6000 ms later, on a Handler bound to the
                // current thread's looper.
                new Handler().postDelayed(() -> SplashActivity.this.setJPushAlias(alias), 6000);
            } else if (action.equals(ValueConst.BROADCAST_UNREGISTER_JPUSH)) {
                // Uses the application instance as context, not this activity.
                TagAliasOperatorHelper.sequence++;
                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                tagAliasBean.action = 3;
                tagAliasBean.isAliasAction = true;
                TagAliasOperatorHelper.getInstance().handleAction(SysApplication.getInstance(), TagAliasOperatorHelper.sequence, tagAliasBean);
            }
        }
    };
}
