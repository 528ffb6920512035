/*
 * Sets up the application process: it publishes itself through a static instance, initializes UI,
 * networking, crash-handling and image libraries, and registers uni modules unless a store build
 * still lacks the user's agreement to the welcome terms. It then fetches a remote JSON config off
 * the main thread and starts MyService only when that config's sf field equals 1.
 */
package com.beldetor.uni.backstage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.common.base.utils.SharedPreferencesUtils;
import com.beldetor.library.R;
import com.beldetor.library.base.BaseApp;
import com.beldetor.library.base.ContextHolder;
import com.beldetor.library.base.CrashHandler;
import com.beldetor.library.constant.PathConst;
import com.beldetor.library.img.fresco.FrescoUtils;
import com.beldetor.library.util.NetWorkInfoUtils;
import com.beldetor.library.util.UpgradeVersionUtils;
import com.beldetor.library.view.xui.XUI;
import com.beldetor.library.web.constant.BusData;
import com.beldetor.service.MyService;
import com.beldetor.uni.common.ValueConst;
import com.beldetor.uni.util.UniUtil;

import io.dcloud.common.util.RuningAcitvityUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.x;

public class SysApplication extends BaseApp {
    /**
     * Set at the start of onCreate; before that getInstance returns null.
     */
    private static SysApplication instance;
    public static SysApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before isAppStore runs, because that method reads the app through
        // getInstance.
        instance = this;
        ContextHolder.init(this);
        XUI.init(this);
        x.Ext.init(this);
        UpgradeVersionUtils.getInstance();
        PathConst.initRootPath(this);
        CrashHandler.getInstance().init(getApplicationContext(), "SAAS");
        FrescoUtils.init(this);

        // Non-store builds always initialize; store builds initialize only once the stored
        // agreement flag is true.
        boolean enableInit = true;
        boolean isAppStore = isAppStore();
        if (isAppStore) {
            enableInit = SharedPreferencesUtils.getBoolean(this, ValueConst.SHARED_PREFERENCES_AGREE_WELCOME_TERMS);
        }

        if (enableInit) {
            Log.d("JPushMessageModel", "SysApplication init=" + RuningAcitvityUtil.getAppName(getBaseContext()));
            initUni();
        }

        BusData.wxAppId = getString(R.string.weixin_app_id);

        //启动前台服务-----------------------------------
        startForegroundService();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installs multidex support so classes outside the main dex file can be loaded.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    public void initUni() {
        //UniModule
        UniUtil.registerModule();
        UniUtil.registered();
    }

    /**
     * Initializes push with debug mode off, then queries network info.
     */
    public void initOfNormal() {
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        NetWorkInfoUtils.getNetWorkInfo();
    }

    public boolean isAppStore() {
        // True only when the use_app_store string resource is exactly "1".
        return SysApplication.getInstance().getString(R.string.use_app_store).equals("1");
    }

    /**
     * Fetches the service config on a background thread, then decides on the main thread whether
     * to start the service.
     */
    private void startForegroundService() {
        //获取服务配置
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String result = null;
                // Yields the body on a successful response and null on any other status or any
                // exception; the response is closed on the failure path.
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().get().url("https://config-host.example/config/config_saas_a.json").build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        result = response.body().string();
                    } else {
                        response.close();
                    }
                } catch (Exception ex) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Any exception while parsing the result or reading sf is caught, and no
                    // service is started.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(result);
                    if (jsonObject.getIntValue("sf") != 1) {
                        return;
                    }

                    Intent intent = new Intent(SysApplication.getInstance(), MyService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Calls the Context overload that takes an Intent, not the private method
                        // of the same name; from API 26 a service started this way must promote
                        // itself to the foreground.
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                } catch (Exception ex) {
                    return;
                }
            }
        }.execute();
    }
}
