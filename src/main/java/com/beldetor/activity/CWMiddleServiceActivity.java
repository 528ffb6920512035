/*
 * Hosts the web fragment from WebActivity and answers its callbacks. Links open either through
 * toSaasUrl or in a CommonX5WebViewActivity started for a result, and outside links open in
 * another app. JSON from the page launches DetectionModuleActivity, whose completion is reported
 * back to the fragment. The shared state is faceID, which can come from the X5 page's result, from
 * JSON sent with an outside link, or from a realNameAuth URI. onRealNameAuthResult forwards it
 * once and then clears it. Both launchers are registered as field initializers, before the
 * activity starts, as the Activity Result API requires.
 */
package com.beldetor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.beldetor.activity.common.CommonX5WebViewActivity;
import com.beldetor.detection.ui.dm.DetectionModuleActivity;
import com.beldetor.library.util.Utils;
import com.beldetor.library.web.constant.BusData;
import com.beldetor.library.web.jsbridge.WebActivity;
import com.beldetor.library.web.jsbridge.WebFragment;

import org.json.JSONObject;

/**
 * 类描述：WebView&X5中转页
 */
public class CWMiddleServiceActivity extends WebActivity {
    /**
     * 人脸识别处理结果激活Activity
     */
    private final ActivityResultLauncher<Intent> launcherRealNameAuth = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only an OK result with data is used. A cancelled page leaves any earlier faceID
                // untouched, while a result without the extra sets it to null, so nothing is
                // forwarded.
                if (result != null && result.getData() != null && result.getResultCode() == RESULT_OK) {
                    faceID = result.getData().getStringExtra("faceID");

                    // 处理人脸识别结果
                    onRealNameAuthResult();
                }
            });

    /**
     * 检测模块处理结果激活Activity
     */
    private final ActivityResultLauncher<Intent> launcherDetectionModule = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // 判断结果是否有效
                boolean checkCompleted = result != null && result.getData() != null &&
                        result.getData().hasExtra("checkCompleted");
                // checkCompleted is true whenever the extra is present, whatever its value. A
                // cancelled module gives false, and both message strings are always empty.
                if (fragment != null) {
                    fragment.onSDKDetection20Result(checkCompleted, "", "");
                }
            });

    /**
     * 人脸识别结果
     */
    private String faceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fragment is used here without a null check, so super.onCreate must already have created
        // it.
        fragment.setCallback(new WebFragment.Callback() {
            @Override
            public void onRealNameAuth(String data) {

            }

            @Override
            public void openUrl(String url, boolean isFullScreen, String title) {
                // Any non-zero result from inspectUrl counts as an outer link and leaves through
                // toSaasUrl; only a zero result opens the in-app X5 page.
                boolean isOuterLink = WebFragment.inspectUrl(url) != 0;
                if (isOuterLink) {
                    setToIntentClass(CWMiddleServiceActivity.class);
                    toSaasUrl(CWMiddleServiceActivity.this, url, BusData.saasParams, true);
                } else {
                    // The X5 page is started for a result so it can hand back a faceID.
                    // isGoneTitle is the negation of isFullScreen, so the title is hidden when
                    // isFullScreen is false.
                    launcherRealNameAuth.launch(new Intent(CWMiddleServiceActivity.this, CommonX5WebViewActivity.class)
                            .putExtra("url", url)
                            .putExtra("isGoneTitle", !isFullScreen));
                }
            }

            @Override
            public void openOutSideUrl(String url, String data) {
                // The faceID is only stored here, not forwarded; it reaches the fragment from
                // onResume when the user comes back. Invalid JSON keeps the previous value, and
                // the link still opens.
                if (Utils.stringIsValid(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("faceID")) {
                            faceID = object.getString("faceID");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            @Override
            public void invoke(String method) {

            }

            @Override
            public void onSessionExpiration() {

            }

            @Override
            public void onAuthentication(String appid) {

            }

            @Override
            public void onEnterHomepage() {

            }

            @Override
            public void onLeaveHomepage() {

            }

            @Override
            public void toDetectionVehicleDetail(String data) {

            }

            @Override
            public void toDepositManagement() {

            }

            @Override
            public void toSDKDetection20(String data) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject;
                    // Any parse or read failure lands in the catch below, so nothing is launched
                    // and the fragment gets no detection result.
                    jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                    String appId = Utils.toString(jsonObject.getString("appId"));//检测系统应用ID
                    String appSecret = Utils.toString(jsonObject.getString("appSecret"));//检测系统AppSecret
                    String groupId = Utils.toString(jsonObject.getString("groupId"));//集团号
                    String userId = Utils.toString(jsonObject.getString("userId"));//用户编号
                    String userName = Utils.toString(jsonObject.getString("userName"));//用户名称
                    String vin = Utils.toString(jsonObject.getString("vin"));
                    String businessId = Utils.toString(jsonObject.getString("businessId"));//业务ID
                    String businessType = Utils.toString(jsonObject.getString("businessType"));//业务类型
                    String showShuiPaoBlockStr = Utils.toString(jsonObject.getString("showShuiPaoBlock"));//是否显示水泡检测块
                    String showSaveAnswerBlockStr = Utils.toString(jsonObject.getString("showSaveAnswerBlock"));//是否显示话术检测块
                    // Only the exact string "1" turns a flag on; "true", "0" or an empty value all
                    // give false.
                    boolean showShuiPaoBlock = showShuiPaoBlockStr.equals("1");
                    boolean showSaveAnswerBlock = showSaveAnswerBlockStr.equals("1");
                    String oemStoreCode = Utils.toString(jsonObject.getString("oemStoreCode"));
                    String isOpenWMStr = Utils.toString(jsonObject.getString("isOpenWatermark"));//是否开启水印
                    // The watermark flag is sent as the int 1 or 0, while the two block flags are
                    // booleans, so the receiver must read each one with the matching getter.
                    int isOpenWM = isOpenWMStr.equals("1") ? 1 : 0;
                    String fuelType = Utils.toString(jsonObject.getString("fuelType"));//车辆能源类型

                    launcherDetectionModule.launch(new Intent(CWMiddleServiceActivity.this, DetectionModuleActivity.class)
                            .putExtra("appId", appId)
                            .putExtra("appSecret", appSecret)
                            .putExtra("userId", userId)
                            .putExtra("userName", userName)
                            .putExtra("groupId", groupId)
                            .putExtra("vin", vin)
                            .putExtra("businessId", businessId)
                            .putExtra("businessType", businessType)
                            .putExtra("showShuiPaoBlock", showShuiPaoBlock)
                            .putExtra("showSaveAnswerBlock", showSaveAnswerBlock)
                            .putExtra("oemStoreCode", oemStoreCode)
                            .putExtra("isOpenWM", isOpenWM)
                            .putExtra("fuelType", fuelType)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void toDetection20(String appId, String groupId, String vin) {

            }
        });
    }

    /**
     * faceID is cleared once forwarded, so a resume forwards only a value not yet delivered to
     * the fragment.
     */
    @Override
    protected void onResume() {
        // This also delivers a faceID stored by openOutSideUrl while the user was in another app.
        super.onResume();

        // 处理人脸识别结果
        onRealNameAuthResult();
    }

    @Override
    protected void onDestroy() {
        // Both launchers are released before the superclass tears the activity down.
        launcherRealNameAuth.unregister();
        launcherDetectionModule.unregister();
        launcherDetectionModule.unregister();
        super.onDestroy();
    }

    /**
     * 处理输入的协议
     *
     * @param intent 意图
     * @return boolean
     */
    private boolean processProtocol(Intent intent) {
        if (intent != null && intent.getData() != null) {
            try {
                Uri uri = intent.getData();
                String host = Utils.toString(uri.getHost());
                // A realNameAuth host, in any letter case, sets faceID from the query and forwards
                // it at once. True is returned even when the parameter is absent and nothing is
                // forwarded.
                if ("realNameAuth".equalsIgnoreCase(host)) {
                    faceID = uri.getQueryParameter("faceID");

                    // 处理人脸识别结果
                    onRealNameAuthResult();

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 处理人脸识别结果
     */
    private void onRealNameAuthResult() {
        try {
            // Nothing is sent while faceID is empty or the fragment is missing. faceID is cleared
            // only after the call returns, so if the call throws, the value is kept and retried on
            // the next resume.
            if (Utils.stringIsValid(faceID) && fragment != null) {
                fragment.onRealNameAuthResult(true, "", Utils.toString(faceID));
                faceID = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
