/*
 * Hosts a WebFragment inside a FragmentActivity and offers static helpers that build a launch
 * Intent carrying a "url" extra, starting it at once when asked. Each to* helper either passes the
 * URL through or hands its arguments to a WebFragment static builder and puts the returned string
 * in the extra. toSaasUrl and toERPUrl also attach a params extra and honor the class set through
 * setToIntentClass. onCreate reads those extras, copies the params into BusData's static fields,
 * and attaches or restores the fragment in R.id.flContent. Back presses, activity results and
 * reloads go to that fragment, and the system bar style is chosen from the loaded URL on each
 * create and resume.
 */
package com.beldetor.library.web.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beldetor.library.web.R;
import com.beldetor.library.web.constant.BusData;
import com.beldetor.library.web.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Activity载体
 */
public class WebActivity extends FragmentActivity {
	/**
	 * Shared by every caller in the process; when non-null, toSaasUrl and toERPUrl launch this
	 * class instead of WebActivity, while the other helpers ignore it.
	 */
	public static Class activityClass;
	/**
	 * Assigned in onCreate, either restored from the FragmentManager or newly created; it is null
	 * before then, which is why onBackPressed and onActivityResult check it.
	 */
	protected WebFragment fragment;
	/**
	 * URL read from the launch intent; initImmersionBar branches on it, so it must be assigned
	 * before that method first runs in onCreate.
	 */
	protected String url;
	
	/**
	 * Delegates to WebFragment.inspectUrl and returns its result unchanged.
	 */
	public static int inspectUrl(String url){
		return WebFragment.inspectUrl(url);
	}
	
	/**
	 * Stays in effect until set again; passing null restores WebActivity as the launch target of
	 * toSaasUrl and toERPUrl.
	 */
	public static void setToIntentClass(Class toIntentClass) {
		WebActivity.activityClass = toIntentClass;
	}
	
	/**
	 * With immediateActivity false the Intent is only built and returned, leaving the launch to
	 * the caller; the params go in "saasParams", which onCreate copies into BusData.saasParams.
	 */
	public static Intent toSaasUrl(Context context,String url,String params,boolean immediateActivity){
		url = Utils.toString(url);
		Intent intent = new Intent(context, activityClass!=null?activityClass:WebActivity.class)
				.putExtra("url",url)
				.putExtra("saasParams",params);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}
	
	/**
	 * Same as toSaasUrl except that the params go in "erpParams", which onCreate copies into
	 * BusData.erpParams.
	 */
	public static Intent toERPUrl(Context context,String url,String params,boolean immediateActivity){
		url = Utils.toString(url);
		Intent intent = new Intent(context, activityClass!=null?activityClass:WebActivity.class)
				.putExtra("url",url)
				.putExtra("erpParams",params);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}
	
