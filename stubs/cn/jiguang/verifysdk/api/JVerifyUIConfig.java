// Stand-in for cn.jiguang.verifysdk.api.JVerifyUIConfig of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** How the auth page looks. Offsets and sizes are in dp (text sizes in sp); images are drawable names. */
public class JVerifyUIConfig {
    /** A view the app adds to the page, with what a click on it does. */
    static class CustomView {
        final View view;
        final boolean finishFlag;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    boolean statusBarColorWithNav, statusBarDarkMode, statusBarTransparent, statusBarHidden;
    boolean virtualButtonHidden, virtualButtonTransparent;
    int virtualButtonColor = Color.BLACK;
    boolean navTransparent;
    int navColor = Color.parseColor("#327FFF");
    final List<CustomView> navViews = new ArrayList<>();
    final List<CustomView> customViews = new ArrayList<>();
    final List<CustomView> bottomViews = new ArrayList<>();
    int logoOffsetY = 50;
    String logoImgPath;
    int numFieldOffsetY = 184;
    int numberSize = 18;
    boolean numberTextBold;
    int numberColor = Color.BLACK;
    int sloganOffsetY = 224;
    int sloganTextSize = 10;
    int sloganTextColor = Color.GRAY;
    int privacyTopOffsetY = -1;
    int privacyMarginL = 10, privacyMarginR = 10;
    int privacyCheckboxSize = 15;
    int privacyTextSize = 10;
    String checkedImgPath, uncheckedImgPath;
    List<PrivacyBean> privacyBeans = new ArrayList<>();
    int privacyBaseColor = Color.GRAY;
    int privacyLinkColor = Color.parseColor("#327FFF");
    String privacyTextStart = "登录即同意", privacyTextEnd = "并使用本机号码登录";
    boolean privacyWithBookTitleMark, privacyCheckboxHidden, privacyTextCenterGravity, privacyState;
    int privacyNavColor, privacyNavTitleTextColor;
    boolean privacyStatusBarColorWithNav, privacyStatusBarDarkMode;
    int logBtnOffsetY = 254;
    String logBtnImgPath;
    int logBtnTextColor = Color.WHITE;
    int logBtnTextSize = 16;
    int logBtnWidth = -1, logBtnHeight = 40;
    String logBtnText = "本机号码一键登录";
    boolean logBtnTextBold;

    /**
     * JVerification's Builder offers more setters than these, such as setNavText and
     * setNavReturnImgPath; only the ones listed here exist in this stub.
     */
    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setStatusBarColorWithNav(boolean b) { config.statusBarColorWithNav = b; return this; }
        public Builder setStatusBarDarkMode(boolean b) { config.statusBarDarkMode = b; return this; }
        public Builder setStatusBarTransparent(boolean b) { config.statusBarTransparent = b; return this; }
        public Builder setStatusBarHidden(boolean b) { config.statusBarHidden = b; return this; }
        public Builder setVirtualButtonHidden(boolean b) { config.virtualButtonHidden = b; return this; }
        public Builder setVirtualButtonTransparent(boolean b) { config.virtualButtonTransparent = b; return this; }
        public Builder setVirtualButtonColor(int color) { config.virtualButtonColor = color; return this; }
        public Builder setNavTransparent(boolean b) { config.navTransparent = b; return this; }
        public Builder setNavColor(int color) { config.navColor = color; return this; }

        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            config.navViews.add(new CustomView(view, false, callback));
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public Builder addBottomView(View view, JVerifyUIClickCallback callback) {
            config.bottomViews.add(new CustomView(view, false, callback));
            return this;
        }

        public Builder setLogoOffsetY(int dp) { config.logoOffsetY = dp; return this; }
        public Builder setLogoImgPath(String name) { config.logoImgPath = name; return this; }
        public Builder setNumFieldOffsetY(int dp) { config.numFieldOffsetY = dp; return this; }
        public Builder setNumberSize(Number sp) { config.numberSize = sp.intValue(); return this; }
        public Builder setNumberTextBold(boolean b) { config.numberTextBold = b; return this; }
        public Builder setNumberColor(int color) { config.numberColor = color; return this; }
        public Builder setSloganOffsetY(int dp) { config.sloganOffsetY = dp; return this; }
        public Builder setSloganTextSize(int sp) { config.sloganTextSize = sp; return this; }
        public Builder setSloganTextColor(int color) { config.sloganTextColor = color; return this; }
        public Builder setPrivacyTopOffsetY(int dp) { config.privacyTopOffsetY = dp; return this; }
        public Builder setPrivacyMarginL(int dp) { config.privacyMarginL = dp; return this; }
        public Builder setPrivacyMarginR(int dp) { config.privacyMarginR = dp; return this; }
        public Builder setCheckedImgPath(String name) { config.checkedImgPath = name; return this; }
        public Builder setUncheckedImgPath(String name) { config.uncheckedImgPath = name; return this; }
        public Builder setPrivacyCheckboxSize(int dp) { config.privacyCheckboxSize = dp; return this; }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) { config.privacyBeans = beans; return this; }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyBaseColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyTextSize(int sp) { config.privacyTextSize = sp; return this; }

        public Builder setPrivacyText(String start, String end) {
            config.privacyTextStart = start;
            config.privacyTextEnd = end;
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean b) { config.privacyWithBookTitleMark = b; return this; }
        public Builder setPrivacyCheckboxHidden(boolean b) { config.privacyCheckboxHidden = b; return this; }
        public Builder setPrivacyTextCenterGravity(boolean b) { config.privacyTextCenterGravity = b; return this; }
        public Builder setPrivacyState(boolean checked) { config.privacyState = checked; return this; }
        public Builder setPrivacyNavColor(int color) { config.privacyNavColor = color; return this; }
        public Builder setPrivacyNavTitleTextColor(int color) { config.privacyNavTitleTextColor = color; return this; }
        public Builder setPrivacyStatusBarColorWithNav(boolean b) { config.privacyStatusBarColorWithNav = b; return this; }
        public Builder setPrivacyStatusBarDarkMode(boolean b) { config.privacyStatusBarDarkMode = b; return this; }
        public Builder setLogBtnOffsetY(int dp) { config.logBtnOffsetY = dp; return this; }
        public Builder setLogBtnImgPath(String name) { config.logBtnImgPath = name; return this; }
        public Builder setLogBtnTextColor(int color) { config.logBtnTextColor = color; return this; }
        public Builder setLogBtnTextSize(int sp) { config.logBtnTextSize = sp; return this; }
        public Builder setLogBtnWidth(int dp) { config.logBtnWidth = dp; return this; }
        public Builder setLogBtnHeight(int dp) { config.logBtnHeight = dp; return this; }
        public Builder setLogBtnText(String text) { config.logBtnText = text; return this; }
        public Builder setLogBtnTextBold(boolean b) { config.logBtnTextBold = b; return this; }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
