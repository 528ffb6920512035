/*
 * Drives hot-patch updates through SophixManager and reports their outcome. queryAndLoadNewPatch
 * asks the server whether the patch version bundled in resources is outdated and, if so, caches
 * the server reply under KEY_VERSION and triggers a patch download; updateLog later reads that
 * cache to report old and new versions with device details. An instance registers a local
 * broadcast receiver for SOPHIX_FIX_BR and passes each result code to processByCode, which logs it
 * or, for code 12, forces a restart prompt; registerReceiver and unregisterReceiver should be
 * paired over the owner's lifetime.
 */
package com.beldetor.library.helper.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.beldetor.library.R;
import com.beldetor.library.helper.PreferenceHelper;
import com.beldetor.library.helper.upgrade.dto.MobileUpdateLog;
import com.beldetor.library.helper.upgrade.dto.VerifyVersion;
import com.beldetor.library.helper.upgrade.entity.VerifyVersionData;
import com.beldetor.library.helper.upgrade.service.UpgradeService;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.ServiceUtils;
import com.beldetor.library.util.DeviceUtils;
import com.beldetor.library.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;
import com.taobao.sophix.SophixManager;

public class UpgradeHelper {
	private final String TAG = "SophixHelper_SophixStub";
	public static final String SOPHIX_FIX_BR = "beldetor_ht_fix"; //补丁更新广播
	public static final String KEY_VERSION = "beldetor_version";

	public static void queryAndLoadNewPatch(Context context){
		// The application context is kept so the async callback does not hold on to the caller's
		// Activity.
		context = context.getApplicationContext();
		if(Utils.isUatApp(context))
			return;
		int patchVersion = 0;
		try {
			//获取Sophix补丁包版本号
			patchVersion = Utils.toNumeric(context.getString(R.string.ht_patch));
			// A version of zero or less skips the server query entirely.
			if(patchVersion <= 0)
				return;
			//向服务器查询最新版本代码及补丁包情况
			VerifyVersion verifyVersion = new VerifyVersion();
			verifyVersion.setVersion(String.valueOf(patchVersion));
			final Context finalContext = context;
			UpgradeService upgradeService = ServiceUtils.getService(finalContext, UpgradeService.class);
			upgradeService.verifyVersion(verifyVersion, new BussinessCallBack<VerifyVersionData>() {
				@Override
				public void onSuccess(ResponseInfo<VerifyVersionData> responseInfo) {
					//如果有更新
					if(responseInfo != null && responseInfo.result != null && responseInfo.result.isUpdate()){
						//缓存最新版本信息
						new PreferenceHelper(finalContext).setPrefString(KEY_VERSION,JSON.toJSONString(responseInfo.result));
						// The reply is cached before the download is triggered, so updateLog can
						// still read old and new versions if the patch call throws.
						try {
							//获取补丁包
							SophixManager.getInstance().queryAndLoadNewPatch();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				// Business errors from the server are ignored, leaving any earlier cached version
				// in place.
				@Override
				public void onBussinessException(int code, String desc) {}
			});
		} catch (Exception e) {
			try {
				e.printStackTrace();
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 提交补丁包更新日志
	 * @param extInfo
	 * @param context
	 */
	public static void updateLog(String extInfo, Context context){
		context = context.getApplicationContext();

		// With extInfo "x" the remark becomes "x###Model:<brand>
		// <model>###Systemname:Android<SDK_INT>###Systemversion:<SDK>", where both SDK values give
		// the API level.
		try {
			//获取设备及系统信息
			extInfo = extInfo + "###Model:" + android.os.Build.BRAND + " " + android.os.Build.MODEL + "";
			extInfo = extInfo + "###Systemname:Android" + Build.VERSION.SDK_INT + "";
			extInfo = extInfo + "###Systemversion:" +  Build.VERSION.SDK + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			MobileUpdateLog updateLog = new MobileUpdateLog();
			//设备标识
			updateLog.setUuid(DeviceUtils.getSecureDeviceUUID(context));
			//附加信息
			updateLog.setRemark(extInfo);

			//版本信息
			String v = new PreferenceHelper(context).getPrefString(KEY_VERSION,"");
			// If queryAndLoadNewPatch never cached a reply, the log is sent without old or new
			// versions.
			if(Utils.stringIsValid(v)){
				VerifyVersionData versoinData = JSON.parseObject(v,VerifyVersionData.class);
				if(versoinData != null){
					updateLog.setOldVersion(versoinData.getVersion());
					updateLog.setNewVersion(versoinData.getNewVersion());
				}
			}
			UpgradeService upgradeService = ServiceUtils.getService(context, UpgradeService.class);
			// The result is not used; failures are neither retried nor reported.
			upgradeService.updateLog(updateLog, new BussinessCallBack<Boolean>() {
				@Override
				public void onSuccess(ResponseInfo<Boolean> responseInfo) {

				}
				@Override
				public void onBussinessException(int i, String s) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private BroadcastReceiver receiver = null;
	private LocalBroadcastManager localBroadcastManager = null;

	/**
	 * 注册补丁更新广播接收器
	 */
	public void registerReceiver(Activity activity){
		// The null check makes repeated calls register only once per helper instance;
		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		if(receiver == null){
			localBroadcastManager = LocalBroadcastManager.getInstance(activity);
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null) {
						return;
					}

					if (SOPHIX_FIX_BR.equals(intent.getAction())) {
						// Missing extras fall back to -1 or an empty string, so an intent without
						// a code reaches the generic log branch in processByCode.
						int mode = -1;
						int code = -1;
						String info = "";
						int handlePatchVersion = -1;

						if (intent.hasExtra("mode")) {
							mode = intent.getIntExtra("mode", -1);
						}
						if (intent.hasExtra("code")) {
							code = intent.getIntExtra("code", -1);
						}
						if (intent.hasExtra("handlePatchVersion")) {
							handlePatchVersion = intent.getIntExtra("handlePatchVersion", -1);
						}
						if (intent.hasExtra("info")) {
							info = intent.getStringExtra("info");
						}

						processByCode(context, code, info, handlePatchVersion);
					}
				}
			};
			//注册BroadcastReceiver
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SOPHIX_FIX_BR);
			localBroadcastManager.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * 反注册补丁更新广播接收器
	 */
	public void unregisterReceiver(){
		// Clearing the field lets registerReceiver register a fresh receiver afterwards.
		if(receiver != null) {
			localBroadcastManager.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 补丁更新结果处理
	 * @param context
	 * @param code
	 * @param info
	 * @param handlePatchVersion
	 */
	public void processByCode(Context context, int code, String info, int handlePatchVersion){
		// Code 1 is logged as a loaded patch; code 12, per its log text, needs a restart, so a
		// forced alert is shown and Utils.clearTrack runs after it; any other code is logged with
		// its info.
		if (code == 1) {
			Log.i(TAG, "sophix load patch success!");
		}
		else if (code == 12) {
			// 补丁需重启后生效，提示用户重启
			try{
				Utils.forceAlert(context, "亲，补丁更新成功，需要关闭APP重新启动！", new Utils.AlertCallback() {
					@Override
					public void afterAlert() {
						Utils.clearTrack(context);
					}
				});
			}catch (Exception e){
				// An alert failure is only printed, so the log line below still runs.
				e.printStackTrace();
			}
			Log.i(TAG, "sophix preload patch success. restart app to make effect.");
		}else {
			Log.i(TAG, "code:" + code + ":info:" + info);
		}
	}
}