	/**
	 * Always targets WebActivity itself and sends no params extra, so onCreate sets both BusData
	 * params to null, since getStringExtra returns null for an absent key.
	 */
	public static Intent toUrl(Context context,String url,boolean immediateActivity){
		url = Utils.toString(url);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toPackagePurchase(Context context,String url,String crid,boolean immediateActivity){
		url = Utils.toString(url);
		crid = Utils.toString(crid);
		// The final URL is whatever WebFragment.getPackagePurchase builds from the base URL and
		// crid; the helpers below follow the same pattern, each with its own builder.
		url = WebFragment.getPackagePurchase(context, url, crid);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toPackagePurchaseRecord(Context context,String crid,boolean immediateActivity){
		crid = Utils.toString(crid);
		// No base URL is taken here; the builder derives the whole URL from the context and crid.
		String url = WebFragment.getPackagePurchaseRecord(context, crid);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toMultipleQuery(Context context,String url,String params,String crid,boolean immediateActivity){
		url = Utils.toString(url);
		url = WebFragment.getMultipleQuery(context, url, params, crid);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toWeiBaoQuery(Context context,String url,String params,String crid,boolean immediateActivity){
		url = Utils.toString(url);
		url = WebFragment.getWeiBaoQuery(context, url, params, crid);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toWeiBaoOrderList(Context context,String url,String params,boolean immediateActivity){
		url = Utils.toString(url);
		params = Utils.toString(params);
		url = WebFragment.getWeiBaoOrderList(context, url, params);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toChuXianQuery(Context context,String url,String params,String crid,boolean immediateActivity){
		url = Utils.toString(url);
		url = WebFragment.getChuXianQuery(context, url, params, crid);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toChuXianOrderList(Context context,String url,String params,boolean immediateActivity){
		url = Utils.toString(url);
		params = Utils.toString(params);
		url = WebFragment.getChuXianOrderList(context, url, params);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toShiGuQuery(Context context,String url,boolean immediateActivity){
		url = Utils.toString(url);
		url = WebFragment.getShiGuQuery(context, url);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toShiGuOrderList(Context context,String url,String params,boolean immediateActivity){
		url = Utils.toString(url);
		params = Utils.toString(params);
		url = WebFragment.getShiGuOrderList(context, url, params);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toWeiBaoChannelList(Context context,String url,String accessToken,String uiSettings,
											 String pageType, String username, String contractCode,
											 String memberId, String hmac, String appParams, String silenceLogin,
											 boolean immediateActivity){
		url = Utils.toString(url);
		accessToken = Utils.toString(accessToken);
		uiSettings = Utils.toString(uiSettings);
		pageType = Utils.toString(pageType);
		username = Utils.toString(username);
		contractCode = Utils.toString(contractCode);
		memberId = Utils.toString(memberId);
		hmac = Utils.toString(hmac);
		// appParams and silenceLogin reach the builder as given, without the Utils.toString step
		// applied to the other strings.
		url = WebFragment.getWeiBaoChannelList(context, url, accessToken, uiSettings, pageType, username,
				contractCode, memberId, hmac, appParams, silenceLogin);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toChangTuDaiJiaQuery(Context context,String url,boolean immediateActivity){
		url = Utils.toString(url);
		url = WebFragment.getChangTuDaiJiaQuery(context, url);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toBanZhengGuoHuQuery(Context context,String url,boolean immediateActivity){
		url = Utils.toString(url);
		url = WebFragment.getBanZhengGuoHuQuery(context, url);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}

	public static Intent toPay(Context context,String url,String businessType,String businessId,String amount,boolean immediateActivity){
		url = Utils.toString(url);
		businessType = Utils.toString(businessType);
		businessId = Utils.toString(businessId);
		amount = Utils.toString(amount);
		url = WebFragment.getPay(context, url, businessType, businessId, amount);
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url",url);
		if(immediateActivity)
			context.startActivity(intent);
		return intent;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain R.id.flContent, the container the fragment is added to below.
		setContentView(R.layout.sdkweb_activity_web);

		Intent intent = getIntent();
		this.url = intent.getStringExtra("url");
		String saasParams = intent.getStringExtra("saasParams");
		String erpParams = intent.getStringExtra("erpParams");
		// These static fields are overwritten on every create, so a later launch without params
		// resets them to null for every reader.
		BusData.saasParams = saasParams;
		BusData.erpParams = erpParams;
		// Runs after url is read, because the bar style depends on it.
		initImmersionBar();
		FragmentManager manager = getSupportFragmentManager();
		// After a recreation the FragmentManager has already restored the fragment into flContent,
		// so it is looked up instead of adding a second copy; on a fresh start there is nothing to
		// find.
		this.fragment = savedInstanceState != null ? (WebFragment) manager.findFragmentById(R.id.flContent) : null;
		if (this.fragment == null) {
			this.fragment = WebFragment.newInstance(url,null,null);
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.flContent, this.fragment);
			transaction.commit();
			// Runs the add at once, so the fragment is attached before onCreate returns rather
			// than later on the main loop.
			manager.executePendingTransactions();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume; setOnApplyWindowInsetsListener replaces the listener set on
		// an earlier pass.
		initImmersionBar();
	}
	
	@Override
	public void onBackPressed() {
		// The fragment's goBack result decides: true means it consumed the press, while false, a
		// null fragment or any exception falls through to the default behavior, which finishes the
		// activity.
		boolean isResolve = false;
		try {
			if(fragment!=null)
				isResolve = fragment.goBack();
		} catch (Exception e) { }
		if(!isResolve)
			super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the fragment receives every result delivered to this activity.
		if(fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	protected void initImmersionBar(){
		// Two styles: for URLs that WebFragment.isFaPaiZhuShou accepts, content sits below a white
		// status bar; otherwise it draws under the status bar.
		if (WebFragment.isFaPaiZhuShou(url)) {
			// From API 35 apps are drawn edge to edge, so the decor view is padded by the system
			// bar insets instead of using ImmersionBar, and given a white background to fill the
			// padded area.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				Window window = getWindow();
				View decorView = window.getDecorView();
				decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.cw_pure_white));
				ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
					Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
					v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
					return insets;
				});
				WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
				if (controller != null) {
					// Light appearance means dark status and navigation bar icons, readable
					// against the white background.
					controller.setAppearanceLightStatusBars(true);
					controller.setAppearanceLightNavigationBars(true);
				}
			} else {
				// statusBarDarkFont(true, 0.2f) asks for dark icons, with 0.2 as the status bar
				// alpha ImmersionBar applies where dark icons are unsupported;
				// fitsSystemWindows(true) keeps content below the bars.
				ImmersionBar.with(this)
						.statusBarDarkFont(true, 0.2f)
						.statusBarColor(R.color.cw_pure_white)
						.navigationBarColor(R.color.cw_pure_white)
						.fitsSystemWindows(true)
						.init();
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				Window window = getWindow();
				View decorView = window.getDecorView();
				decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.cw_pure_white));
				ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
					Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
					// Top padding is 0 so the page extends under the status bar, matching the
					// transparent status bar used below API 35; left, right and bottom still clear
					// the bars.
					v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
					return insets;
				});
				WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
				if (controller != null) {
					controller.setAppearanceLightStatusBars(true);
					controller.setAppearanceLightNavigationBars(true);
				}
			} else {
				// fitsSystemWindows(false) lets the content draw under the transparent status bar.
				ImmersionBar.with(this)
						.transparentStatusBar()
						.statusBarDarkFont(true)
						.navigationBarColor(R.color.cw_pure_white)
						.fitsSystemWindows(false)
						.init();
			}
		}
	}

	/**
	 * Loads straight into the fragment's webView field; if the fragment or its view is not ready,
	 * the exception is swallowed and nothing loads.
	 */
	protected void reLoadUrl(String url){
		try {
			this.fragment.webView.loadUrl(url);
		}catch (Exception e){}
	}

}
