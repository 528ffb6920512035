/*
 * Exposes native Android features to a uni-app JavaScript page through @UniJSMethod entry points:
 * update checks, a WeChat mini-program launch, video recording and upload, VIN scanning, camera
 * and album image editing, web and service pages, one-key login, permission checks, and two
 * vehicle detection flows. Most entry points read a fastjson object and either start a native
 * screen for a result or answer at once. Results that come back later arrive in onActivityResult
 * or onRequestPermissionsResult. Those handlers match the request code and reply through one
 * shared callback field, so the outcome goes to whichever entry point last stored its callback.
 * Replies are JSON objects sent with invokeAndKeepAlive, so one JS callback can receive more than
 * one reply. Some permission gaps open the system permission dialog and others open an in-app
 * prompt that links to the app's settings page.
 */
package com.beldetor.uni.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.beldetor.activity.CWMiddleServiceActivity;
import com.beldetor.activity.common.CommonX5WebViewActivity;
import com.beldetor.activity.vehiclepic.TemplatePicManagerActivity;
import com.beldetor.detection.ui.dm.DetectionModuleActivity;
import com.beldetor.detection.ycjc.data.entity.ApplyData;
import com.beldetor.detection.ycjc.detection.R;
import com.beldetor.detection.ycjc.ui.device.DeviceListActivity;
import com.beldetor.lib.photo.AlbumActivity;
import com.beldetor.lib.photo.PhotoEditActivity;
import com.beldetor.lib.photo.utils.FileUriHelper;
import com.beldetor.lib.photo.utils.ToastUtil;
import com.beldetor.library.capture.edit.record.CEVideoRecordActivity;
import com.beldetor.library.capture.edit.upload.CEVideoUploadManager;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadCredentials;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadManager;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadRequest;
import com.beldetor.library.entity.CWAppUpdateInfo;
import com.beldetor.library.net.diagnostics.activity.NDNetCheckActivity;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.util.UpgradeVersionUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.CommomDialog;
import com.beldetor.library.view.ReqPermissionFragment;
import com.beldetor.library.web.jsbridge.WebActivity;
import com.beldetor.library.web.utils.ImageUtils;
import com.beldetor.uni.activity.OneKeyLoginDialogActivity;
import com.beldetor.uni.activity.RequestPermissionsDialogActivity;
import com.beldetor.uni.activity.UpgradeVersionDialogActivity;
import com.beldetor.uni.backstage.SysApplication;
import com.beldetor.uni.data.entity.DetectionApplyData;
import com.beldetor.uni.fragment.CusRequestPermissionFragment;
import com.beldetor.uni.util.UniUtil;
import com.google.gson.Gson;
import com.google.mlkit.vision.VINScanActivity;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Every entry point gets its Android context from mUniSDKInstance and casts it to Activity or
 * FragmentActivity, so the module has to run inside a FragmentActivity host. Entry points that
 * wrap their body in try/catch only print a failed cast and never call back, while the others
 * throw it to the caller.
 */
public class CustomModule extends UniModule {

    /**
     * Request codes 2001 to 2009 tag the startActivityForResult calls, and onActivityResult
     * branches on them. Each code has to stay distinct, because two flows sharing a code would run
     * each other's reply branch.
     */
    public static final int REQUEST_RECORD = 2001;
    public static final int REQUEST_ONEKEYLOGIN = 2002;
    public static final int REQUEST_YCJC = 2003;
    public static final int REQUEST_PERMISSIONS = 2004;
    public static final int REQUEST_SCANVIN = 2005;
    public static final int REQUEST_TEMPLATE_CAMERA = 2006;
    public static final int REQUEST_AUCTION_DETECTION20 = 2007;
    public static final int REQUEST_AUCTION_IMAGE_EDITOR = 2008;
    public static final int REQUEST_AUCTION_IMAGE_EDITOR_CAMERA = 2009;

    /**
     * Codes 22 and 23 tag runtime permission requests: 22 for the video-recording set from
     * toRecordVideo and 23 for the list passed to checkPermissions. onRequestPermissionsResult
     * branches on these two values and ignores every other code.
     */
    private final static int PERMISSION_REQUEST_RECORD= 22;
    private final static int PERMISSION_REQUEST_CUS= 23;

    /**
     * Holds the settings prompt used by the VIN scan, native camera and image editor flows. At
     * most one is kept: each new prompt first dismisses the previous one, and each button handler
     * dismisses it and sets the field back to null.
     */
    private ReqPermissionFragment permissionFragment;
    /**
     * Holds the prompt shown when the recording permission request still leaves at least one
     * permission denied. It is managed like permissionFragment but is not dismissed in
     * onActivityDestroy.
     */
    private CusRequestPermissionFragment requestPermissionsDialog;
    /**
     * Shared reply channel. Most entry points overwrite it, and the result handlers read it later.
     * If JS starts a second flow before the first returns, the first flow's result is delivered to
     * the second flow's callback.
     */
    private UniJSCallback callback;

    /**
     * Set from the "request" value of checkPermissions, where 1 means missing permissions are
     * requested from the system and any other value means they are only reported.
     */
    private boolean toRequest;
    /**
     * Permission list from the latest checkPermissions call. The code-23 branch of
     * onRequestPermissionsResult re-checks this same list, so it has to be set before that result
     * arrives.
     */
    private List<String> requestPermissions;
    /**
     * The file the system camera writes to in toImageEditor. The
     * REQUEST_AUCTION_IMAGE_EDITOR_CAMERA branch reads the photo from this field rather than from
     * the returned Intent, so the field must survive until that result arrives.
     */
    private File photoOutputFile;

