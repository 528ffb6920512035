// Stand-in for cn.jiguang.verifysdk.api.JVerificationInterface of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONObject;

/**
 * One-key login by the carrier: the number of the SIM in use is verified by its carrier over mobile data and
 * the app gets a login token for it. Verification needs a ready SIM of China Mobile, Unicom or Telecom with
 * mobile data on, and the carrier's gateway (see CarrierGateway). Answers come on the main thread.
 */
public class JVerificationInterface {
    private static final String TAG = "JVerificationInterface";

    private static boolean debugMode;
    private static volatile boolean initSuccess;
    private static JVerifyUIConfig uiConfig;
    private static String preLoginNumber;
    private static AuthPage authPage;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        initSuccess = true;
        log("init success");
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResult(8000, "init success");
            }
        });
    }

    /** Whether the network lets the carrier verify the number: a ready SIM of a known carrier with mobile data on. */
    public static boolean checkVerifyEnable(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY
                    && operator(tm.getSimOperator()) != null && tm.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void clearPreLoginCache() {
        preLoginNumber = null;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /**
     * Pre-logs in (the masked number from the carrier), then opens the auth page on the given activity. The
     * login button asks the carrier for the token: 6000 with the token, or 6001. Backing out answers 6002.
     * With autoFinish the page closes after a successful login, else it stays until dismissLoginAuthActivity.
     */
    public static void loginAuth(final Context context, final boolean autoFinish, final VerifyListener listener,
                                 final AuthPageEventListener eventListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess) {
                    listener.onResult(2001, "not init", null, null);
                    return;
                }
                if (!checkVerifyEnable(context)) {
                    listener.onResult(2016, "network type not supported", null, null);
                    return;
                }
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = operator(tm.getSimOperator());
                if (preLoginNumber == null) preLoginNumber = CarrierGateway.maskedNumber();
                if (preLoginNumber == null) {
                    log("preLogin failed, no answer from " + operator);
                    listener.onResult(6001, "fetch loginToken failed", operator, null);
                    return;
                }
                if (authPage != null) authPage.close();
                JVerifyUIConfig config = uiConfig != null ? uiConfig : new JVerifyUIConfig.Builder().build();
                authPage = new AuthPage((Activity) context, config, preLoginNumber, operator, autoFinish, listener, eventListener);
                authPage.show();
            }
        });
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, final RequestCallback<String> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean open = authPage != null && authPage.isShowing();
                if (open) authPage.close();
                authPage = null;
                if (callback != null) {
                    if (open) {
                        callback.onResult(0, "dismiss success");
                    } else {
                        callback.onResult(1, "auth page not exist");
                    }
                }
            }
        });
    }

    /** The token request of the page's login button. */
    static void fetchToken(final AuthPage page) {
        post(new Runnable() {
            @Override
            public void run() {
                String token = CarrierGateway.token();
                if (token == null) {
                    page.listener.onResult(6001, "fetch loginToken failed", page.operator, null);
                    return;
                }
                preLoginNumber = null;
                JSONObject operatorReturn = new JSONObject();
                try {
                    operatorReturn.put("operator", page.operator);
                } catch (Exception ignored) {
                }
                page.listener.onResult(6000, token, page.operator, operatorReturn);
                if (page.autoFinish) {
                    page.close();
                    if (authPage == page) authPage = null;
                }
            }
        });
    }

    /** CM, CU or CT for a SIM of China Mobile, Unicom or Telecom (by MCC+MNC), else null. */
    static String operator(String simOperator) {
        if (simOperator == null) return null;
        switch (simOperator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CM";
            case "46001": case "46006": case "46009":
                return "CU";
            case "46003": case "46005": case "46011":
                return "CT";
            default:
                return null;
        }
    }

    static void log(String msg) {
        if (debugMode) Log.d(TAG, msg);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
