/*
 * Runs a one-tap phone-number login through JVerificationInterface for a single Activity and
 * reports the outcome through OneKeyResultCallback. loginAuth first calls init, which initializes
 * the SDK only if it is not already initialized and then checks that the network allows
 * verification. If it does, loginAuth clears the pre-login cache, installs the full-screen
 * portrait page built by getFullScreenPortraitConfig and opens it. SDK results, failures and
 * clicks on the page's back, register and other-login views all go through
 * dismissLoginAuthActivity, which turns them into an action code for the callback. showInitError
 * decides whether failure messages appear as a toast.
 */
package com.beldetor.utils.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.beldetor.R;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.beldetor.utils.html.HtmlModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneKeyLoginUtils {
    private final static String TAG = "JPushMessageModel";
    public static final String KEY_ERROR_MSG = "error_msg";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final int FETCH_TOKEN_SUCCESS = 2000;
    public static final int VERIFY_CONSISTENT = 9000;
    /**
     * These are result codes from the SDK's loginAuth callback: 6000 carries the token in its
     * message, 6001 is a token failure and 6002 is a user cancel.
     */
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_LOGIN_CANCELED = 6002;
    public static final int ACTION_LOGIN_SUCCESS = 5;
    public static final int ACTION_LOGIN_FAILED = 6;

    /**
     * Used as the error text when checkVerifyEnable reports that the current network can't be used
     * for verification; both init and loginAuth use it.
     */
    private final String verifyEnableMsg = "当前网络环境不支持, 请检查手机是否开启了移动网络";

    private OneKeyResultCallback mOneKeyResultCallback;
    private Activity act;
    /**
     * When false, no failure toast is ever shown, because dismissLoginAuthActivity checks it again
     * before showing one.
     */
    private boolean showInitError;

    /**
     * Keeps the activity for SDK calls, resource lookups and toasts; nothing starts until
     * loginAuth is called.
     */
    public OneKeyLoginUtils(Activity act, boolean showInitError, OneKeyResultCallback resultCallback) {
        this.act = act;
        this.showInitError = showInitError;
        this.mOneKeyResultCallback = resultCallback;
    }

    /**
     * Bridge from init to loginAuth: b says whether login can go ahead, and errorMsg is null
     * whenever b is true.
     */
    private interface OneKeyStatusCallback {
        void canLogin(boolean b, String errorMsg);
    }

    /**
     * The body below runs either at once, when the SDK is already initialized, or later from the
     * SDK's init callback, so this method may return before any result is reported.
     */
    public void loginAuth() {
        init(new OneKeyStatusCallback() {
            @Override
            public void canLogin(boolean b, String errorMsg) {
                if (b) {
                    /*
                     * 获取verifyEnable标识, 判断当前网络环境是否支持认证
                     */
                    boolean verifyEnable = JVerificationInterface.checkVerifyEnable(act);
                    // A second network check made just before the page is launched; failing it
                    // gives action -1, so the page never opens and the caller receives 0.
                    if (!verifyEnable) {
                        dismissLoginAuthActivity(-1, null, showInitError ? verifyEnableMsg : null);
                        return;
                    }
                    JVerificationInterface.clearPreLoginCache();
                    // Must run before JVerificationInterface.loginAuth so the page opens with the
                    // custom layout.
                    setUIConfig();
                    /* 拉起授权页
                     * 参数1: activity, 要求传入登录页面 activity 对象
                     * 参数2: 是否需要打开一个单独的 activity, 当前页面显示授权页时请传入false
                     * 参数3: 授权结果在该回调中返回
                     * 参数4: 授权页事件在该回调中返回
                     */
                    JVerificationInterface.loginAuth(act, false, new VerifyListener() {
                        @Override
                        public void onResult(final int code, final String message, final String operator, final JSONObject object) {
                            /*
                             code为2016表示当前网络环境不支持认证
                             code为2003表示网络连接不通
                             code为6000表示登录认证成功
                             code为6001表示获取loginToken失败
                             code为6002表示取消登录授权
                             */
                            Log.d(TAG, "JVerificationInterface loginAuth onResult [" + code + "]" + "message=" + message + ", operator=" + operator);
                            // On success the SDK's message is the login token and is passed on
                            // with action 1; a cancel becomes action -1 with no message, so no
                            // toast appears.
                            if (code == CODE_LOGIN_SUCCESS) {
                                dismissLoginAuthActivity(1, message, null);
                                return;
                            } else if (code == CODE_LOGIN_CANCELED) {
                                dismissLoginAuthActivity(-1, null, null);
                                return;
                            }
                            // Any other code becomes a readable toast text, and unrecognized codes
                            // fall back to a generic login-failed text. For example, code 2005
                            // gives the request-timeout text, and the caller still receives action
                            // 0.
                            String errorMsg;
                            if (code == 2003) {
                                errorMsg = "网络连接不通";
                            } else if (code == 2005) {
                                errorMsg = "请求超时";
                            } else if (code == 2016) {
                                errorMsg = "当前网络环境不支持认证";
                            } else if (code == 2010) {
                                errorMsg = "未开启读取手机状态权限";
                            } else if (code == CODE_LOGIN_FAILED) {
                                errorMsg = "获取loginToken失败";
                            } else if (code == 6006) {
                                errorMsg = "预取号结果超时，需要重新预取号";
                            } else {
                                errorMsg = "登录失败";
                            }
                            dismissLoginAuthActivity(-1, null, errorMsg);
                        }
                    }, new AuthPageEventListener() {
                        @Override
                        public void onEvent(int code, String message) {
                            // 授权页事件仅记录日志
                            Log.d(TAG, "JVerificationInterface loginAuth [onEvent]. [" + code + "]message=" + message);
                        }
                    });
                } else {
                    // Init failed: the message is passed on only when showInitError is set and
                    // Utils.stringIsValid accepts it.
                    dismissLoginAuthActivity(-1, null, showInitError && Utils.stringIsValid(errorMsg) ? errorMsg : null);
                }
            }
        });
    }


    /**
     * When the SDK already reports success, the init call is skipped and the network is checked
     * directly. Otherwise the init callback checks isInitSuccess again, so a failed init leaves b
     * false and sends verifyEnableMsg. An exception thrown by init, or inside the callback body,
     * sends false with the init-error text.
     */
    private void init(final OneKeyStatusCallback oneKeyStatusCallback) {
        // 关闭debug模式
        JVerificationInterface.setDebugMode(false);
        if (JVerificationInterface.isInitSuccess()) {
            // 检测网络环境是否支持认证
            boolean b = JVerificationInterface.checkVerifyEnable(act);
            if (oneKeyStatusCallback != null) {
                oneKeyStatusCallback.canLogin(b, !b ? verifyEnableMsg : null);
            }
            return;
        }
        try {
            JVerificationInterface.init(act.getApplicationContext(), new RequestCallback<String>() {
                @Override
                public void onResult(int code, String result) {
                    Log.d(TAG, "JVerificationInterface2 [init] code = " + code + " result = " + result);
                    // Defaults to false, so a failed init is reported the same way as an
                    // unsupported network.
                    boolean b = false;
                    try {
                        if (JVerificationInterface.isInitSuccess()) {
                            // 检测网络环境是否支持认证
                            b = JVerificationInterface.checkVerifyEnable(act);
                        }
                        if (oneKeyStatusCallback != null) {
                            oneKeyStatusCallback.canLogin(b, !b ? verifyEnableMsg : null);
                        }
                    } catch (Exception e) {
                        if (oneKeyStatusCallback != null)
                            oneKeyStatusCallback.canLogin(false, "一键登录初始化异常");
                    }
                }
            });
        } catch (Exception exception) {
            if (oneKeyStatusCallback != null) {
                oneKeyStatusCallback.canLogin(false, "一键登录初始化异常");
            }
        }
    }

    /**
     * 配置授权页样式
     */
    private void setUIConfig() {
        // Built again on every login so that the privacy URLs and click handlers use this
        // instance's activity.
        JVerifyUIConfig fullScreenUIConfig = getFullScreenPortraitConfig();
        JVerificationInterface.setCustomUIWithConfig(fullScreenUIConfig);
    }

    /**
     * 竖版全屏
     */
    private JVerifyUIConfig getFullScreenPortraitConfig() {
        // Screen width in pixels. logBtnWidth converts it with DisplayUtil.px2dip and subtracts
        // 60: if the conversion gives 360, the button is 300 wide, leaving 30 on each side to
        // match the privacy margins set below.
        int designWidth = DisplayUtil.getScreenMetrics(act).x;
        int logBtnWidth = DisplayUtil.px2dip(act, designWidth) - 60;
        // Two links in the privacy line, each with its label, its URL from HtmlModel and the
        // joining text that follows it.
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        privacyBeans.add(new PrivacyBean("用户协议", new HtmlModel(act).userProtocol(), "、"));
        privacyBeans.add(new PrivacyBean("隐私政策", new HtmlModel(act).privacyPolicy(), "以及"));
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        configBuilder.setStatusBarColorWithNav(true);
        configBuilder.setStatusBarDarkMode(true);
        configBuilder.setStatusBarTransparent(false);
        configBuilder.setStatusBarHidden(false);
        configBuilder.setVirtualButtonHidden(false);
        configBuilder.setVirtualButtonTransparent(true);
        configBuilder.setVirtualButtonColor(Color.parseColor("#FFFFFF"));
        configBuilder.setNavTransparent(true);
        configBuilder.setNavColor(Color.parseColor("#FFFFFF"));
        // 导航栏返回按钮
        LayoutInflater layoutInflater = LayoutInflater.from(act.getApplicationContext());
        // Inflated without a parent so the SDK can attach it; tapping its back area closes the
        // page and reports action 0.
        View navControlView = layoutInflater.inflate(R.layout.jverification_dialog_login_title, null, false);
        navControlView.findViewById(R.id.flBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoginAuthActivity(0, null, null);
            }
        });
        configBuilder.addNavControlView(navControlView, null);

        // 自定义授权页面标题布局
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dp2Pix converts the 30 and 10 dp margins to pixels; at density 3 they become 90 and 30.
        titleParams.setMargins(dp2Pix(act, 30), dp2Pix(act, 10), 0, 0);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        TextView textView = new TextView(act);
        textView.setText("登录云平台");
        textView.setTextSize(24);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.parseColor("#292D33"));
        textView.setLayoutParams(titleParams);
        // Registered with an empty click callback, so tapping the title has no effect.
        configBuilder.addCustomView(textView, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });
        //设置logo
        configBuilder.setLogoOffsetY(103);
        configBuilder.setLogoImgPath("jverification_ic_icon");
        //设置号码栏 y偏移、字体大小、颜色、加粗
        configBuilder.setNumFieldOffsetY(103 + 32 + 148);
        configBuilder.setNumberSize(32);
        configBuilder.setNumberTextBold(true);
        configBuilder.setNumberColor(Color.parseColor("#292D33"));
        configBuilder.setSloganOffsetY(325);
        configBuilder.setSloganTextSize(13);
        configBuilder.setSloganTextColor(Color.parseColor("#979797"));
        configBuilder.setPrivacyTopOffsetY(403);
        configBuilder.setPrivacyMarginL(30);
        configBuilder.setPrivacyMarginR(30);
        configBuilder.setCheckedImgPath("cus_umcsdk_check_image");
        configBuilder.setUncheckedImgPath("cus_umcsdk_uncheck_image");
        configBuilder.setPrivacyCheckboxSize(18);
        configBuilder.setPrivacyNameAndUrlBeanList(privacyBeans);
        configBuilder.setAppPrivacyColor(Color.parseColor("#979797"), Color.parseColor("#327FFF"));
        configBuilder.setPrivacyTextSize(14);
        //设置隐私协议的title
        configBuilder.setPrivacyText("我已阅读并同意", "");
        //设置运营商协议名称是否需要书名号
        configBuilder.setPrivacyWithBookTitleMark(true);
        //显示隐私条款checkbox, 默认不勾选
        configBuilder.setPrivacyCheckboxHidden(false);
        configBuilder.setPrivacyTextCenterGravity(false);
        configBuilder.setPrivacyState(false);
        configBuilder.setPrivacyNavColor(Color.parseColor("#327FFF"));
        configBuilder.setPrivacyNavTitleTextColor(Color.WHITE);
        configBuilder.setPrivacyStatusBarColorWithNav(true);
        configBuilder.setPrivacyStatusBarDarkMode(true);

        //设置登录按钮
        configBuilder.setLogBtnOffsetY(459);
        configBuilder.setLogBtnImgPath("cus_umcsdk_login_btn_bg");
        configBuilder.setLogBtnTextColor(Color.WHITE);
        configBuilder.setLogBtnTextSize(16);
        // logBtnWidth is in dp here; the bottom view below needs pixels and converts it back with
        // dip2px.
        configBuilder.setLogBtnWidth(logBtnWidth);
        configBuilder.setLogBtnHeight(48);

        configBuilder.setLogBtnText("本机号码一键登录");
        configBuilder.setLogBtnTextBold(true);

        // 其他登录方式按钮
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same width as the login button, pushed 570 dp down from the top and centred
        // horizontally.
        otherParams.width = (DisplayUtil.dip2px(act, logBtnWidth));
        otherParams.setMargins(0, dp2Pix(act, 570), 0, 0);
        otherParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LayoutInflater otherLogin = LayoutInflater.from(act.getApplicationContext());
        View otherLoginView = otherLogin.inflate(R.layout.jverification_dialog_bottom_login_other, null, false);
        otherLoginView.setLayoutParams(otherParams);
        // Choosing another login method closes the page and reports action 4.
        otherLoginView.findViewById(R.id.tvLoginOther).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoginAuthActivity(4, null, null);
            }
        });
        configBuilder.addBottomView(otherLoginView, null);
        // 注册按钮
        RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored 44 dp above the bottom edge and centred; tapping it closes the page and reports
        // action 3.
        registerParams.setMargins(0, 0, 0, dp2Pix(act, 44));
        registerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        registerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LayoutInflater registerInflater = LayoutInflater.from(act.getApplicationContext());
        View registerView = registerInflater.inflate(R.layout.jverification_dialog_bottom_register, null, false);
        registerView.setLayoutParams(registerParams);
        registerView.findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoginAuthActivity(3, null, null);
            }
        });
        configBuilder.addBottomView(registerView, null);
        return configBuilder.build();
    }

    /**
     * action: -1 失败或取消(不关闭授权页, 回调0), 0 返回, 1 登录成功, 3 注册, 4 其他登录方式
     */
    private void dismissLoginAuthActivity(final int action, final String token, final String errorMsg) {
        // Failure or cancel: the page is not closed here, an optional toast is shown, and the
        // caller receives action 0 with no token or message, so errorMsg reaches the user only
        // through the toast.
        if (action == -1) {
            // Any exception from showing the toast is swallowed so that the callback below still
            // runs.
            try {
                if (showInitError && Utils.stringIsValid(errorMsg)) {
                    Toast.makeText(act, errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {
            }
            if (mOneKeyResultCallback != null)
                mOneKeyResultCallback.onResult(0, null, null);
            return;
        }
        // For actions 0, 1, 3 and 4 the SDK closes the page first and the caller is told
        // afterwards. Code 0 delivers the original action, token and message; any other code is
        // reported as action 0, but only when Utils.stringIsValid accepts desc.
        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String desc) {
                Log.d(TAG, "JVerificationInterface dismissLoginAuthActivity code = " + code + " desc = " + desc);
                if (mOneKeyResultCallback != null) {
                    if (code == 0) {
                        mOneKeyResultCallback.onResult(action, token, errorMsg);
                    } else if (Utils.stringIsValid(desc)) {
                        mOneKeyResultCallback.onResult(0, null, null);
                    }
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 44 dp at density 2.75 gives
     * 121.5, which becomes 121. If the resources can't be read, the dp value is returned unscaled.
     */
    private int dp2Pix(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception ignored) {
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same rounding, using scaledDensity, which includes the user's font-size setting: 14 sp at
     * 3.0 gives 42.5, which becomes 42.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Implemented by the caller. action is 0 for back, failure or cancel, 1 for success, 3 for
     * register and 4 for another login method. token is set only with action 1, and every call
     * made here passes null for errorMsg.
     */
    public interface OneKeyResultCallback {
        void onResult(int action, String token, String errorMsg);
    }

}
