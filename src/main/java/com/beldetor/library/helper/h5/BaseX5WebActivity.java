/*
 * Abstract base activity that hosts an X5 WebView with a title bar, progress bar and a JavaScript
 * bridge. onCreate runs a fixed order: layout, status-bar styling, reading the "url", "title" and
 * "isGoneTitle" extras, initView, the setDefaultPararm hook, webViewSetting and finally initData,
 * which loads the URL. CommonX5WebViewClient and CommonX5WebChromeClient report back through the
 * listener interfaces this class implements, updating the title and back button. Back navigation
 * from the title icon and the back key goes through WebViewBackHelp. Subclasses supply a layout
 * and may override the empty hooks.
 */
package com.beldetor.library.helper.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldetor.library.R;
import com.beldetor.library.helper.h5.api.BeldetorJsApi;
import com.beldetor.library.helper.h5.listen.X5FileChooserListen;
import com.beldetor.library.helper.h5.listen.X5WebViewClientListen;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseX5WebActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, X5FileChooserListen, View.OnClickListener, X5WebViewClientListen {

	protected Context context;

	private ProgressBar progressBar;
	protected CommonX5WebViewClient webViewClient;
	protected CommonX5WebChromeClient webChromeClient;

	private ImageView ivTitleBack;
	private TextView tvTitle;
	private TextView tvTitleRight;
	private View layoutTitle;

	private WebViewBackHelp webViewBackHelp;

	/**
	 * 刷新
	 */
	protected boolean refresh = false;

	//接受传过来的值
	private String url = "";
	private boolean isGoneTitle;
	protected TextView tvDetailBottom;
	private String defaultTitle = "";//自定义初始标题（后期获取到真实的网页标题后会进行更新）

	/**
	 * 提示后关闭页面
	 */
	Utils.AlertCallback alertCallback = new Utils.AlertCallback() {

		@Override
		public void afterAlert() {
			finish();
		}
	};

	/**
	 * 唯一封装的webView
	 */
	protected WebView webView;

	protected abstract int getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the window keeps fitting system windows for content set
		// afterwards.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		super.onCreate(savedInstanceState);

		//加载布局配置
		if (getContentView() <= 0) {
			setContentView(R.layout.activity_common_x5web);
		} else {
			setContentView(getContentView());
		}
		context = this;
		initImmersionBar();

		//1、获取参数
		Intent intent = getIntent();
		if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		}
		if (intent.hasExtra("title")) {
			defaultTitle = intent.getStringExtra("title");
		}
		if (intent.hasExtra("isGoneTitle")) {
			// Read only when the extra is present; otherwise the current value is kept.
			isGoneTitle = getIntent().getBooleanExtra("isGoneTitle", false);
		}
		initView();
		// Runs after the extras are read and before the WebView is configured, so a subclass can
		// replace url, title or the title flag via the setters.
		setDefaultPararm();
		webViewSetting();
		initData();
	}

	protected void initImmersionBar() {
		// On API 35 and above, the decor view is painted white and padded by the system-bar insets
		// so content sits between the status and navigation bars. The insets are returned
		// unconsumed. Older versions use ImmersionBar with a white, fitted status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			Window window = this.getWindow();
			View decorView = window.getDecorView();

			//Android 15 及以上采用背景色实现状态栏效果
			decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_white));

			ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				// Apply the system bar insets as padding to the view.
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});

			//处理文字颜色（适配浅色背景，需设为深色文字）
			WindowInsetsControllerCompat windowController = WindowCompat.getInsetsController(window, decorView);
			if (windowController != null) {
				// Light-bar appearance gives dark icons, matching the white background.
				windowController.setAppearanceLightStatusBars(true); // 状态栏
				windowController.setAppearanceLightNavigationBars(true); // 导航栏
			}
		} else {
			ImmersionBar.with(this)
					.statusBarDarkFont(true, 0.2f)
					.statusBarColor(R.color.pure_white)
					.fitsSystemWindows(true)
					.init();
		}
	}

	protected void setDefaultPararm() {
	}

	protected void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	protected void setGoneTitle(boolean isGoneTitle) {
		this.isGoneTitle = isGoneTitle;
	}

	protected boolean gettGoneTitle() {
		return this.isGoneTitle;
	}

	protected void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	public TextView getTitleTextView() {
		return tvTitle;
	}

	public TextView getRightTextView() {
		// Looked up lazily, since only setRightText and this getter assign the field.
		if (tvTitleRight == null)
			tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		return tvTitleRight;
	}

	protected void setRightText(String rightText) {
		// The click listener is attached only for valid text. An empty text leaves the view
		// unchanged and without a listener.
		this.tvTitleRight = findViewById(R.id.tvTitleRight);
		if (Utils.stringIsValid(rightText)) {
			tvTitleRight.setText(rightText);
			tvTitleRight.setOnClickListener(this);
		}
	}

	private void initData() {

		// An empty title keeps the layout's text until onReceivedTitle supplies the page title.
		if (!TextUtils.isEmpty(defaultTitle)) {
			tvTitle.setText(defaultTitle);
		}
		setLayoutTitleShowHide();
		// WebViewBackHelp is created before the null check, with whatever WebView initView found.
		webViewBackHelp = new WebViewBackHelp(this, this.webView);
		webViewBackHelp.init();


		if (webView == null) {
			Utils.alert(this, "webView为空，配置失败，请检查代码", alertCallback);
			return;
		}

		// An empty URL shows an alert and then closes the page through alertCallback.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			Utils.alert(this, "请传人正确的URl", alertCallback);
		}
	}

	protected void setLayoutTitleShowHide() {
		//是否隐藏title
		if (isGoneTitle) {
			this.layoutTitle.setVisibility(View.GONE);
		} else {
			this.layoutTitle.setVisibility(View.VISIBLE);
		}
	}

	protected void webViewSetting() {
		// Both clients share the same progress bar. The WebView client also receives this activity
		// as its listener.
		webChromeClient = new CommonX5WebChromeClient(this, this.progressBar);
		webViewClient = new CommonX5WebViewClient(this, this, this.progressBar);

		WebSettings mWebSettings = this.webView.getSettings();
		//设置支持JS
		mWebSettings.setJavaScriptEnabled(true);
		// No cache is used, so every load goes to the network. Mixed content is allowed, so https
		// pages may load http resources.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setDomStorageEnabled(true);//开启DOM存储
		mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//https页面使用http
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebSettings.setSavePassword(false);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		mWebSettings.setAllowFileAccess(true); // 设置可以访问文件
		mWebSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
		mWebSettings.setLoadsImagesAutomatically(true); //自动加载图片
		mWebSettings.setMediaPlaybackRequiresUserGesture(false); //设置不需要用户操作即可播放视频
		mWebSettings.setTextZoom(100);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		BeldetorJsApi beldetorJsApi = new BeldetorJsApi(this);
		// Exposes BeldetorJsApi to page scripts as the global object "beldetor" for every page
		// this WebView loads.
		webView.addJavascriptInterface(beldetorJsApi, "beldetor");

	}

	protected void initView() {
		ivTitleBack = (ImageView) findViewById(R.id.ivTitleBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDetailBottom=(TextView) findViewById(R.id.tvDetailBottom);

		layoutTitle = findViewById(R.id.layoutTitle);

		webView = (WebView) findViewById(R.id.webviewDetail);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * This and the other empty callbacks below are hooks for subclasses.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onReceivedTitle(WebView webView, String s) {
		// Empty page titles are ignored, so the default title stays.
		if(!TextUtils.isEmpty(s)){
			tvTitle.setText(s);
		}
	}

	@Override
	public void onBackPressed() {
		//如果 webview 有返回，直接调用webview返回
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title back icon delegates to WebViewBackHelp, which decides between page history and
		// leaving.
		if (id == R.id.ivTitleBack) {
			if (webViewBackHelp != null)
				webViewBackHelp.goBack();
		} else if (id == R.id.tvTitleRight) {
			onRightOnClick(v);
		}
	}

	protected void onRightOnClick(View v) {
	}

	@Override
	public void fileChooserCallback(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
	}

	@Override
	public void fileChooserCallback(int requestCode) {
	}

	/**
	 * Each new page re-evaluates whether the back control should show.
	 */
	@Override
	public void newPageCallback(WebView webView, String url) {
		//更新返回按钮
		webViewBackHelp.setBackViewShowOrHide();
	}

	@Override
	public void actionCallback(WebView webView, String str, Uri uri) {

	}
	/**
	 * Overload without the WebView argument. It is not part of the listener interface and is a
	 * hook only.
	 */
	public void actionCallback(String str, Uri uri) {

	}

	@Override
	public void onPermissionRequest(final PermissionRequest request) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When WebViewBackHelp exists its goBack result is returned directly and
			// super.onKeyDown is skipped.
			if (webViewBackHelp != null)
				return webViewBackHelp.goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	// webview下载
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
