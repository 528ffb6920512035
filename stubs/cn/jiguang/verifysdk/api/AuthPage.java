// Stand-in for the auth page (login activity) of JVerification (JiGuang one-key login SDK), shown as a
// full-screen dialog over the activity that asks for the login.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Unlike JVerification, whose auth page is an activity of its own, this page is a dialog in the
 * requesting activity's window, so that activity is not paused or stopped while the page shows;
 * close() dismisses the dialog where the SDK would finish its login activity.
 */
class AuthPage extends Dialog {
    private static final String[][] CARRIER_TERMS = {
            {"CM", "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html", "中国移动提供认证服务"},
            {"CU", "中国联通认证服务协议", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html", "认证服务由中国联通提供"},
            {"CT", "天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do", "天翼账号提供认证服务"}};

    final Activity activity;
    final JVerifyUIConfig config;
    final String operator;
    final boolean autoFinish;
    final VerifyListener listener;
    final AuthPageEventListener eventListener;
    /** The login button and the agreement box, found by a test through these tags. */
    final TextView loginButton;
    final CheckBox privacyBox;

    AuthPage(Activity activity, JVerifyUIConfig config, String number, String operator, boolean autoFinish,
             VerifyListener listener, AuthPageEventListener eventListener) {
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        this.activity = activity;
        this.config = config;
        this.operator = operator;
        this.autoFinish = autoFinish;
        this.listener = listener;
        this.eventListener = eventListener;
        String[] terms = CARRIER_TERMS[0];
        for (String[] t : CARRIER_TERMS) if (t[0].equals(operator)) terms = t;

        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        RelativeLayout nav = new RelativeLayout(activity);
        nav.setId(View.generateViewId());
        nav.setBackgroundColor(config.navTransparent ? Color.TRANSPARENT : config.navColor);
        for (JVerifyUIConfig.CustomView v : config.navViews) nav.addView(attach(v));
        root.addView(nav, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        RelativeLayout body = new RelativeLayout(activity);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyParams.addRule(RelativeLayout.BELOW, nav.getId());
        root.addView(body, bodyParams);
        for (JVerifyUIConfig.CustomView v : config.customViews) body.addView(attach(v));

        ImageView logo = new ImageView(activity);
        logo.setImageDrawable(drawable(config.logoImgPath));
        body.addView(logo, atTop(dp(70), dp(70), config.logoOffsetY));
        TextView numberView = text(number, config.numberSize, config.numberColor, config.numberTextBold);
        body.addView(numberView, atTop(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.numFieldOffsetY));
        TextView slogan = text(terms[3], config.sloganTextSize, config.sloganTextColor, false);
        body.addView(slogan, atTop(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.sloganOffsetY));

        loginButton = text(config.logBtnText, config.logBtnTextSize, config.logBtnTextColor, config.logBtnTextBold);
        loginButton.setTag("logBtn");
        loginButton.setGravity(Gravity.CENTER);
        Drawable buttonBg = drawable(config.logBtnImgPath);
        if (buttonBg != null) loginButton.setBackground(buttonBg);
        RelativeLayout.LayoutParams buttonParams = atTop(config.logBtnWidth > 0 ? dp(config.logBtnWidth)
                : ViewGroup.LayoutParams.MATCH_PARENT, dp(config.logBtnHeight), config.logBtnOffsetY);
        body.addView(loginButton, buttonParams);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        LinearLayout privacy = new LinearLayout(activity);
        privacy.setGravity(config.privacyTextCenterGravity ? Gravity.CENTER : Gravity.TOP);
        privacyBox = new CheckBox(activity);
        privacyBox.setTag("privacyBox");
        Drawable checked = drawable(config.checkedImgPath), unchecked = drawable(config.uncheckedImgPath);
        if (checked != null && unchecked != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, checked);
            box.addState(new int[0], unchecked);
            privacyBox.setButtonDrawable(box);
        }
        privacyBox.setChecked(config.privacyState);
        privacyBox.setVisibility(config.privacyCheckboxHidden ? View.GONE : View.VISIBLE);
        privacyBox.setOnCheckedChangeListener((button, isChecked) -> event(isChecked ? 6 : 7, isChecked ? "checkbox checked" : "checkbox unchecked"));
        privacy.addView(privacyBox, new LinearLayout.LayoutParams(dp(config.privacyCheckboxSize), dp(config.privacyCheckboxSize)));
        TextView privacyText = text(null, config.privacyTextSize, config.privacyBaseColor, false);
        privacyText.setText(privacyText(terms));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.addView(privacyText);
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.setMargins(dp(config.privacyMarginL), 0, dp(config.privacyMarginR), 0);
        if (config.privacyTopOffsetY >= 0) {
            privacyParams.topMargin = dp(config.privacyTopOffsetY);
        } else {
            privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        body.addView(privacy, privacyParams);
        for (JVerifyUIConfig.CustomView v : config.bottomViews) body.addView(attach(v));

        setContentView(root);
        setCancelable(true);
        if (getWindow() != null) {
            if (config.statusBarHidden) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (config.statusBarColorWithNav) getWindow().setStatusBarColor(config.navColor);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        super.show();
        event(2, "login activity started");
    }

    /** Back out of the page: closed and cancelled. */
    @Override
    public void onBackPressed() {
        close();
        listener.onResult(6002, "login canceled", operator, null);
    }

    void close() {
        if (isShowing()) {
            dismiss();
            event(1, "login activity closed");
        }
    }

    private void login() {
        if (!privacyBox.isChecked()) {
            Toast.makeText(activity, "请点击同意协议", Toast.LENGTH_SHORT).show();
            return;
        }
        event(8, "login button clicked");
        JVerificationInterface.fetchToken(this);
    }

    private void event(int cmd, String msg) {
        JVerificationInterface.log("auth page event " + cmd + " " + msg);
        if (eventListener != null) eventListener.onEvent(cmd, msg);
    }

    /** start, the app's agreements each followed by its separator, the carrier's terms, end. */
    private CharSequence privacyText(String[] terms) {
        SpannableStringBuilder text = new SpannableStringBuilder(nonNull(config.privacyTextStart));
        int index = 0;
        for (PrivacyBean bean : config.privacyBeans) {
            link(text, bean.name, bean.url, 4 + Math.min(index++, 1));
            text.append(nonNull(bean.separator));
        }
        link(text, terms[1], terms[2], 3);
        return text.append(nonNull(config.privacyTextEnd));
    }

    private void link(SpannableStringBuilder text, String name, final String url, final int cmd) {
        int start = text.length();
        text.append(config.privacyWithBookTitleMark ? "《" + name + "》" : name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                event(cmd, "privacy clicked");
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(config.privacyLinkColor);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The app's view, out of any earlier page, with its click callback and finish flag. */
    private View attach(final JVerifyUIConfig.CustomView custom) {
        ViewParent parent = custom.view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(custom.view);
        if (custom.callback != null || custom.finishFlag) {
            custom.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (custom.callback != null) custom.callback.onClicked(activity, view);
                    if (custom.finishFlag) close();
                }
            });
        }
        return custom.view;
    }

    private TextView text(String s, int sp, int color, boolean bold) {
        TextView view = new TextView(activity);
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    private RelativeLayout.LayoutParams atTop(int width, int height, int offsetDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = dp(offsetDp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    private Drawable drawable(String name) {
        if (name == null) return null;
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "mipmap", activity.getPackageName());
        return id != 0 ? activity.getResources().getDrawable(id, activity.getTheme()) : null;
    }

    private int dp(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
