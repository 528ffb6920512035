/*
 * Wraps the uni mini-program SDK for a single app whose id and wgt download URL come from string
 * resources, and bridges push notifications into it. registered initialises the SDK once, config
 * installs the close and event callbacks, and open either starts the mini-program or first
 * downloads and releases a fresh wgt package and then calls itself again. Push messages reach the
 * mini-program as events through the IUniMP handle from the last open, or restart the app through
 * SplashActivity. A message clicked before the mini-program is ready waits in messageModel until
 * init_complete. The static needDoActionOfCloseUni flag tells the close callback whether to
 * reopen, do nothing, or end the process.
 */
package com.beldetor.uni.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.NotificationMessage;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.business.util.jpush.JPushMessageModel;
import com.beldetor.library.util.Utils;
import com.beldetor.uni.R;
import com.beldetor.uni.activity.SplashActivity;
import com.beldetor.uni.backstage.SysApplication;
import com.beldetor.uni.common.CustomModule;
import com.beldetor.uni.common.ValueConst;
import com.beldetor.uni.view.UniSplashView;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.util.List;

public class UniUtil {
    /**
     * Holds the handle from the most recent openUniMP. It is null until an open succeeds and is
     * used by close and sendJPushMessage.
     */
    private static IUniMP iUniMP;
    /**
     * Sent and then cleared when the mini-program reports init_complete.
     */
    private static JPushMessageModel messageModel;//临时存储点击的消息
    public static IUniMP getIUniMP(){
        return iUniMP;
    }

    public static void setMessageModel(JPushMessageModel model){
        Log.d("JPushMessageModel","UniUtil setMessageModel " + (model != null ? new Gson().toJson(model) : null));
        messageModel = model;
    }

    private static String getUniAppId(){
        return SysApplication.getInstance().getResources().getString(R.string.wgt_app_id);
    }

    private static String getWgtDownloadUrl(){
        // The resource string is a format pattern, and its first placeholder receives the app id.
        return String.format(SysApplication.getInstance().getResources().getString(R.string.wgt_download_url),getUniAppId());
    }

    /**
     * 注册自定义模块
     */
    public static void registerModule(){
        // A registration failure is only logged and does not stop startup.
        try {
            WXSDKEngine.registerModule("CustomModule", CustomModule.class);
        } catch (Exception e) {
            Log.d("JPushMessageModel","registerModule error msg=" + e.getMessage());
        }
    }

    /**
     * 初始化UNI
     */
    public static void registered() {
        // The guard stops a second initialisation. Initialisation finishes asynchronously and only
        // its result is logged, so an open right after this may still find isInitialize false.
        if(!DCUniMPSDK.getInstance().isInitialize()) {
            DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                    .setCapsule(false)
                    .setEnableBackground(false)
                    .build();
            DCUniMPSDK.getInstance().initialize(SysApplication.getInstance(), config, success -> {
                Log.i("unimp", "onInitFinished----" + success);
            });
        }
    }

