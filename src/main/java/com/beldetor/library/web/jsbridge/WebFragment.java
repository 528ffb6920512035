/*
 * Hosts a bridged WebView page inside a fragment. It builds service page URLs from format
 * templates and a host picked by build type, loads the page passed in its arguments or a home
 * page, and relays calls between page scripts and the hosting screen. initData copies the
 * arguments into fields, and bindView then runs initView, which wires a WebViewClient, a title
 * listener and a JsApi object whose callbacks are forwarded to the Callback given through
 * setCallback. Each page finish pushes session data to the page through a named handler, sends any
 * pending module request, and swaps in a local error page if either error hook flagged the load.
 * Permission prompts, activity results and teardown are passed on to JsApi or to a rationale
 * dialog.
 */
package com.beldetor.library.web.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beldetor.library.capture.edit.record.CEVideoRecordActivity;
import com.beldetor.library.web.R;
import com.beldetor.library.web.constant.ActivityCallbackCode;
import com.beldetor.library.web.constant.BusData;
import com.beldetor.library.web.jsbridge.core.DWebView;
import com.beldetor.library.web.jsbridge.core.OnReturnValue;
import com.beldetor.library.web.listen.OnReqPermissionsListener;
import com.beldetor.library.web.utils.ProgressDialogUtil;
import com.beldetor.library.web.utils.Utils;
import com.beldetor.library.web.view.ReqPermissionFragment;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every route template puts the host in the first %s and fills the other placeholders in order
     * from its matching static builder. If a builder passed fewer values than there are
     * placeholders, String.format would throw MissingFormatArgumentException, so a template and
     * its builder must change together.
     */
    private static String urlOfHome = "%s/middledeskservice/#/?memberId=%s";
    private static String urlOfMultipleQuery = "%s/middledeskservice/#/zhsearchsingle?memberId=%s&vin=%s&drivingImg=%s";
    private static String urlOfPackagePurchase = "%s/middledeskservice/#/buypksingle?memberId=%s&tab=%s";
    private static String urlOfPackagePurchaseRecord = "%s/middledeskservice/#/buypklog?memberId=%s";
    private static String urlOfWeiBaoQuery = "%s/middledeskservice/#/wbsearchsingle?memberId=%s&vin=%s&drivingImg=%s";
    /**
     * The order-list templates share one route and differ only in the fixed tab value (1 here, 2,
     * 3 and 9 below). Their builders supply just the member id and tabIndex.
     */
    private static String urlOfWeiBaoOrderList = "%s/middledeskservice/#/orderlistsingle?memberId=%s&tab=1&tabIndex=%s";
    /**
     * Ten query values follow the host. getWeiBaoChannelList passes them in exactly this order, so
     * reordering the template without the builder would swap parameters silently.
     */
    private static String urlOfWeiBaoChannelList = "%s/middledeskservice/#/paychannel?memberId=%s&vin=%s&drivingImg=%s&signwb=%s&pricewb=%s&groupId=%s&servicePriceNo=%s&serviceNoKey=%s&brandId=%s&brandName=%s";
    private static String urlOfChuXianOrderList = "%s/middledeskservice/#/orderlistsingle?memberId=%s&tab=2&tabIndex=%s";
    private static String urlOfChuXianQuery = "%s/middledeskservice/#/cxsearchsingle?memberId=%s&vin=%s&drivingImg=%s";
    private static String urlOfShiGuQuery = "%s/middledeskservice/#/sgsearchsingle?memberId=%s";
    private static String urlOfShiGuOrderList = "%s/middledeskservice/#/orderlistsingle?memberId=%s&tab=3&tabIndex=%s";
    private static String urlOfChangTuDaiJiaQuery = "%s/middledeskservice/#/valetdrivingsingle?memberId=%s";
    private static String urlOfBanZhengGuoHuQuery = "%s/middledeskservice/#/accreditationlistsingle?memberId=%s";
    /**
     * Filled by getPay with memberId, orderNo, amount and tab in that order, none of them
     * percent-encoded.
     */
    private static String urlOfPay = "%s/middledeskservice/#/paysingle?memberId=%s&orderNo=%s&amount=%s&tab=%s";
    private static String urlOfXinZhongHeOrderList = "%s/middledeskservice/#/orderlistsingle?memberId=%s&tab=9&tabIndex=%s";

    //key
    private String url;
    /**
     * Pending module request taken from the arguments. goModule sends it on the first page finish
     * and then nulls both fields, so later finishes do not resend it.
     */
    private String moduleProtocolOfService;
    private String paramsProtocolOfService;

    /**
     * Assigned in initView. loadUrl, goModule and setBusData return early while it is null.
     */
    public DWebView webView;

    /**
     * Created in initView. It owns the broadcast receiver that the pay and share callbacks
     * re-register and that onDestroy unregisters.
     */
    private JsApi jsApi;

    /**
     * May be null. Every forward from JsApi and onResume checks it first, so events are dropped
     * until setCallback is called.
     */
    private Callback mCallback;

    /**
     * 认证权限相关
     */
    private ReqPermissionFragment reqPermissionsDialog;

    //加载网页错误时页面的URL保存
    private boolean loadError;
    /**
     * Local asset page loaded after a failed load. The error hooks compare against it
     * case-insensitively, so a failure of this page itself never replaces lastUrlOfLoadError.
     */
    private String errorUrl = "file:///android_asset/Html.bundle/noNetwork.html";
    /**
     * Last real page that failed. A navigation to the refresh scheme reloads it, which lets the
     * error page offer a retry.
     */
    private String lastUrlOfLoadError;

    //正式环境
    private static String hostRelease = "https://common.service.example";
    //测试环境
    private static String hostUat = "http://common.service-uat.example";

    /**
     * Stores the three values under the same keys initData reads. Any of them may be null, and a
     * null url later falls back to getHomeUrl in initView.
     */
    public static WebFragment newInstance(String url, String moduleProtocol, String paramsProtocol) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("moduleProtocolOfService", moduleProtocol);
        args.putString("paramsProtocolOfService", paramsProtocol);
        WebFragment f = new WebFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * 是否是发牌助手
     *
     * @param url
     * @return
     */
    public static boolean isFaPaiZhuShou(String url) {
        // String.valueOf turns a null url into the text "null", so null returns false instead of
        // throwing. Both sides are lowercased, so "/MIDDLEDESKSERVICE/auctionpublishassistant"
        // also matches.
        if (String.valueOf(url).toLowerCase().contains("MiddleDeskService/AuctionPublishAssistant".toLowerCase())
                || String.valueOf(url).toLowerCase().contains("MiddleDeskService/CarIntelligentDetection".toLowerCase())) {
            return true;
        }

        return false;
    }

    /**
     * Classifies a URL as 2, 1 or 0 by path segment, ignoring case. The more specific segment is
     * tested first because it also contains the general one. For example,
     * "/MiddleDeskService/BaoFeiChe/x" returns 2, "/middledeskservice/#/" returns 1, and anything
     * else returns 0.
     */
    public static int inspectUrl(String url) {
        String finalUrl = Utils.toString(url).toLowerCase();
        if (finalUrl.contains("/middledeskservice/baofeiche/".toLowerCase())) {
            return 2;
        }

        if (finalUrl.contains("/middledeskservice/".toLowerCase())) {
            return 1;
        }

        return 0;
    }

    /**
     * 获取host
     *
     * @param context
     * @return
     */
    public static String getHost(Context context) {
        // Picks one of the two fixed hosts according to Utils.isUatApp. It passes the application
        // context, so any Context works here.
        return Utils.isUatApp(context.getApplicationContext()) ? WebFragment.hostUat : WebFragment.hostRelease;
    }

    /**
     * 获取购买套餐URL
     *
     * @param context
     * @param memberId
     * @param tab
     * @return
     */
    public static String getPackagePurchase(Context context, String memberId, String tab) {
        // Values go through Utils.toString but not Uri.encode, so memberId and tab must already be
        // URL-safe. The same holds for the other builders that skip encoding.
        memberId = Utils.toString(memberId);
        tab = Utils.toString(tab);
        return String.format(urlOfPackagePurchase, getHost(context), memberId, tab);
    }

    /**
     * 获取套餐购买记录URL
     *
     * @param context
     * @param memberId
     * @return
     */
    public static String getPackagePurchaseRecord(Context context, String memberId) {
        memberId = Utils.toString(memberId);
        return String.format(urlOfPackagePurchaseRecord, getHost(context), memberId);
    }

    /**
     * 获取综合查询URL
     *
     * @param context
     * @param memberId
     * @param vin
     * @param drivingImg
     * @return
     */
    public static String getMultipleQuery(Context context, String memberId, String vin, String drivingImg) {
        memberId = Utils.toString(memberId);
        vin = Utils.toString(vin);
        drivingImg = Utils.toString(drivingImg);
        // Uri.encode percent-escapes each value, so a vin or image string containing '&' or '#'
        // cannot split the query. For example, "a&b" becomes "a%26b".
        return String.format(urlOfMultipleQuery, getHost(context), Uri.encode(memberId), Uri.encode(vin), Uri.encode(drivingImg));
    }

    /**
     * 获取维保查询URL
     *
     * @param context
     * @param memberId
     * @param vin
     * @param drivingImg
     * @return
     */
    public static String getWeiBaoQuery(Context context, String memberId, String vin, String drivingImg) {
        memberId = Utils.toString(memberId);
        vin = Utils.toString(vin);
        drivingImg = Utils.toString(drivingImg);
        return String.format(urlOfWeiBaoQuery, getHost(context), Uri.encode(memberId), Uri.encode(vin), Uri.encode(drivingImg));
    }

    /**
     * 获取维保订单列表URL
     *
     * @param context
     * @param memberId
     * @param tabIndex
     * @return
     */
    public static String getWeiBaoOrderList(Context context, String memberId, String tabIndex) {
        memberId = Utils.toString(memberId);
        tabIndex = Utils.toString(tabIndex);
        return String.format(urlOfWeiBaoOrderList, getHost(context), memberId, tabIndex);
    }

    /**
     * 获取维保服务列表URL
     *
     * @param context
     * @param memberId
     * @param vin
     * @param drivingImg     行驶证附件数据
     * @param signWb         标志维保
     * @param priceWb        维保范围的产品价格
     * @param groupId        集团客户ID
     * @param servicePriceNo 产品服务编号
     * @param serviceNoKey   渠道标识
     * @param brandId        结算户ID
     * @param brandName      结算户名称
     * @return
     */
    public static String getWeiBaoChannelList(Context context, String memberId, String vin, String drivingImg, String signWb,
                                              String priceWb, String groupId, String servicePriceNo, String serviceNoKey, String brandId, String brandName) {
        memberId = Utils.toString(memberId);
        vin = Utils.toString(vin);
        drivingImg = Utils.toString(drivingImg);
        signWb = Utils.toString(signWb);
        priceWb = Utils.toString(priceWb);
        groupId = Utils.toString(groupId);
        servicePriceNo = Utils.toString(servicePriceNo);
        serviceNoKey = Utils.toString(serviceNoKey);
        brandId = Utils.toString(brandId);
        brandName = Utils.toString(brandName);

        // All ten values are encoded and passed in the template's placeholder order.
        return String.format(urlOfWeiBaoChannelList, getHost(context), Uri.encode(memberId), Uri.encode(vin), Uri.encode(drivingImg), Uri.encode(signWb),
                Uri.encode(priceWb), Uri.encode(groupId), Uri.encode(servicePriceNo), Uri.encode(serviceNoKey), Uri.encode(brandId), Uri.encode(brandName));
    }

    /**
     * 获取车险查询URL
     *
     * @param context
     * @param memberId
     * @param vin
     * @param drivingImg
     * @return
     */
    public static String getChuXianQuery(Context context, String memberId, String vin, String drivingImg) {
        memberId = Utils.toString(memberId);
        vin = Utils.toString(vin);
        drivingImg = Utils.toString(drivingImg);
        return String.format(urlOfChuXianQuery, getHost(context), Uri.encode(memberId), Uri.encode(vin), Uri.encode(drivingImg));
    }

    /**
     * 获取车险订单列表URL
     *
     * @param context
     * @param memberId
     * @param tabIndex
     * @return
     */
    public static String getChuXianOrderList(Context context, String memberId, String tabIndex) {
        memberId = Utils.toString(memberId);
        tabIndex = Utils.toString(tabIndex);
        return String.format(urlOfChuXianOrderList, getHost(context), memberId, tabIndex);
    }

    /**
     * 获取事故查询URL
     *
     * @param context
     * @param memberId
     * @return
     */
    public static String getShiGuQuery(Context context, String memberId) {
        memberId = Utils.toString(memberId);
        return String.format(urlOfShiGuQuery, getHost(context), memberId);
    }

    /**
     * 获取事故订单列表URL
     *
     * @param context
     * @param memberId
     * @param tabIndex
     * @return
     */
    public static String getShiGuOrderList(Context context, String memberId, String tabIndex) {
        memberId = Utils.toString(memberId);
        tabIndex = Utils.toString(tabIndex);
        return String.format(urlOfShiGuOrderList, getHost(context), memberId, tabIndex);
    }

    /**
     * 获取长途代驾查询URL
     *
     * @param context
     * @param memberId
     * @return
     */
    public static String getChangTuDaiJiaQuery(Context context, String memberId) {
        memberId = Utils.toString(memberId);
        return String.format(urlOfChangTuDaiJiaQuery, getHost(context), memberId);
    }

    /**
     * 获取办证过户查询URL
     *
     * @param context
     * @param memberId
     * @return
     */
    public static String getBanZhengGuoHuQuery(Context context, String memberId) {
        memberId = Utils.toString(memberId);
        return String.format(urlOfBanZhengGuoHuQuery, getHost(context), memberId);
    }

    /**
     * 获取Pay URL
     *
     * @param context
     * @param memberId
     * @param orderNo
     * @param amount
     * @param tab
     * @return
     */
    public static String getPay(Context context, String memberId, String orderNo, String amount, String tab) {
        memberId = Utils.toString(memberId);
        orderNo = Utils.toString(orderNo);
        amount = Utils.toString(amount);
        tab = Utils.toString(tab);
        // orderNo and amount are inserted as given, without encoding.
        return String.format(urlOfPay, getHost(context), memberId, orderNo, amount, tab);
    }

    /**
     * 获取信中和订单列表URL
     *
     * @param context
     * @param memberId
     * @param tabIndex
     * @return
     */
    public static String getXinZhongHeOrderList(Context context, String memberId, String tabIndex) {
        memberId = Utils.toString(memberId);
        tabIndex = Utils.toString(tabIndex);
        return String.format(urlOfXinZhongHeOrderList, getHost(context), memberId, tabIndex);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getContentView() {
        return R.layout.sdkweb_fragment_web;
    }

    /**
     * Reads each argument only if its key is present, so a missing key leaves the field unchanged.
     * The url read here is what initView later loads.
     */
    @Override
    protected void initData() {

        initImmersionBar();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
            if (bundle.containsKey("moduleProtocolOfService")) {
                moduleProtocolOfService = bundle.getString("moduleProtocolOfService");
            }
            if (bundle.containsKey("paramsProtocolOfService")) {
                paramsProtocolOfService = bundle.getString("paramsProtocolOfService");
            }
        }
    }

    /**
     * 初始化沉侵式参数
     */
    protected void initImmersionBar() {
        // For URLs accepted by isFaPaiZhuShou, API 35 and above pad the decor view by the
        // system-bar insets with a white background and dark bar icons, while older versions get
        // the same look through ImmersionBar. Other URLs have the container's padding reset to
        // zero. Any exception, such as a null activity, is swallowed and leaves the bars as they
        // were.
        try {
            if (isFaPaiZhuShou(url)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    Window window = getActivity().getWindow();

                    View rootView = window.getDecorView();
                    rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cw_pure_white));
                    // The listener returns the insets unconsumed, so child views still receive
                    // them. The padding is reapplied each time the insets change, for example on
                    // rotation.
                    ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                        return insets;
                    });
                    WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, rootView);
                    if (controller != null) {
                        // 设置状态栏图标为深色（true=深色图标，false=浅色图标）
                        controller.setAppearanceLightStatusBars(true);
                        // 同时设置导航栏图标为深色
                        controller.setAppearanceLightNavigationBars(true);
                    }
                } else {
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true, 0.2f)//状态栏字体是深色，不写默认为亮色
                            .statusBarColor(R.color.cw_pure_white)//状态栏颜色，不写默认透明色
                            .navigationBarColor(R.color.cw_pure_white)
                            .fitsSystemWindows(true)
                            .init();
                }
            } else {
                final View flBoxOfSDKWeb = findViewById(R.id.flBoxOfSDKWeb);
                if (flBoxOfSDKWeb != null) {
                    // The reset is posted so that it runs after the view's current layout pass
                    // rather than during initialisation.
                    flBoxOfSDKWeb.post(() -> {
                        flBoxOfSDKWeb.setPadding(0, 0, 0, 0);
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void bindView() {
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 当 Fragment 显示时调用
        if (!hidden) {
            // A hidden fragment that is shown again gets no onResume, so the bar setup and the
            // session push are repeated here.
            initImmersionBar();
            setBusData("onHiddenChanged");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // isVisible is false while the fragment is hidden, so only the shown fragment reports
        // homepage state. An empty URL or one containing "/middledeskservice/#/?" counts as home.
        // For example, the lowercased home URL ".../middledeskservice/#/?memberid=7" calls
        // onEnterHomepage.
        if (this.isVisible()) {
            initImmersionBar();
            setBusData("onResume isHidden=" + isHidden());
            if (mCallback != null) {
                String newUrl = Utils.toString(webView != null ? webView.getUrl() : "").trim().toLowerCase();
                if (Utils.stringIsNullOrEmpty(newUrl) || newUrl.contains("/middledeskservice/#/?")) {
                    mCallback.onEnterHomepage();
                } else {
                    mCallback.onLeaveHomepage();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try, so a failure in one step, such as jsApi still being
        // null when initView never ran, does not skip the others. Unregistering here pairs with
        // the register calls in the pay and share callbacks.
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(jsApi.wxReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsApi.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ProgressDialogUtil.dismiss();

        dismissRequestPermissionRationale();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results, including the video-record request started in toVideoRecord, go to
        // jsApi once it exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (jsApi != null) {
            jsApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (jsApi != null) {
            jsApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Order matters here: the client, the title listener and the JavaScript object are all set
     * before loadUrl, so the first page's events and script calls are handled. The progress dialog
     * shown here is closed in onPageFinished or onDestroy.
     */
    private void initView() {
        webView = (DWebView) findViewById(R.id.webview);

        ProgressDialogUtil.showProgressDialog(getContext(), "加载中...");

        webView.register(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The default implementation of this overload forwards main-frame errors to the
                // older four-argument overload below, which is where loadError is set. Errors in
                // subresources are only logged.
                super.onReceivedError(view, request, error);
                Log.e("DWebView", "onReceivedError:" + view.getUrl() + "\\n   WebResourceError:" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("DWebView", "onReceivedError:" + view.getUrl() + "\\n   failingUrl:" + failingUrl);
                // Only the flag is set here. The error page is swapped in from onPageFinished,
                // once the failed load has finished.
                loadError = true;
                // Does not record the error page's own URL, so the retry link still reloads the
                // last real page.
                if (!Utils.toString(view.getUrl()).equalsIgnoreCase(errorUrl)) {
                    lastUrlOfLoadError = view.getUrl();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setBusData("onPageFinished");
                // Runs on every finish, but goModule clears the pending module after its first
                // send, so the module is opened only once.
                goModule(moduleProtocolOfService, paramsProtocolOfService);

                // The flag is cleared before the error page loads, so that page's own finish does
                // not trigger another reload.
                if (loadError) {
                    loadError = false;
                    webView.loadUrl(errorUrl);
                }

                ProgressDialogUtil.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("DWebView", "shouldOverrideUrlLoading:" + view.getUrl() + "\\n   URL3:" + url);
                // The tel: and sms: URLs open the dialer or the message composer, and the refresh
                // scheme reloads the last failed page. Returning true stops the WebView from
                // loading those URLs itself. Any other URL falls through to the default handling.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("beldetor://refreshlocation")) {
                    webView.loadUrl(lastUrlOfLoadError);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.setCusListener(new DWebView.CusListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "error" in any case, such as "404 Error", is treated like a
                // load error, with the same flag and saved URL as the error callback.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (title.toLowerCase().contains("error")) {
                    Log.e("DWebView", "setCusListener:" + view.getUrl());
                    loadError = true;
                    if (!Utils.toString(view.getUrl()).equalsIgnoreCase(errorUrl)) {
                        lastUrlOfLoadError = view.getUrl();
                    }
                }
            }
        });
        // A missing or invalid argument URL falls back to the home page built from BusData.
        url = Utils.stringIsValid(url) ? url : getHomeUrl();
        DWebView.setWebContentsDebuggingEnabled(false);
        // Permission requests from the page only show the rationale dialog. The request code is
        // not used.
        jsApi = new JsApi(context, webView, new OnReqPermissionsListener() {
            @Override
            public void onReqPermissions(int requestCode, String message) {
                WebFragment.this.showRequestPermissionRationale(message);
            }
        });
        jsApi.setCallback(new JsApi.Callback() {
            @Override
            public void invoke(String data) {
                if (mCallback != null) {
                    mCallback.invoke(data);
                }
            }

            @Override
            public void openUrl(String url, boolean removeHome, String authenticationType) {
                if (mCallback != null) {
                    mCallback.openUrl(url, removeHome, authenticationType);
                }
            }

            @Override
            public void goUrl() {

            }

            @Override
            public void openOutSideUrl(String url, String authenticationType) {
                if (mCallback != null) {
                    mCallback.openOutSideUrl(url, authenticationType);
                }
            }

            @Override
            public void onEnterHomepage() {
                if (mCallback != null) {
                    mCallback.onEnterHomepage();
                }
            }

            @Override
            public void onLeaveHomepage() {
                if (mCallback != null) {
                    mCallback.onLeaveHomepage();
                }
            }

            @Override
            public void onAuthentication(String data) {
                if (mCallback != null) {
                    mCallback.onAuthentication(data);
                }
            }

            @Override
            public void onRealNameAuth(String data) {
                if (mCallback != null) {
                    mCallback.onRealNameAuth(data);
                }
            }

            @Override
            public void onSessionExpiration() {
                if (mCallback != null) {
                    mCallback.onSessionExpiration();
                }
            }

            @Override
            public void toDepositManagement() {
                if (mCallback != null) {
                    mCallback.toDepositManagement();
                }
            }

            // Unregistering first keeps the receiver from being registered twice when pay or share
            // is triggered repeatedly. Both paths register the same two action names.
            @Override
            public void toWeChatPayBefore() {
                if (jsApi != null) {
                    unregisterReceiver(jsApi.wxReceiver);
                    registerNewReceiver(jsApi.wxReceiver, new String[]{"code_wx_pay_callback", "code_wx_share_callback"});
                }
            }

            @Override
            public void toWeChatShareBefore() {
                if (jsApi != null) {
                    unregisterReceiver(jsApi.wxReceiver);
                    registerNewReceiver(jsApi.wxReceiver, new String[]{"code_wx_pay_callback", "code_wx_share_callback"});
                }
            }

            @Override
            public void toDetection20(String vin, String drivingImg, String signWb) {
                if (mCallback != null) {
                    mCallback.toDetection20(vin, drivingImg, signWb);
                }
            }

            @Override
            public void toSDKDetection20(Object object) {
                if (mCallback != null) {
                    // The script argument is converted with toString before it is forwarded as a
                    // string.
                    mCallback.toSDKDetection20(object.toString());
                }
            }

            @Override
            public void toDetectionVehicleDetail(String data) {
                if (mCallback != null) {
                    mCallback.toDetectionVehicleDetail(data);
                }
            }

            @Override
            public void toVideoRecord(String data) {
                // The recorder starts only when every listed permission is already granted.
                // Otherwise checkRecordVideoPermissions shows the settings rationale, and nothing
                // is launched.
                if (checkRecordVideoPermissions(true)) {
                    Intent intent = new Intent(WebFragment.this.getContext(), CEVideoRecordActivity.class);
                    startActivityForResult(intent, ActivityCallbackCode.INTENT_REQUEST_TO_RECORD);
                }
            }
        });
        // Registered with a null namespace before the first load, so the page can call it as soon
        // as its scripts run.
        webView.addJavascriptObject(jsApi, null);
        webView.loadUrl(url);
    }

    /**
     * Sends one of three init handlers to the page. Saas params take precedence over erp params,
     * and when both are empty a JSON object is built from device metrics and BusData. Each
     * handler's return value is ignored.
     */
    private void setBusData(String from) {
        if (webView == null) {
            return;
        }

        String saasParams = Utils.toString(BusData.saasParams);
        String erpParams = Utils.toString(BusData.erpParams);
        if (Utils.stringIsValid(saasParams)) {
            webView.callHandler("zt_syn.initSaas", new Object[]{saasParams}, new OnReturnValue<JSONObject>() {
                @Override
                public void onValue(JSONObject retValue) {
                }
            });
        } else if (Utils.stringIsValid(erpParams)) {
            webView.callHandler("zt_syn.initErp", new Object[]{erpParams}, new OnReturnValue<JSONObject>() {
                @Override
                public void onValue(JSONObject retValue) {
                }
            });
        } else {
            // 像素换算为 dp，四舍五入
            float density = getResources().getDisplayMetrics().density;
            // Pixels are divided by density and 0.5 is added before truncating, which rounds to
            // the nearest dp. For example, 96 px at density 2.75 gives 34.9 plus 0.5, or 35.4,
            // which becomes 35.
            int statusBarHeight = (int) (ImmersionBar.getStatusBarHeight(context) / density + 0.5f);
            int navigationBarHeight = (int) (ImmersionBar.getNavigationBarHeight(context) / density + 0.5f);
            int homeTabBarHeight = BusData.homeTabBarHeight;

            int supportWeiChatPay = BusData.supportWeiChatPay;
            String wxAppId = Utils.toString(BusData.wxAppId);

            String sessionId = Utils.toString(BusData.sessionId);
            String requestGroupID = Utils.toString(BusData.requestGroupID);
            String requestSource = Utils.toString(BusData.requestSource);
            String clientInstitutionID = Utils.toString(BusData.clientInstitutionID);
            int loginUserID = BusData.loginUserID;


            String clientIP = Utils.toString(BusData.clientIP);
            String endDeviceNumber = Utils.toString(BusData.endDeviceNumber);
            String cityName = Utils.toString(BusData.cityName);
            String bundleID = Utils.toString(BusData.bundleID);
            String sessionKey = Utils.toString(BusData.sessionKey);
            String deviceNetwork = Utils.toString(BusData.deviceNetwork);
            String deviceModel = Build.BRAND + " " + Build.MODEL;
            String systemVersion = "Android" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
            String clientVersion = Utils.toString(BusData.clientVersion);
            String appVersion = Utils.toString(BusData.appVersion);
            String source = Utils.toString(BusData.source);

            // The JSON is built by hand. String fields pass through escapeJson so that quotes or
            // backslashes in values cannot break the object. The numeric fields stay unquoted, and
            // every entry except the last is followed by a comma.
            StringBuffer data = new StringBuffer();
            data.append("{");
            data.append(String.format("\"wxAppId\": \"%s\"", escapeJson(wxAppId))).append(",");
            data.append(String.format("\"supportWeiChatPay\": %s", supportWeiChatPay)).append(",");

            data.append(String.format("\"statusBarHeight\": %s", statusBarHeight)).append(",");
            data.append(String.format("\"navigationBarHeight\": %s", navigationBarHeight)).append(",");
            data.append(String.format("\"homeTabBarHeight\": %s", homeTabBarHeight)).append(",");

            data.append(String.format("\"sessionKey\": \"%s\"", escapeJson(sessionKey))).append(",");
            data.append(String.format("\"sessionId\": \"%s\"", escapeJson(sessionId))).append(",");
            data.append(String.format("\"requestGroupID\": \"%s\"", escapeJson(requestGroupID))).append(",");
            data.append(String.format("\"requestSource\": \"%s\"", escapeJson(requestSource))).append(",");
            data.append(String.format("\"clientInstitutionID\": \"%s\"", escapeJson(clientInstitutionID))).append(",");
            // loginUserID is an int but is written inside quotes, so the page receives it as a
            // JSON string.
            data.append(String.format("\"loginUserID\": \"%s\"", loginUserID)).append(",");
            data.append(String.format("\"userName\": \"%s\"", escapeJson(BusData.userName))).append(",");
            data.append(String.format("\"idNumber\": \"%s\"", escapeJson(BusData.idNumber))).append(",");
            data.append(String.format("\"showPriceType\": \"%s\"", escapeJson(BusData.showPriceType))).append(",");
            data.append(String.format("\"clientIP\": \"%s\"", escapeJson(clientIP))).append(",");
            data.append(String.format("\"cityName\": \"%s\"", escapeJson(cityName))).append(",");
            data.append(String.format("\"endDeviceNumber\": \"%s\"", escapeJson(endDeviceNumber))).append(",");
            data.append(String.format("\"systemVersion\": \"%s\"", escapeJson(systemVersion))).append(",");
            data.append(String.format("\"deviceModel\": \"%s\"", escapeJson(deviceModel))).append(",");
            data.append(String.format("\"deviceNetwork\": \"%s\"", escapeJson(deviceNetwork))).append(",");
            data.append(String.format("\"bundleID\": \"%s\"", escapeJson(bundleID))).append(",");
            data.append(String.format("\"appVersion\": \"%s\"", escapeJson(appVersion))).append(",");
            data.append(String.format("\"clientVersion\": \"%s\"", escapeJson(clientVersion))).append(",");
            data.append(String.format("\"source\": \"%s\"", escapeJson(source)));
            data.append("}");
            webView.callHandler("zt_syn.init", new Object[]{data.toString()}, new OnReturnValue<JSONObject>() {
                @Override
                public void onValue(JSONObject retValue) {
                }
            });
        }
    }

    /**
     * 首页Url
     *
     * @return
     */
    public String getHomeUrl() {
        // The member id comes from BusData.cwPersonMerchantID without encoding. goBackByLMP
        // compares against this same string.
        return String.format(urlOfHome, getHost(getContext()), BusData.cwPersonMerchantID);
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }

        // Null or empty URLs are ignored, and so is any call made before initView.
        if (Utils.stringIsNullOrEmpty(url)) {
            return;
        }

        webView.loadUrl(url);
    }

    /**
     * Returns when both module and params are empty. The pending fields are cleared before
     * sending, so a later onPageFinished does not resend them. params is sent as a JSON string
     * value, so module "a" with params {"x":1} becomes {"module": "a", "params": "{\"x\":1}"}.
     */
    public void goModule(String module, String params) {
        if (webView == null) {
            return;
        }

        if (Utils.stringIsNullOrEmpty(module) && Utils.stringIsNullOrEmpty(params)) {
            return;
        }

        moduleProtocolOfService = null;
        paramsProtocolOfService = null;

        StringBuffer data = new StringBuffer();
        data.append("{");
        data.append(String.format("\"module\": \"%s\"", escapeJson(module))).append(",");
        data.append(String.format("\"params\": \"%s\"", escapeJson(params)));
        data.append("}");
        webView.callHandler("zt_syn.toModule", new Object[]{data.toString()}, new OnReturnValue<JSONObject>() {
            @Override
            public void onValue(JSONObject retValue) {
            }
        });
    }

    /**
     * JSONObject.quote escapes the text and wraps it in quotes, and the substring strips those
     * outer quotes so callers can embed the result inside their own. For example, a"b is quoted as
     * "a\"b" and returned as a\"b. Null becomes empty.
     */
    private static String escapeJson(Object value) {
        String quoted = JSONObject.quote(value == null ? "" : String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Returns true only when a back step was taken. An exception is logged and yields false.
     */
    public boolean goBack() {
        boolean result = false;

        try {
            result = webView.canGoBack();
            if (result) {
                webView.goBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Without history, this loads the home page unless the current URL already equals it, ignoring
     * case, and returns false even when it loads home.
     */
    public boolean goBackByLMP() {
        if (webView.canGoBack()) {
            webView.goBack();

            return true;
        } else {
            if (!Utils.toString(webView.getUrl()).equalsIgnoreCase(getHomeUrl())) {
                webView.loadUrl(getHomeUrl());
            }
        }

        return false;
    }

    public void onRealNameAuthResult(boolean result, String accId, String vaoneId) {
        // Forwards the real-name result to jsApi through its three-argument returnHandler.
        jsApi.returnHandler(result, accId, vaoneId);
    }

    public void onSDKDetection20Result(boolean result, String resultMessage, String returnParam) {
        // Uses the same three-argument returnHandler as onRealNameAuthResult, passing the result
        // message and return parameter in place of the two ids.
        jsApi.returnHandler(result, resultMessage, returnParam);
    }

    public void returnHandle(String returnParam) {
        if (jsApi != null) {
            // Ignored until initView has created jsApi.
            jsApi.returnHandler(returnParam);
        }
    }

    /**
     * The permission list depends on the API level: 33 and above check camera, microphone and the
     * three media-read permissions, while older versions check camera, microphone and the two
     * storage permissions. Returns true only when none is denied. Otherwise it may show the
     * settings rationale without requesting anything, and it returns false. Any exception also
     * gives false.
     */
    private boolean checkRecordVideoPermissions(boolean isShowHint) {
        try {
            String appName = "";
            try {
                appName = getString(R.string.app_name);
            } catch (Exception e) {

            }

            // The wording of the prompt follows the same API-level split as the permission list
            // below.
            String messageContent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "相机、麦克风、媒体、文件权限" : "相机、麦克风、存储权限";
            String message = String.format("为保障视频录制、自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", Utils.toString(appName), messageContent);

            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.RECORD_AUDIO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.isEmpty()) {
                return true;
            } else {
                if (isShowHint) {
                    showRequestPermissionRationale(message);
                }
                return false;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 认证权限
     */
    private void showRequestPermissionRationale(String message) {
        // Each call creates a new dialog and overwrites the stored reference. Both buttons dismiss
        // it first, and OK then opens this app's details page in system settings so the user can
        // grant permissions there.
        reqPermissionsDialog = ReqPermissionFragment.newInstance(message);
        reqPermissionsDialog.setListener(new ReqPermissionFragment.OnListener() {
            @Override
            public void onCancel() {
                dismissRequestPermissionRationale();
            }

            @Override
            public void onOk() {
                dismissRequestPermissionRationale();

                // 打开应用设置页面
                Uri uri = Uri.fromParts("package", WebFragment.this.context.getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        reqPermissionsDialog.show(getActivity().getSupportFragmentManager(), "ReqPermissionFragment");
    }

    private void dismissRequestPermissionRationale() {
        // Errors from dismiss are swallowed, so onDestroy and the dialog buttons can call this at
        // any time. The reference is cleared only after a successful dismiss.
        try {
            if (reqPermissionsDialog != null) {
                reqPermissionsDialog.dismiss();
                reqPermissionsDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Implemented by the hosting screen. Every call reaches it through the null-checked mCallback,
     * so an unset callback simply drops these events.
     */
    public interface Callback {

        void invoke(String data);

        void openUrl(String url, boolean removeHome, String authenticationType);

        void openOutSideUrl(String url, String authenticationType);

        void onEnterHomepage();

        void onLeaveHomepage();

        void onAuthentication(String authenticationType);

        void onRealNameAuth(String data);

        void onSessionExpiration();

        void toDepositManagement();

        void toDetection20(String vin, String drivingImg, String signWb);

        void toSDKDetection20(String vin);

        void toDetectionVehicleDetail(String data);
    }
}