    //检查更新
    @UniJSMethod(uiThread = false)
    public void upgradeAppFunc() {
        Log.i("JPushMessageModel", "CustomModule upgradeAppFunc... iUniMP=" + UniUtil.getIUniMP());
        // The update helper needs the host Activity before the check runs. Neither outcome sends
        // anything back to JavaScript: a business error is only logged, and success only opens a
        // dialog screen.
        UpgradeVersionUtils.getInstance()
                .setActivity((Activity) mUniSDKInstance.getContext())
                .checkVersionOfBeldetor(false, true, new BussinessCallBack<CWAppUpdateInfo>() {
                    @Override
                    public void onBussinessException(int exceptionCode, String errorMessage) {
                        Log.i("onBussinessException", errorMessage);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<CWAppUpdateInfo> responseInfo) {
                        super.onSuccess(responseInfo);
                        try {
                            // The result is read inside the try, so a null result or a failing
                            // getter is printed and no dialog appears.
                            CWAppUpdateInfo data = responseInfo.result;
                            // The dialog receives version, change log and download URL. isForce is
                            // true for any nonzero isForcedUpdate value, so 1 or 2 both force the
                            // update and 0 leaves it optional.
                            Intent intent = new Intent(mUniSDKInstance.getContext(), UpgradeVersionDialogActivity.class)
                                    .putExtra("version", data.getVersion())
                                    .putExtra("log", data.getChangeLog())
                                    .putExtra("url", data.getDownLoadUrl())
                                    .putExtra("isForce", data.getIsForcedUpdate() != 0);
                            mUniSDKInstance.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    //打开微信小程序
    @UniJSMethod(uiThread = false)
    public void launchWXMiniProgram(WXLaunchMiniProgram.Req req, UniJSCallback callback){
        Log.i("JPushMessageModel", "CustomModule launchWXMiniProgram... ");
        // A null request returns at once without invoking the callback, so JS gets no reply in
        // that case.
        if(req == null) return;
        // The request is serialized only for the log. A serialization failure is swallowed so it
        // cannot stop the launch.
        try {
            Log.i("JPushMessageModel", "CustomModule launchWXMiniProgram req=" + new Gson().toJson(req));
        } catch (Exception e) {
        }
        // Stays false if any step below throws, whether the manifest lookup, the API creation or
        // the send.
        boolean isSuccess = false;
        try {
            // The WeChat app id comes from the "WX_APPID" meta-data entry in the application's
            // manifest. If the application has no meta-data bundle, this line throws, the catch
            // prints it, and the reply reports failure.
            String  APP_ID  =  mUniSDKInstance.getContext().getPackageManager().getApplicationInfo(mUniSDKInstance.getContext().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("WX_APPID");

            //1.注册微信
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), APP_ID, false);
            //2.拉起小程序页面
            isSuccess = iwxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replies through the callback argument, not the shared field, so this call does not
        // redirect pending results of other flows. A successful send gives {code: 0} and anything
        // else gives {code: -1}.
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", isSuccess ? 0 : -1);
            callback.invokeAndKeepAlive(jsonObject);
        }
    }

    //打开检测模块
    @UniJSMethod(uiThread = false)
    public void toAuctionDetection20(JSONObject jsonObject, UniJSCallback callback){
        // Stored so the REQUEST_AUCTION_DETECTION20 branch of onActivityResult can report
        // completion to this caller.
        this.callback = callback;
        try {
            // Needs a FragmentActivity host. A failed cast or a null payload is only printed in
            // the catch below, and the callback is never invoked.
            FragmentActivity activity = (FragmentActivity)mUniSDKInstance.getContext();

            // 授权参数
            String appId = Utils.toString(jsonObject.getString("appId"));
            String appSecret = Utils.toString(jsonObject.getString("appSecret"));

            //个人用户
            String groupId = Utils.toString(jsonObject.getString("groupId"));
            String userId = Utils.toString(jsonObject.getString("userId"));
            String userName = Utils.toString(jsonObject.getString("userName"));

            //车辆信息
            String vin = Utils.toString(jsonObject.getString("vin"));

            //检测任务id
            String taskId = Utils.toString(jsonObject.getString("taskId"));

            //业务id
            String businessId = Utils.toString(jsonObject.getString("businessId"));
            String businessType = Utils.toString(jsonObject.getString("businessType"));

            //setShowShuiPaoBlock true:显示泡水检测 false:不显示泡水检测，默认false
            //setShowSaveAnswerBlock true:显示检测结果保存页面 false:不显示检测结果保存页面，默认false
            boolean showShuiPaoBlock = Utils.toString(jsonObject.getString("showShuiPaoBlock")).equals("1");
            boolean showSaveAnswerBlock = Utils.toString(jsonObject.getString("showSaveAnswerBlock")).equals("1");

            //OEM缓存码
            String oemStoreCode = Utils.toString(jsonObject.getString("oemStoreCode"));
            //检测信息水印是否展示,1.展示；0.不展示；
            int isOpenWM = Utils.toString(jsonObject.getString("isOpenWatermark")).equals("1") ? 1 : 0;
            //燃料类型
            String fuelType = Utils.toString(jsonObject.getString("fuelType"));

            // Every value goes to the detection screen as an Intent extra. The extra keys match
            // the payload keys except for the watermark flag.
            Intent intent = new Intent(activity, DetectionModuleActivity.class)
                    .putExtra("appId", appId)
                    .putExtra("appSecret", appSecret)

                    .putExtra("userId", userId)
                    .putExtra("userName", userName)
                    .putExtra("groupId",groupId)

                    .putExtra("vin", vin )
                    .putExtra("taskId", taskId)

                    .putExtra("businessId", businessId)
                    .putExtra("businessType", businessType)

                    .putExtra("showShuiPaoBlock", showShuiPaoBlock)
                    .putExtra("showSaveAnswerBlock", showSaveAnswerBlock)

                    .putExtra("oemStoreCode", oemStoreCode)
                    .putExtra("isOpenWM", isOpenWM)

                    .putExtra("fuelType", fuelType);

            // Started for result so that onActivityResult can answer under
            // REQUEST_AUCTION_DETECTION20.
            activity.startActivityForResult(intent, REQUEST_AUCTION_DETECTION20);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //录制视频
    @UniJSMethod(uiThread = false)
    public void toRecordVideo(UniJSCallback callback){
        // Stored before the permission check because, when permissions are missing, the recorder
        // opens only after a round trip through onRequestPermissionsResult.
        this.callback = callback;
        // Passing true makes the check ask the system for any missing permission under code 22. It
        // then returns false, and recording starts later from onRequestPermissionsResult if
        // everything is granted.
        boolean isGrant = checkRecordVideoPermissions(true);
        if(isGrant){
            record();
        }
    }

    /**
     * Runs on the UI thread. The only replies are the success and failure replies sent from the
     * upload listener through uploadCallback; progress is never reported.
     */
    @UniJSMethod(uiThread = true)
    public void uploadVideo(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        uploadVod(jsonObject);
    }

    //网络检测
    @UniJSMethod(uiThread = true)
    public void toNetworkDetection(JSONObject jsonObject, UniJSCallback callback){
        // Opens the network check screen with the given values. No reply is sent through the
        // callback, and a missing or malformed payload is only printed.
        try {
            String userName = Utils.toString(jsonObject.getString("userName"));
            String ip = Utils.toString(jsonObject.getString("ip"));
            Utils.toString(jsonObject.getString("version"));
            String netCheckDomain = Utils.toString(jsonObject.getString("netCheckDomain"));
            String netCheckStaticPage = Utils.toString(jsonObject.getString("netCheckStaticPage"));
            String netCheckStaticResource = Utils.toString(jsonObject.getString("netCheckStaticResource"));
            Utils.toString(jsonObject.getString("netDiagnosticsDomain"));
            Utils.toString(jsonObject.getString("netSpeedDownloadUrl"));

            // Only the user name, IP and three check targets are passed on, under the screen's own
            // extra names prefixed with "testNetCheck".
            Intent intent = new Intent(mUniSDKInstance.getContext(), NDNetCheckActivity.class)
                    .putExtra("testNetCheckUserName", userName)
                    .putExtra("testNetCheckIP", ip)
                    .putExtra("testNetCheckDomain", netCheckDomain)
                    .putExtra("testNetCheckStaticPage", netCheckStaticPage)
                    .putExtra("testNetCheckStaticResource", netCheckStaticResource);
            mUniSDKInstance.getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //弹出一键登录
    @Deprecated
    @UniJSMethod(uiThread = true)
    public void toOneKeyLogin(UniJSCallback callback){
        // Deprecated form that always passes true where the newer overload passes click == 1. The
        // result arrives as REQUEST_ONEKEYLOGIN.
        this.callback = callback;
        OneKeyLoginDialogActivity.startOneKeyLoginForResult((Activity)mUniSDKInstance.getContext(), true, REQUEST_ONEKEYLOGIN);
    }

    //弹出一键登录2
    @UniJSMethod(uiThread = true)
    public void toOneKeyLogin(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        // fastjson's getIntValue reads a missing key as 0, so only an explicit 1 passes true and
        // every other value passes false.
        int click = jsonObject.getIntValue("click");
        // A cancelled or data-less return sends no reply; see the REQUEST_ONEKEYLOGIN branch of
        // onActivityResult.
        OneKeyLoginDialogActivity.startOneKeyLoginForResult((Activity)mUniSDKInstance.getContext(), click == 1, REQUEST_ONEKEYLOGIN);
    }

    //车辆详情在线检测
    @UniJSMethod(uiThread = true)
    public void toDetectionOnLine(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        try {
            // fastjson maps the whole payload onto DetectionApplyData by field name. The "params"
            // string is read separately and forwarded untouched as "dynamicParams".
            DetectionApplyData data = jsonObject.toJavaObject(DetectionApplyData.class);
            String params = jsonObject.getString("params");

            ApplyData applyData = new ApplyData();

            //车辆视频
            DetectionApplyData.VideoSaveParam videoData = data.getVideo();
            // The video DTO is attached even when it stays empty, so the detection screen always
            // gets a video object.
            ApplyData.DetectionVehicleVideoDTO vehicleVideo = new ApplyData.DetectionVehicleVideoDTO();
            // If the payload has no video object, the video fields stay unset.
            if (videoData != null) {
                vehicleVideo.setVideoId(videoData.getVideoId());
                vehicleVideo.setCoverUrl(videoData.getCoverUrl());
                vehicleVideo.setVideoUrl(videoData.getVideoUrl());
            }
            applyData.setVehicleVideo(vehicleVideo);

            //证件变更记录
            if(Utils.listIsValid(data.getCertificateChangeRecordList())){
                applyData.setCertificateRecordList(new ArrayList<ApplyData.VehicleCertificateRecordDTO>());

                for (String certificateChangeRecordItem : data.getCertificateChangeRecordList()){
                    ApplyData.VehicleCertificateRecordDTO certificateRecord = new ApplyData.VehicleCertificateRecordDTO();
                    certificateRecord.setCode(certificateChangeRecordItem);
                    applyData.getCertificateRecordList().add(certificateRecord);
                }
            }

            //车辆车身照片+行驶证照片(合并)
            applyData.setCarPicList(new ArrayList<ApplyData.DetectionImgDTO>());

            //车辆车身照片
            if(Utils.listIsValid(data.getCarImgList())){
                for (DetectionApplyData.ImageInfo imageInfo : data.getCarImgList()){
                    ApplyData.DetectionImgDTO img = new ApplyData.DetectionImgDTO();
                    img.setTypeCode(imageInfo.getTypeCode());
                    img.setCode(imageInfo.getCode());
                    img.setUrl(imageInfo.getUrl());
                    applyData.getCarPicList().add(img);
                }
            }

            //车辆行驶证照片
            if(Utils.listIsValid(data.getLicenseImgList())){
                for (DetectionApplyData.ImageInfo imageInfo : data.getLicenseImgList()){
                    ApplyData.DetectionImgDTO img = new ApplyData.DetectionImgDTO();
                    img.setTypeCode(imageInfo.getTypeCode());
                    img.setCode(imageInfo.getCode());
                    img.setUrl(imageInfo.getUrl());
                    applyData.getCarPicList().add(img);
                }
            }

            // The app id comes from an app string resource rather than from the JS payload, so JS
            // cannot override it.
            applyData.setAppId(mUniSDKInstance.getContext().getApplicationContext().getString(R.string.ycjc_detection_appid));
            applyData.setGroupId(data.getGroupId());
            applyData.setInstitutionId(data.getInstitutionId());
            applyData.setInstitutionName(data.getInstitutionName());

            applyData.setSendRegionId(data.getSendRegionId());
            applyData.setSendRegionName(data.getSendRegionName());
            applyData.setSendStoreId(data.getSendStoreId());
            applyData.setSendStoreName(data.getSendStoreName());
            applyData.setSendUserId(data.getSendUserId());
            applyData.setSendUserName(data.getSendUserName());
            applyData.setSendUserTel(data.getSendUserTel());

            applyData.setBrandId(data.getBrandId());
            applyData.setBrandName(data.getBrandName());
            // Several fields are converted on the way: owner type and transfer status become
            // strings, and emission standard and year become numbers.
            applyData.setOnwerTypeId(Utils.toString(data.getCarownerstype()));
            applyData.setCatalogId(data.getCatalogId());
            applyData.setColorChairId(data.getChairColor());
            applyData.setMileage(data.getDrivenDistance());
            applyData.setEmissionStandardId(Utils.toNumeric(data.getEmissionStd()));
            applyData.setColorBodyId(data.getExteriorColorId());
            // A null source id stays null instead of turning into the text "null".
            applyData.setSourceId(data.getId() != null ? data.getId().toString() : null);
            applyData.setRentalOrCompany(data.getIsUsedToRent());
            // Date fields pass through formatDate, which replaces dashes with slashes and turns an
            // invalid value into null.
            applyData.setDateClivta(formatDate(data.getJqxValidityPeriod()));
            applyData.setOriginalKey(data.getKeyCount());
            applyData.setModelId(data.getModelId());
            applyData.setModelName(data.getModelName());
            applyData.setUseCharacterId(data.getNatureOfuse());
            applyData.setDateInspection(formatDate(data.getNjValidityPeriod()));
            applyData.setPlateNumber(data.getPlate());
            applyData.setPlateCityId(data.getPlateCityId());
            applyData.setPlateCity(data.getPlateCityName());
            applyData.setPlateProvinceId(data.getPlateProvinceId());
            applyData.setPlateProvince(data.getPlateProvinceName());
            applyData.setDateManufacture(formatDate(data.getProductionDate()));
            applyData.setDateRegister(formatDate(data.getRegistrationDate()));
            applyData.setSeriesId(data.getSeriesId());
            applyData.setSeriesName(data.getSeriesName());
            applyData.setCertificateId(Utils.toString(data.getTransferStatus()));
            applyData.setTranferCount(data.getTransfersCount());
            applyData.setVehicleVin(data.getVin());
            applyData.setYearId(Utils.toNumeric(data.getYear()));
            applyData.setVehicleProvinceId(data.getVehicleProvinceId());
            applyData.setVehicleProvinceName(data.getVehicleProvinceName());
            applyData.setVehicleCityId(data.getVehicleCityId());
            applyData.setVehicleCityName(data.getVehicleCityName());
            applyData.setVehicleAreaId(data.getVehicleAreaId());
            applyData.setVehicleAreaName(data.getVehicleAreaName());
            applyData.setVehicleStreet(data.getVehicleStreet());
            applyData.setPrimaryImgPath(data.getPrimaryImgPath());
            applyData.setVehicleName(data.getVehicleName());
            // The model is flagged as "other" (1) when its numeric id is zero or below, and 0
            // otherwise. For example, an id of 0 gives 1 and 123 gives 0.
            applyData.setModelIsOther(Utils.toNumeric(data.getModelId()) <= 0 ? 1 : 0);

            applyData.setBrandType(data.getBrandType());
            // A non-null "name" overwrites the vehicleName set from getVehicleName above, so
            // "name" takes precedence.
            if (data.getName() != null) {
                applyData.setVehicleName(data.getName());
            }

            // Started for result, so the REQUEST_YCJC branch replies result 1 for RESULT_OK and 0
            // for anything else.
            Intent intent = new Intent(mUniSDKInstance.getContext(), DeviceListActivity.class)
                    .putExtra("data", applyData)
                    .putExtra("dynamicParams", params);
            ((Activity)mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_YCJC);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //去中间页
    @UniJSMethod(uiThread = true)
    public void toMiddleService(JSONObject jsonObject, UniJSCallback callback){
        // Stored, but onActivityResult has no branch for this flow, so this callback only matters
        // if a later flow's result reaches it.
        this.callback = callback;
        try {
            String url = jsonObject.getString("url");
            String params = jsonObject.getString("param");
            // The target activity class is set on WebActivity before the URL and parameter string
            // are opened. toBaoFeiCheService repeats exactly these two calls.
            WebActivity.setToIntentClass(CWMiddleServiceActivity.class);
            WebActivity.toSaasUrl(mUniSDKInstance.getContext(), url, params, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //去中间页
    @UniJSMethod(uiThread = true)
    public void toBaoFeiCheService(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        try {
            String url = jsonObject.getString("url");
            String params = jsonObject.getString("param");
            // Same two calls with the same arguments as toMiddleService, so both JS names open a
            // page the same way.
            WebActivity.setToIntentClass(CWMiddleServiceActivity.class);
            WebActivity.toSaasUrl(mUniSDKInstance.getContext(), url, params, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //跳转网页
    @UniJSMethod(uiThread = true)
    public void toWebPage(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        try {
            // 对url解码
            String url = URLDecoder.decode(jsonObject.getString("url"), "UTF-8");
            // A "showTitle" of "1" shows the title bar. The screen takes the inverse flag
            // isGoneTitle, so "0" gives isGoneTitle true.
            boolean isShowTitle = Utils.toString(jsonObject.getString("showTitle")).equals("1");
            String title = jsonObject.getString("title");

            Intent intent = new Intent(mUniSDKInstance.getContext(), CommonX5WebViewActivity.class)
                    .putExtra("url", url)
                    .putExtra("isGoneTitle", !isShowTitle)
                    .putExtra("title", title);
            mUniSDKInstance.getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //扫描VIN
    @UniJSMethod(uiThread = true)
    public void toScanVIN(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        try {
            // Camera permission is only checked here, never requested. When it is missing, the
            // user is sent toward the settings page instead of the system permission dialog.
            FragmentActivity activity = (FragmentActivity)mUniSDKInstance.getContext();

            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);

            if(checkCusPermissions(permissions)){
                Intent intent = new Intent(activity, VINScanActivity.class);
                // The scanner result arrives as REQUEST_SCANVIN and carries the code in a "vin"
                // extra.
                activity.startActivityForResult(intent, REQUEST_SCANVIN);
            } else {
                // Dismisses any prompt left from an earlier flow. The empty catch covers a null
                // field or a fragment that is no longer attached.
                try {
                    permissionFragment.dismiss();
                } catch (Exception e) {

                }
                permissionFragment = null;

                // The message names the feature, the app label from resources, and the camera
                // permission.
                String msg = String.format("为保障%s功能正常使用，请在设置-应用-%s-权限中开启%s。", "扫描VIN", activity.getString(com.beldetor.R.string.app_name), "相机");
                permissionFragment = ReqPermissionFragment.newInstance(msg);
                permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                    @Override
                    public void onCancel() {
                        try {
                            permissionFragment.dismiss();
                        }catch (Exception e){

                        }
                        permissionFragment = null;
                    }

                    @Override
                    public void onOk() {
                        try {
                            permissionFragment.dismiss();
                        }catch (Exception e){

                        }
                        permissionFragment = null;

                        try {
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(packageUri);
                            activity.startActivity(intent);
                        }catch (Exception e){

                        }
                    }
                });
                // Shown through the support fragment manager; the tag lets the fragment be found
                // there.
                permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //调用原生相机
    @UniJSMethod(uiThread = true)
    public void toNativeCamera(JSONObject jsonObject, UniJSCallback callback){
        // Stored so the REQUEST_TEMPLATE_CAMERA branch can forward the template screen's JSON
        // answer to this caller.
        this.callback = callback;
        try {
            FragmentActivity activity = (FragmentActivity)mUniSDKInstance.getContext();

            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);

            if(checkCusPermissions(permissions)){
                // The whole payload is passed through as a JSON string. The template screen
                // answers with a "dataJSON" string that onActivityResult parses and forwards
                // unchanged.
                Intent intent = new Intent(activity, TemplatePicManagerActivity.class)
                        .putExtra("dataJSON", jsonObject.toJSONString());
                activity.startActivityForResult(intent, REQUEST_TEMPLATE_CAMERA);
            } else {
                // Replaces any earlier settings prompt before building a new one, using the same
                // dismiss-and-null pattern as toScanVIN.
                try {
                    permissionFragment.dismiss();
                } catch (Exception e) {

                }
                permissionFragment = null;

                // Uses the same prompt and buttons as toScanVIN, with a generic wording in place
                // of a feature name.
                String msg = String.format("为保障此功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(com.beldetor.R.string.app_name), "相机");
                permissionFragment = ReqPermissionFragment.newInstance(msg);
                permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                    @Override
                    public void onCancel() {
                        try {
                            permissionFragment.dismiss();
                        }catch (Exception e){

                        }
                        permissionFragment = null;
                    }

                    @Override
                    public void onOk() {
                        try {
                            permissionFragment.dismiss();
                        }catch (Exception e){

                        }
                        permissionFragment = null;

                        try {
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(packageUri);
                            activity.startActivity(intent);
                        }catch (Exception e){

                        }
                    }
                });
                permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 车辆管理图片编辑器，相册选择或拍照后进入编辑器
    @UniJSMethod(uiThread = true)
    public void toImageEditor(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        try {
            // A "model" of 2 opens the camera. Any other value opens the album, including a
            // missing key, which getIntValue reads as 0.
            int model = jsonObject.getIntValue("model");   // 模式:2相机，其他为相册

            List<String> permissions = new ArrayList<>();
            if(model == 2){
                permissions.add(Manifest.permission.CAMERA);
            } else {
                // From Android 13 (API 33), reading images needs READ_MEDIA_IMAGES; earlier
                // versions use READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }

            FragmentActivity activity = (FragmentActivity)mUniSDKInstance.getContext();
            if(checkCusPermissions(permissions)){
                if(model == 2){
                    // 打开系统相机获取照片
                    File fileDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    String fileName = String.format("IMG_%s.jpg", System.currentTimeMillis());
                    photoOutputFile = new File(fileDirectory, fileName);
                    // The camera app needs a URI for the output file. If FileUriHelper returns
                    // none, the user sees a toast and the method returns without replying to JS.
                    Uri imageUri = FileUriHelper.getUri(activity, photoOutputFile);
                    if (imageUri == null) {
                        ToastUtil.INSTANCE.show(activity, "图片路径查找失败！");
                        return;
                    }
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                    // The camera result comes back as REQUEST_AUCTION_IMAGE_EDITOR_CAMERA and is
                    // then chained into the photo editor.
                    activity.startActivityForResult(cameraIntent, REQUEST_AUCTION_IMAGE_EDITOR_CAMERA);
                } else {
                    // 图片选择
                    int maxSelectNumber = jsonObject.getIntValue("maxSelectNumber");    // 最大可选图片数
                    Intent i = new Intent(activity, AlbumActivity.class)
                            .putExtra("maxSelectNumber", maxSelectNumber);
                    // The album and the camera path both finish under
                    // REQUEST_AUCTION_IMAGE_EDITOR, so one result branch builds the reply for
                    // both.
                    activity.startActivityForResult(i, REQUEST_AUCTION_IMAGE_EDITOR);
                }
            } else {
                // Clears any earlier settings prompt before showing one for the missing camera or
                // storage permission.
                try {
                    permissionFragment.dismiss();
                } catch (Exception e) {

                }
                permissionFragment = null;

                String msg = String.format("为保障此功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(com.beldetor.R.string.app_name), "相机");
                permissionFragment = ReqPermissionFragment.newInstance(msg);
                permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                    @Override
                    public void onCancel() {
                        try {
                            permissionFragment.dismiss();
                        }catch (Exception e){

                        }
                        permissionFragment = null;
                    }

                    @Override
                    public void onOk() {
                        try {
                            permissionFragment.dismiss();
                        }catch (Exception e){

                        }
                        permissionFragment = null;

                        try {
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(packageUri);
                            activity.startActivity(intent);
                        }catch (Exception e){

                        }
                    }
                });
                permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //检查权限
    @UniJSMethod(uiThread = true)
    public void checkPermissions(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        boolean isGrant = true;
        try {
            // Saved in the field so that a later code-23 result re-checks exactly this list.
            requestPermissions = jsonObject.getJSONArray("permissions").toJavaList(String.class);
            int request = jsonObject.getIntValue("request");
            // Only 1 asks the system for missing permissions; any other value just reports the
            // current state.
            toRequest = request == 1;

            // Returns true only when every listed permission is already granted, even if a request
            // was just made.
            isGrant = requestCusPermissions(requestPermissions, toRequest);
        }catch (Exception e){
            // Any parse failure, such as a missing "permissions" array, is reported as allowed 0.
            isGrant = false;
        }

        // This reply is sent at once. When a system request was also issued,
        // onRequestPermissionsResult sends a second reply, so JS can see allowed 0 followed by
        // allowed 1.
        JSONObject resultJsonObject = new JSONObject();
        resultJsonObject.put("allowed", isGrant ? 1 : 0);
        callback.invokeAndKeepAlive(resultJsonObject);
    }

    //开始请求权限
    @UniJSMethod(uiThread = true)
    public void startRequestPermissions(JSONObject jsonObject, UniJSCallback callback){
        this.callback = callback;
        // intro and permissions stay null if parsing fails, and the dialog activity is started
        // with whatever was read.
        String intro = null;
        ArrayList<String> permissions = null;
        try {
            intro = jsonObject.getString("intro");
            permissions = (ArrayList<String>)jsonObject.getJSONArray("permissions").toJavaList(String.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The result returns as REQUEST_PERMISSIONS and is reported as result 1 for RESULT_OK and
        // 0 otherwise.
        RequestPermissionsDialogActivity.startRequestPermissionsForResult((Activity) mUniSDKInstance.getContext(), intro, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 22 comes from toRecordVideo. The grant arrays are not read; the full recording set
        // is checked again instead.
        if(requestCode == PERMISSION_REQUEST_RECORD){
            // Passing false prevents another system request, so a denial leads to the settings
            // prompt instead of a loop of dialogs.
            if(checkRecordVideoPermissions(false)){
                record();
            } else {
                // Replaces any earlier recording prompt; the empty catch covers a null field.
                try {
                    requestPermissionsDialog.dismiss();
                } catch (Exception e) {

                }
                requestPermissionsDialog = null;

                String msg = "请开启 相机、麦克风和存储权限，用于视频录制。";
                requestPermissionsDialog = CusRequestPermissionFragment.newInstance(msg);
                requestPermissionsDialog.setListener(new CusRequestPermissionFragment.OnListener() {
                    @Override
                    public void onCancel() {
                        try {
                            requestPermissionsDialog.dismiss();
                        }catch (Exception e){

                        }
                        requestPermissionsDialog = null;
                    }

                    @Override
                    public void onOk() {
                        // Builds the settings URI from the application's package name and opens
                        // the app details page before closing the prompt.
                        Uri packageUri = Uri.fromParts("package", SysApplication.getInstance().getPackageName(), null);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(packageUri);
                        mUniSDKInstance.getContext().startActivity(intent);

                        try {
                            requestPermissionsDialog.dismiss();
                        }catch (Exception e){

                        }
                        requestPermissionsDialog = null;
                    }
                });
                // The prompt needs a FragmentActivity host for its fragment manager.
                requestPermissionsDialog.show(((FragmentActivity)mUniSDKInstance.getContext()).getSupportFragmentManager(), "CusRequestPermissionFragment");
            }
        } else if(requestCode == PERMISSION_REQUEST_CUS) {
            // Code 23 follows checkPermissions with request 1. It re-checks the saved list and
            // replies allowed 1 only if every entry is now granted.
            boolean isGrant = checkCusPermissions(requestPermissions);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("allowed", isGrant ? 1 : 0);
            callback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whole body shares one try, so an exception in any branch is printed and no reply is
        // sent for that result.
        try {
            if(requestCode == REQUEST_RECORD){
                String videoPath = null;

                // The recorder reports a recorded clip as RESULT_TYPE_RECORD and an imported,
                // cropped clip as RESULT_TYPE_CROP. Any other type, a cancel or a missing path
                // extra leaves videoPath null.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("result_type")) {
                    // A missing type reads as 0, which matches neither branch and leaves the path
                    // null.
                    int type = data.getIntExtra("result_type", 0);
                    if (type == CEVideoRecordActivity.RESULT_TYPE_RECORD) {
                        // 获取录制的视频路径
                        if (data.hasExtra("output_video_path")) {
                            videoPath = data.getStringExtra("output_video_path");
                        }
                    } else if (type == CEVideoRecordActivity.RESULT_TYPE_CROP) {
                        // 获取导入裁剪后的视频路径
                        if (data.hasExtra("crop_path")) {
                            videoPath = data.getStringExtra("crop_path");
                        }
                    }
                }

                if(callback != null){
                    if(videoPath != null && !videoPath.trim().isEmpty()) videoPath = "file://" + videoPath;

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("video_local_path", videoPath != null ? videoPath : "");

                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if(requestCode == REQUEST_ONEKEYLOGIN){
                // Only a successful return with data produces a reply, so a cancel sends nothing.
                // action defaults to 1 when the extra is absent.
                if(resultCode == Activity.RESULT_OK && data != null){
                    int action = data.getIntExtra("action", 1);
                    String token = data.getStringExtra("token");
                    String errorMsg = data.getStringExtra("errorMsg");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", action);
                    jsonObject.put("token", Utils.toString(token));
                    jsonObject.put("errorMsg", Utils.toString(errorMsg));

                    if(callback != null){
                        callback.invokeAndKeepAlive(jsonObject);
                    }
                }
            } else if(requestCode == REQUEST_YCJC){
                // Replies result 1 for RESULT_OK and 0 for a cancel or any other result code.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", resultCode == Activity.RESULT_OK ? 1 : 0);
                if (callback != null) {
                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if(requestCode == REQUEST_PERMISSIONS){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", resultCode == Activity.RESULT_OK ? 1 : 0);
                if (callback != null) {
                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if(requestCode == REQUEST_SCANVIN){
                // A cancel or a missing extra still produces a reply, carrying Utils.toString of a
                // null vin.
                String vin = null;
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("vin")) {
                    vin = data.getStringExtra("vin");
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("vin", Utils.toString(vin));
                if (callback != null) {
                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if(requestCode == REQUEST_TEMPLATE_CAMERA){
                // Only a successful return with a "dataJSON" extra produces a reply, and the
                // parsed object is forwarded as-is. Text that fastjson cannot parse throws into
                // the outer catch.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("dataJSON")) {
                    JSONObject jsonObject = JSONObject.parseObject(data.getStringExtra("dataJSON"));
                    if(jsonObject != null && callback != null){
                        callback.invokeAndKeepAlive(jsonObject);
                    }
                }
            } else if(requestCode == REQUEST_AUCTION_DETECTION20){
                // Completion depends only on whether a "checkCompleted" extra is present, not on
                // its value or the result code. With the extra the reply is {code: 0} plus the
                // completed message; without it, including a return with no data, the reply is
                // {code: -1} plus the in-progress message.
                boolean completed = data != null &&  data.hasExtra("checkCompleted");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", !completed ? -1 : 0);
                jsonObject.put("message", completed ? "检测完成" : "检测中");
                if (callback != null) {
                    callback.invokeAndKeepAlive(jsonObject);
                }
            } else if(requestCode == REQUEST_AUCTION_IMAGE_EDITOR_CAMERA){
                // On success no reply is sent yet; the photo path goes to the editor, and the
                // final reply comes from the REQUEST_AUCTION_IMAGE_EDITOR branch. A cancel or a
                // missing file replies code -1 with null data.
                if (resultCode == Activity.RESULT_OK && photoOutputFile != null && photoOutputFile.exists()) {
                    ArrayList<String> cameraImgList = new ArrayList<>();
                    cameraImgList.add(photoOutputFile.getAbsolutePath());
                    FragmentActivity activity = (FragmentActivity)mUniSDKInstance.getContext();
                    Intent i = new Intent(activity, PhotoEditActivity.class)
                            .putExtra("photos", cameraImgList);
                    // Reuses the album's request code, so the edited camera photo is reported
                    // exactly like an album selection.
                    activity.startActivityForResult(i, REQUEST_AUCTION_IMAGE_EDITOR);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                    jsonObject.put("message", "失败");
                    jsonObject.put("data", null);
                    if (callback != null) {
                        callback.invokeAndKeepAlive(jsonObject);
                    }
                }
            } else if(requestCode == REQUEST_AUCTION_IMAGE_EDITOR){
                ArrayList<String> imgList = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imgList = data.getStringArrayListExtra("imgList");
                }

                if(Utils.listIsValid(imgList)){
                    int index = 0;
                    for (String imgItem : imgList){
                        String path = imgItem;
                        if(path != null && path.startsWith("content://")) {
                            path = ImageUtils.uriToFile(mUniSDKInstance.getContext(), Uri.parse(imgItem)).getAbsolutePath();
                        }

                        if(Utils.stringIsValid(path)){
                            path = "file://" + path;
                        } else{
                            path = "";
                        }

                        imgList.set(index, path);
                        index++;
                    }
                }
                // Success means a non-empty list, even if every entry ended up as "". It replies
                // code 0 in that case and code -1 otherwise, with the list or null as data.
                boolean completed = imgList != null && !imgList.isEmpty();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", !completed ? -1 : 0);
                jsonObject.put("message", completed ? "成功" : "失败");
                jsonObject.put("data", imgList);
                if (callback != null) {
                    callback.invokeAndKeepAlive(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        try {
            permissionFragment.dismiss();
        } catch (Exception e) {

        }
        permissionFragment = null;

        super.onActivityDestroy();
    }

    /**
     * Returns true only when every listed permission is granted; an empty list returns true.
     * Nothing is requested here, so callers handle denial themselves.
     */
    private boolean checkCusPermissions(List<String> requestPermissions){
        List<String> grantPermissions = new ArrayList<>();
        for (String permissionItem : requestPermissions){
            if(ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionItem) != PackageManager.PERMISSION_GRANTED) {
                grantPermissions.add(permissionItem);
            }
        }

        return grantPermissions.size() == 0;
    }

    /**
     * Runs the same check as checkCusPermissions. When toRequest is true, it also asks the system
     * under code 23 for only the missing permissions. It returns false whenever anything is
     * missing, even if a request was just made.
     */
    private boolean requestCusPermissions(List<String> requestPermissions, boolean toRequest) {
        List<String> permissionList = new ArrayList<>();
        for (String permissionItem : requestPermissions){
            if(ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionItem) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissionItem);
            }
        }

        if(permissionList.size() > 0) {
            if(toRequest) {
                ActivityCompat.requestPermissions((Activity)mUniSDKInstance.getContext(), permissionList.toArray(new String[0]), PERMISSION_REQUEST_CUS);
            }
            return false;
        }
        return true;
    }

    private void shouldShowRequestPermissionRationale() {
        Activity activity = (Activity) mUniSDKInstance.getContext();
        Dialog dialog = new CommomDialog(activity, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", ((Activity) mUniSDKInstance.getContext()).getPackageName(), null));
                    ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 100000);
                }
            }
        }).setTitle("请求开启权限").setNegativeButton("残忍拒绝").setPositiveButton("去添加权限");
        /**
         * shouldShowRequestPermissionRationale含义是
         * 1、当第一次请求某个权限如果用户拒绝后，那么下次请求该权限该方法返回true
         * 2、如果权限请求被禁止，该方法返回false
         * 3、用户在已授权或者禁止了该权限后该方法也返回false
         */
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            dialog.show();
        } else {
            Utils.toast(mUniSDKInstance.getContext(), "请开启录音权限");
        }
    }

    /**
     * Builds the recording set for the running Android version: camera and microphone, plus
     * READ_MEDIA_AUDIO, READ_MEDIA_IMAGES and READ_MEDIA_VIDEO from API 33, or read/write external
     * storage below that. Any exception is reported as false.
     */
    private boolean checkRecordVideoPermissions(boolean toRequest) {
        try {
            List<String> requestPermissions = new ArrayList<>();
            requestPermissions.add(Manifest.permission.CAMERA);
            requestPermissions.add(Manifest.permission.RECORD_AUDIO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                requestPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                requestPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            List<String> permissionList = new ArrayList<>();
            for (String permissionItem : requestPermissions){
                if(ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionItem) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionItem);
                }
            }

            // With toRequest true, only the missing permissions are requested under code 22. The
            // answer arrives in onRequestPermissionsResult, which then starts recording or shows
            // the settings prompt.
            if(permissionList.size() > 0) {
                if(toRequest) {
                    ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), permissionList.toArray(new String[0]), PERMISSION_REQUEST_RECORD);
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the recorder with saving to the gallery turned off. The clip path returns under
     * REQUEST_RECORD.
     */
    private void record() {
        Intent intent = new Intent(mUniSDKInstance.getContext(), CEVideoRecordActivity.class)
                .putExtra("libce_extra_record_save_to_gallery", false);
        ((Activity)mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_RECORD);
    }

    private void upload(JSONObject jsonObject){
        try {
            String filePath = Utils.toString(jsonObject.getString("filePath")).replace("file://", "");

            String videoAppId = Utils.toString(jsonObject.getString("videoAppId"));
            String videoSecert = Utils.toString(jsonObject.getString("videoSecert"));

            String baseUrl = Utils.isUatApp(mUniSDKInstance.getContext()) ? "http://vod-api-uat.example/" : "https://video-api.example/";
            String appPackName = mUniSDKInstance.getContext().getPackageName();
            String appVersion = "";
            try {
                appVersion = mUniSDKInstance.getContext().getPackageManager().getPackageInfo(appPackName, 0).versionName;
            } catch (Exception e) {

            }

            String env = Utils.isUatApp(mUniSDKInstance.getContext()) ? "uat" : "pro";
            String fileName = new File(filePath).getName();
            String fileExt = "mp4";
            if(fileName.contains(".")){
                fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
            }
            String destiny = String.format("a%s.%s", System.currentTimeMillis(), fileExt);
            CEVideoUploadManager.GetTokenParams tokenParams = new CEVideoUploadManager.GetTokenParams(
                    null,
                    "3", appPackName,
                    null, null, null,
                    null, null, null,
                    null, null, appVersion,
                    null
            );
            String paramsJson = tokenParams.toJson();

            String timespan = String.valueOf(System.currentTimeMillis());
            String guid = UUID.randomUUID().toString().toLowerCase();
            ArrayMap<String, String> authParams = new ArrayMap<>();
            authParams.put("appId", videoAppId);
            authParams.put("timespan", timespan);
            authParams.put("guid", guid);
            String sign = Utils.md5(videoAppId + timespan + guid + paramsJson + videoSecert).toLowerCase();
            authParams.put("sign", sign);

            CEVideoUploadManager.INSTANCE.initialize(
                    mUniSDKInstance.getContext(), baseUrl, tokenParams, "api/File/GetUploadToken", "api/File/SaveVideoUpload", authParams, null);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String remoteFilePath = String.format("%s/upload/%04d/%02d/%02d/%s", env, year, month, day, destiny);
            CEVideoUploadManager.INSTANCE.buildAccessUrl(remoteFilePath);

            CEVideoUploadManager.INSTANCE.uploadVideo(filePath, remoteFilePath, new CEVideoUploadManager.VideoUrlListener() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    String text = String.format("uploadOnly onProgress currentSize=%s totalSize=%s", currentSize, totalSize);
                    Log.i("CEVideoUploadManager", text);
                }

                @Override
                public void onSuccess(String videoUrl) {
                    String text = String.format("uploadOnly onSuccess videoUrl=%s", videoUrl);
                    Log.i("CEVideoUploadManager", text);
                    uploadCallback(true, videoUrl, null);
                }

                @Override
                public void onFailure(String objectKey, ClientException clientException, ServiceException serviceException) {
                    String text = String.format("uploadOnly onFailure objectKey=%s", objectKey);
                    Log.i("CEVideoUploadManager", text);
                    uploadCallback(false, null, "上传视频失败！");
                }
            });
        }catch (Exception e){

        }
    }

    private void uploadVod(JSONObject jsonObject){
        String auth = Utils.toString(jsonObject.getString("auth"));
        String address = Utils.toString(jsonObject.getString("address"));
        String videoId = Utils.toString(jsonObject.getString("videoId"));
        String filePath = Utils.toString(jsonObject.getString("filePath")).replace("file://", "");

        // Credentials are built from the payload's auth, address and videoId strings as given;
        // this method neither checks nor changes them.
        CEVodUploadCredentials credentials = new CEVodUploadCredentials(auth, address, videoId);
        List<String> tags = new ArrayList<>();
        tags.add("video");
        // Title and description are built from fixed text plus the current millis, with the single
        // tag "video".
        CEVodUploadRequest request = new CEVodUploadRequest(
                filePath,
                "标题" + System.currentTimeMillis(),
                "描述." + System.currentTimeMillis(),
                19,
                tags
        );
        // A new manager is created for each call, and only the success, retry and failure events
        // reach JavaScript.
        new CEVodUploadManager(mUniSDKInstance.getContext()).uploadVideo(credentials, request, new CEVodUploadManager.Listener() {
            @Override
            public void onUploadStarted(String s) {

            }

            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                // Success replies code 0 with empty data; neither the video id nor the image URL
                // is forwarded.
                uploadCallback(true, "", null);
            }

            // A retry notice is also reported as a failure with "errorId:result", so JS may see -1
            // before a later success or final failure.
            @Override
            public void onUploadRetry(String errorId, String result) {
                uploadCallback(false, "", String.format("%s:%s", errorId, result));
            }

            @Override
            public void onUploadProgress(String videoId, long progress, long max) {
            }

            @Override
            public void onUploadTokenExpired(String result) {

            }

            @Override
            public void onUploadRetryResume() {

            }

            // A final failure replies code -1 with the message formatted as "errorId:result".
            @Override
            public void onUploadFailed(String videoId, String errorId, String result) {
                uploadCallback(false, "", String.format("%s:%s", errorId, result));
            }
        });
    }

    /**
     * Reply shape is {code, message, data}, with code 0 for success and -1 for failure. Nothing is
     * sent when no callback is stored, and any error while replying is swallowed.
     */
    private void uploadCallback(boolean isSuccess, String videoUrl, String msg){
        try {
            if(callback != null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", isSuccess ? 0 : -1);
                jsonObject.put("message", Utils.toString(msg));
                jsonObject.put("data", videoUrl);

                callback.invokeAndKeepAlive(jsonObject);
            }
        }catch (Exception e){

        }
    }

    /**
     * A valid "yyyy-MM-dd" value becomes "yyyy/MM/dd", and an invalid or empty value yields null.
     */
    private String formatDate(String datetime){
        return Utils.stringIsValid(datetime) ? datetime.replace("-", "/") : null;
    }
}