    /**
     * 配置UNI回调
     */
    public static void config(Activity ct){
        // Runs when the mini-program closes. A flag of 1 reopens it without an upgrade. A flag of
        // 2 does nothing, because sendJPushMessage is already restarting the app through
        // SplashActivity. Any other value finishes every app task and kills the process, so
        // closing the mini-program ends the app.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(ret -> {
            Log.d("JPushMessageModel","UniUtil setUniMPOnCloseCallBack app exit needDoActionOfCloseUni=" + needDoActionOfCloseUni);
            if(needDoActionOfCloseUni == 1)
                open(false,null,null);
            else if(needDoActionOfCloseUni == 2){

            } else {
                try {
                    ActivityManager activityManager = (ActivityManager) SysApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
                    if(Utils.listIsValid(appTaskList)){
                        for(ActivityManager.AppTask appTask : appTaskList){
                            if(appTask == null)
                                continue;
                            appTask.finishAndRemoveTask();
                        }
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());//杀死该应用进程
                    System.exit(1);
                } catch (Exception ignored) {}
            }
            // The flag is reset so the next close falls back to the exit path unless a caller sets
            // it again.
            needDoActionOfCloseUni = 0;
        });
        // Every SDK event is logged, then known names are dispatched; unknown events are ignored.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((uniMPId, event, data, callBack) -> {
            try {
                Log.d("JPushMessageModel","UniUtil onUniMPEventReceive event=" + event + " data=" + (data != null ? new Gson().toJson(data) : null));
            } catch (Exception ignored) {}
            switch (event){
                case "init_complete":{//初始化完成事件
                    try {
                        Log.d("JPushMessageModel","UniUtil onUniMPEventReceive event=" + event + " messageModel=" + (messageModel != null ? new Gson().toJson(messageModel) : null));
                    } catch (Exception ignored) {}
                    // A message stored before the mini-program was ready is delivered now as an
                    // event, without restarting the app.
                    if(messageModel != null) {
                        sendJPushMessage(messageModel, false, null);
                        messageModel = null;//清除
                    }
                    break;
                }
                case "on_foreground_status":{//前后台状态变化事件
                    // The cast assumes this event's data is a fastjson JSONObject. Both branches
                    // are empty, so the value is only read.
                    JSONObject jsonObject = (JSONObject)data;
                    if(jsonObject != null){
                        String isShow = Utils.toString(jsonObject.getString("isShow"));
                        if(isShow.equals("1")){//前台
                        } else {//后台

                        }
                    }
                    break;
                }
                case "on_reopen_uni":{//重新打开uni事件
                    // Uses a local broadcast so a receiver inside this app handles the reopen.
                    LocalBroadcastManager.getInstance(SysApplication.getInstance()).sendBroadcast(new Intent(ValueConst.BROADCAST_RE_OPEN_UNI));
                    break;
                }
                case "loginJPush":{//登陆JPUSH账号事件
                    // The event data is turned into a string and sent as the alias extra.
                    Intent broadcastIntent = new Intent(ValueConst.BROADCAST_REGISTER_JPUSH).putExtra("alias", Utils.toString(data));
                    LocalBroadcastManager.getInstance(SysApplication.getInstance()).sendBroadcast(broadcastIntent);
                    break;
                }
                case "logoutJPush":{//注销JPUSH账号事件
                    LocalBroadcastManager.getInstance(SysApplication.getInstance()).sendBroadcast(new Intent(ValueConst.BROADCAST_UNREGISTER_JPUSH));
                    break;
                }
            }
        });
    }

    /**
     * 检查小程序是否存在
     */
    public static boolean isExistsApp(){
        return DCUniMPSDK.getInstance().isExistsApp(getUniAppId());
    }

    /**
     * Reports only the progress and failures of the forced-upgrade path; success shows up as the
     * mini-program opening.
     */
    public interface ReleaseWgtCallback{
        void onDownloading(int percent);
        void onDownloadFailed();
        void onReleaseWgtFailed();
    }
    /**
     * 打开小程序
     * @param forceUpgradeUni 是否强制更新小程序
     * @param extraData 传递给小程序的数据
     * @param releaseWgtCallback 回调
     */
    public static void open(boolean forceUpgradeUni,org.json.JSONObject extraData,ReleaseWgtCallback releaseWgtCallback){
        Log.i("JPushMessageModel","UniUtil open ... forceUpgradeUni=" + forceUpgradeUni + " exists=" + isExistsApp() + " isInitialize=" + DCUniMPSDK.getInstance().isInitialize());
        // In the forced path, the package is downloaded to a "_tmpwgt" location named after the
        // app id with a .wgt suffix, then released into the SDK's run path.
        if(forceUpgradeUni){//下载wgt文件并重新释放
            String wgtDownloadUrl = getWgtDownloadUrl();
            String tmpWgtFileName = String.format("%s.wgt",getUniAppId());
            // A final copy is needed for the anonymous classes, because extraData is reassigned in
            // the other branch and so is not effectively final.
            final org.json.JSONObject extraDataCopy = extraData;
            DownloadUtil.get().download(SysApplication.getInstance(), wgtDownloadUrl, "_tmpwgt", tmpWgtFileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    if(file != null && file.exists()){
                        UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
                        configuration.wgtPath = file.getAbsolutePath();
                        DCUniMPSDK.getInstance().releaseWgtToRunPath(getUniAppId(), configuration, new IUniMPReleaseCallBack() {
                            @Override
                            public void onCallBack(int code, Object pData) {
                                try {
                                    // The downloaded file is deleted whether or not the release
                                    // succeeded.
                                    file.delete();
                                } catch (Exception ignored) {}
                                // The reopen is posted to the main looper 2000 ms later, and open
                                // runs with force false so it takes the normal open branch.
                                if(code == 1){//释放成功,需要先延时
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    final ReleaseWgtCallback releaseWgtCallbackCopy = releaseWgtCallback;
                                    handler.postDelayed(() -> open(false,extraDataCopy,releaseWgtCallbackCopy),2000);
                                } else {
                                    if(releaseWgtCallback != null)
                                        releaseWgtCallback.onReleaseWgtFailed();
                                }
                            }
                        });
                    } else {
                        if(releaseWgtCallback != null)
                            releaseWgtCallback.onDownloadFailed();
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    if(releaseWgtCallback != null)
                        releaseWgtCallback.onDownloading(progress);
                }

                @Override
                public void onDownloadFailed() {
                    if(releaseWgtCallback != null)
                        releaseWgtCallback.onDownloadFailed();
                }
            });
        } else {
            try {
                // If the SDK is not initialised, nothing opens, iUniMP keeps its old value, and
                // the caller gets no callback.
                if(DCUniMPSDK.getInstance().isInitialize()) {
                    if(extraData == null){
                        // An empty object replaces null so the configuration always carries extra
                        // data.
                        extraData = new org.json.JSONObject();
                    }
                    //传递数据给uniapp
                    UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
                    configuration.splashClass = UniSplashView.class;
                    configuration.extraData = extraData;
                    // Replaces the stored handle, so later close and event calls target this
                    // instance.
                    iUniMP = DCUniMPSDK.getInstance().openUniMP(SysApplication.getInstance(), getUniAppId(), configuration);
                }
            } catch (Exception e) {
                Log.i("JPushMessageModel","UniUtil open error=" + e.getMessage());
                return;
            }
            try {
                Log.i("JPushMessageModel","UniUtil open finish iUniMP=" + iUniMP + " extraData=" + (extraData != null ? extraData.toString() : ""));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Returns false when nothing has been opened or when closing throws; otherwise it returns the
     * SDK's result.
     */
    public static boolean close() {
        Log.i("JPushMessageModel","UniUtil close ... iUniMP=" + iUniMP);
        boolean result = false;
        try {
            if(iUniMP != null)
                result = iUniMP.closeUniMP();
            Log.i("JPushMessageModel","UniUtil close finish result=" + result);
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * 通过JPUSH点击打开App
     */
    public static void sendJPushMessageOfOpened(NotificationMessage message, Context context){
        JPushMessageModel data = new JPushMessageModel();
        data.setEvent("push_message");
        if(message != null){
            data.setTitle(message.notificationTitle);
            data.setContent(message.notificationContent);
            data.setExtras(message.notificationExtras);
            data.setJsonMessage(new Gson().toJson(message));
        }
        // Passing true means a tapped notification restarts the app through SplashActivity instead
        // of going into a running mini-program.
        sendJPushMessage(data,true,context);
    }
    /**
     * 通过JPUSH收到消息但还没打开App
     */
    public static void sendJPushMessageOfArrived(NotificationMessage message, Context context){
        JPushMessageModel data = new JPushMessageModel();
        data.setEvent("push_message_arrived");
        if(message != null){
            data.setTitle(message.notificationTitle);
            data.setContent(message.notificationContent);
            data.setExtras(message.notificationExtras);
            data.setJsonMessage(new Gson().toJson(message));
        }
        // Passing false means an arrived notification is only sent as an event, and it is dropped
        // if iUniMP is null.
        sendJPushMessage(data,false,context);
    }

    /**
     * 手机通道收到消息
     */
    public static void sendJPushMessageOfMobileChannel(JPushMessageModel message, Context context){
        // A mobile-channel message is treated like a tapped notification.
        sendJPushMessage(message,true,context);
    }

    public static void sendJPushMessage(JPushMessageModel message,boolean needDoActionOfCloseUni,Context context){
        // Defaults to true, so a failed check does not block delivery. Only an explicit false from
        // the system, meaning notifications are disabled, stops the message.
        boolean isUnale = true;
        try {
            isUnale = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception ignored) {}
        if(!isUnale)//通知栏被禁用
            return;
        try {
            Log.i("JPushMessageModel","UniUtil sendJPushMessage iUniMP=" + iUniMP + " message=" + (message != null ? new Gson().toJson(message) : ""));
        } catch (Exception ignored) {}
        try {
            // Flag 2 is set before close so the close callback neither reopens nor kills the
            // process. The app then restarts from SplashActivity with the message as JSON.
            // NEW_TASK is needed because the context may not be an activity.
            if(needDoActionOfCloseUni) {
                setNeedDoActionOfCloseUni(2);
                UniUtil.close();
                Intent intent = new Intent(context, SplashActivity.class).putExtra("push_message",new Gson().toJson(message)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Gson serialises the model and org.json parses it again into the payload type
                // that sendUniMPEvent takes; any failure is swallowed by the outer catch.
                if(iUniMP != null)
                    iUniMP.sendUniMPEvent(message != null ? message.getEvent() : null, new org.json.JSONObject(new Gson().toJson(message)));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Shared by sendJPushMessage, external callers and the close callback. It is a plain static,
     * so it must be set before the close it is meant to steer.
     */
    private static int needDoActionOfCloseUni = 0;

    public static void setNeedDoActionOfCloseUni(int needDoActionOfCloseUni) {
        UniUtil.needDoActionOfCloseUni = needDoActionOfCloseUni;
    }
}
