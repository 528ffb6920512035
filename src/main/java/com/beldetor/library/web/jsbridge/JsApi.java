/*
 * Exposes native features to pages in a DWebView. Each @JavascriptInterface method parses the
 * page's JSON argument, starts an action (camera, album, image save, share, payment, video upload,
 * VIN scan, vibration or navigation) and replies through a CompletionHandler. Many actions finish
 * later, so they store their handler in the shared mCompletionHandler field. The result then
 * arrives through onActivityResult, onRequestPermissionsResult, the Alipay message handler, the
 * WeChat broadcast receiver or an upload listener, and completes whichever handler was stored
 * last. The host must forward its activity results, permission results and onDestroy here, and set
 * a Callback for the features it handles itself. Replies built by the returnHandler overloads
 * share one JSON envelope and are always completed on the main thread.
 */
package com.beldetor.library.web.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.beldetor.library.capture.edit.player.CEVideoPlayerActivity;
import com.beldetor.library.capture.edit.record.CEVideoRecordActivity;
import com.beldetor.library.capture.edit.upload.CEVideoUploadManager;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadCredentials;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadManager;
import com.beldetor.library.capture.edit.vodupload.CEVodUploadRequest;
import com.beldetor.library.web.ImageInfo;
import com.beldetor.library.web.alipay.AliPayHelper;
import com.beldetor.library.web.alipay.entity.AliPayResult;
import com.beldetor.library.web.constant.ActivityCallbackCode;
import com.beldetor.library.web.constant.BusData;
import com.beldetor.library.web.jsbridge.core.CompletionHandler;
import com.beldetor.library.web.jsbridge.core.DWebView;
import com.beldetor.library.web.listen.OnReqPermissionsListener;
import com.beldetor.library.web.utils.PhotoUtil;
import com.beldetor.library.web.utils.Utils;
import com.beldetor.library.web.weixinpay.WeiXinPayHelper;
import com.beldetor.library.web.weixinpay.dto.WeiXinPayReq;
import com.google.mlkit.vision.VINScanActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native与H5交互时常用的JSApi类，包含拍照、开启录像等。
 */
public class JsApi {
    /**
     * The hosting activity. It is used to start and finish screens, read the package name, check
     * permissions, and serve as the context for Glide and the WeChat API.
     */
    private Activity activity;
    /**
     * Used only by goUrl and goBackOrForward, which drive the page directly instead of going
     * through the host.
     */
    private DWebView webView;
    /**
     * Optional host hooks. Several bridge methods do nothing beyond storing their handler when
     * this is null, so the page then never gets a reply.
     */
    private Callback callback;
    /**
     * Asked to request a permission on the host's behalf; scanVin uses it for the camera, and
     * photoUtil is given the same listener.
     */
    private OnReqPermissionsListener onReqPermissions;
    /**
     * One helper shared by all camera, album and photo-browser calls; setPhotoUtil rewrites its
     * options and report listener before each camera or album call.
     */
    private PhotoUtil photoUtil;

    /**
     * Must be set before the page calls any method that forwards to the host; calls made while it
     * is null are dropped.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Configures the photo helper once: crop and edit steps are skipped, and permission requests
     * are routed to the host's listener.
     */
    public JsApi(Activity activity, DWebView webView, OnReqPermissionsListener onReqPermissions) {
        this.activity = activity;
        this.webView = webView;
        this.onReqPermissions = onReqPermissions;
        photoUtil = new PhotoUtil(activity, true);
        photoUtil.setSkipCropPicture(true);
        photoUtil.setSkipEditPicture(true);
        photoUtil.setOnReqPermissions(onReqPermissions);
    }

    /**
     * Main-looper handler that receives the result AliPayHelper.alipayReq posts after toAliPay.
     * Because it runs on the main thread, the reply is completed directly; message codes other
     * than SDK_ALIPAY_FLAG are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AliPayHelper.SDK_ALIPAY_FLAG:
                    //支付宝支付结果
                    AliPayResult aliPayResult = (AliPayResult) msg.obj;
                    // A null result object counts as unpaid, so the page gets code -1 with the
                    // failure message.
                    boolean hasPay = aliPayResult != null && aliPayResult.isHasPaid() ? true : false;
                    // Replies to mCompletionHandler as set by toAliPay. If another bridge call
                    // replaced it before the result arrived, that call receives this reply
                    // instead.
                    returnHandler(hasPay, hasPay ? "支付成功" : "支付失败", "", mCompletionHandler);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Drops pending payment messages so no reply is attempted after the host is gone; call it from
     * the host's own onDestroy.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Must be called from the host's onActivityResult. VIN-scan and recording results are answered
     * here through mCompletionHandler; every other request code goes to photoUtil, which reports
     * through the listener installed by setPhotoUtil.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ActivityCallbackCode.INTENT_REQUEST_TO_SCAN_VIN) {
            //扫描VIN
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("vin")) {
                String vin = data.getStringExtra("vin");
                String source = "";

                String imagePath = data.getStringExtra("imgPath");
                if (Utils.stringIsValid(vin)) {
                    Bitmap bitmap = null;
                    ByteArrayOutputStream baos = null;
                    try {
                        // The scanned frame is re-encoded as JPEG at quality 80 and Base64 without
                        // line breaks, so it fits in a single JSON string value. Any decode or
                        // compress failure leaves source empty, and the reply is still sent.
                        bitmap = BitmapFactory.decodeFile(imagePath);
                        baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
                        source = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                    } catch (Exception | Error e) {
                    } finally {
                        // The stream and the bitmap are released in separate try blocks, so a
                        // failure closing one does not skip the other; recycle frees the decoded
                        // pixels immediately.
                        if (baos != null) {
                            try {
                                baos.close();
                            } catch (Exception e) {
                            }
                        }
                        if (bitmap != null) {
                            try {
                                bitmap.recycle();
                            } catch (Exception e) {
                            }
                        }
                    }
                    source = "data:image/png;base64," + source;
                    // The payload goes out as raw JSON (the true flag), so data arrives as an
                    // object, e.g. {"code": 0, "message": "成功",  "data":
                    // {"vin":"...","source":"data:image/png;base64,..."}}.
                    source = String.format("{\"vin\":\"%s\",\"source\":\"%s\"}", vin, source);
                    returnHandler(true, "成功", true, source, null, mCompletionHandler);
                }
            }
        } else if (requestCode == ActivityCallbackCode.INTENT_REQUEST_TO_RECORD) {
            // Unlike the VIN branch, this branch always replies: a cancelled recording or a
            // missing extra still gives code 0 with {"filePath":""}.
            String result = "";
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("result_type")) {
                final int resultType = data.getIntExtra("result_type", 0);
                // result_type decides which extra holds the path: a recorded video or a cropped
                // photo. An unknown type also leaves the path empty.
                if (resultType == CEVideoRecordActivity.RESULT_TYPE_RECORD) {
                    //拍摄视频返回地址
                    if (data.hasExtra("output_video_path"))
                        result = data.getStringExtra("output_video_path");
                } else if (resultType == CEVideoRecordActivity.RESULT_TYPE_CROP) {
                    //拍摄图片返回地址
                    if (data.hasExtra("crop_path"))
                        result = data.getStringExtra("crop_path");
                }
            }
            // Covers getStringExtra returning null even after hasExtra reported the key.
            result = String.format("{\"filePath\":\"%s\"}", result != null ? result : "");
            returnHandler(true, "成功", true, result, null, mCompletionHandler);
        } else {
            // Remaining codes belong to the camera and album flows started by photoUtil.
            photoUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The host's permission results must be forwarded here. For the VIN scan, the check is
     * repeated with requesting disabled: if the camera is still denied, no new prompt appears, no
     * scanner starts and no reply is sent.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ActivityCallbackCode.PERMISSION_REQUEST_SCAN_VIN) {
            scanVin(false);
        } else {
            photoUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The single pending reply target shared by the deferred flows. Bridge calls whose result
     * arrives later set it; activity results, payment and share callbacks, the upload listener and
     * the public returnHandler overloads read it. Because only one is held, the most recent setter
     * wins.
     */
    private CompletionHandler<String> mCompletionHandler;

    /**
     * 相册、相机设置
     *
     * @param strJSON
     */
    private void setPhotoUtil(Object strJSON, final CompletionHandler<String> handler) {
        Map<String, Object> parameters = new ArrayMap<String, Object>();
        boolean isImageEditorFlag = false, isNeedCompress = true;
        String uploadUrl = null;
        String fileParamName = null;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("isImageEditor") && jsonObject.getInt("isImageEditor") == 1) {
                isImageEditorFlag = true;
            }
            try {
                if (jsonObject.has("isCompress")) {
                    isNeedCompress = jsonObject.getInt("isCompress") == 1;
                }
            } catch (Exception e) {
            }
            if (jsonObject.has("uploadUrl"))
                uploadUrl = jsonObject.getString("uploadUrl");
            if (jsonObject.has("paramsFileKey")) {
                fileParamName = jsonObject.getString("paramsFileKey");
            }
            if (jsonObject.has("paramsMap")) {
                JSONObject params = jsonObject.getJSONObject("paramsMap");
                if (params != null) {
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every paramsMap value is read as a string, e.g. {"a":1} stores "1". The
                        // map is handed to setUploadUrl together with the file key name.
                        parameters.put(key, params.getString(key));
                    }
                }
            }
        } catch (Exception e) {

        }

        photoUtil.setImageEditor(isImageEditorFlag);
        photoUtil.setNeedCompress(isNeedCompress);
        // setUploadUrl is called only when Utils.stringIsValid accepts the URL. Otherwise the
        // helper keeps whatever upload settings an earlier call left.
        if (Utils.stringIsValid(uploadUrl)) {
            photoUtil.setUploadUrl(uploadUrl, fileParamName, parameters);
        }
        // The listener is replaced on every call and captures this call's handler, not
        // mCompletionHandler. Success means count > 0, and the counts are spliced in before data,
        // e.g. count 2 gives {"code": 0, "message": "成功",
        // "fileCount":2,"overPxMaxCount":0,"uploadFailCount":0, "data": "<imagePaths>"}.
        photoUtil.setOnReportListener((imagePaths, extra, count, overPxMaxCount, uploadFailCount) -> {
            boolean flag = count > 0 ? true : false;
            returnHandler(flag, flag ? "成功" : "失败", imagePaths, String.format("\"fileCount\":%s,\"overPxMaxCount\":%s,\"uploadFailCount\":%s,", count, overPxMaxCount, uploadFailCount), handler);
        });
    }

    /**
     * 调用APP
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void invoke(Object strJSON, final CompletionHandler<String> handler) {
        // Generic entry point. The host gets the raw JSON text (or null) and answers later through
        // the public returnHandler methods, which use the handler stored here.
        mCompletionHandler = handler;
        if (callback != null)
            callback.invoke(strJSON != null ? strJSON.toString() : null);
    }

    /**
     * 开启录屏
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void toVideoRecord(Object data, CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        // Recording is started by the host; its outcome returns through onActivityResult with
        // INTENT_REQUEST_TO_RECORD, which replies to the handler stored above.
        if (callback != null) callback.toVideoRecord(Utils.toString(data));
    }

    /**
     * 开启上传
     *
     * @param data
     * @param handler 上传参数{"filePath":"", "auth":"", "address":""}
     *                返回值：{"code": 0, "message": "", "data": ""}
     */
    @JavascriptInterface
    public void toVideoUpload(Object data, final CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        // uploadVod's listener reports success or failure through mCompletionHandler, which this
        // call has just set.
        uploadVod(data);
    }

    /**
     * 播放本地视频
     *
     * @param data
     * @param handler 地址{"filePath":""}
     */
    @JavascriptInterface
    public void toVideoPlayer(Object data, final CompletionHandler<String> handler) {
        // A missing filePath or malformed JSON throws inside the try, and the player is simply not
        // opened; this method never completes the handler.
        mCompletionHandler = handler;
        String filePath = "";
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            // {"filePath":""}
            filePath = Utils.toString(jsonObject.getString("filePath"));
            activity.startActivity(CEVideoPlayerActivity.Companion.createIntent(activity, filePath));
        } catch (Exception e) {
        }
    }

    /**
     * 调用相机
     *
     * @param data
     */
    @JavascriptInterface
    public void toCamera(Object data, final CompletionHandler<String> handler) {
        // setPhotoUtil must run first, so the report listener and options are in place before the
        // camera flow can finish.
        setPhotoUtil(data, handler);
        photoUtil.toCamera();
    }

    /**
     * 调用相册
     * data: {"maxImgCount": int, "needPreview": int, "isCompress": int, "isImageEditor": int, "uploadUrl": "string", "paramsFileKey": "string", "paramsMap": {"string": "string"}}
     */
    @JavascriptInterface
    public void toAlbum(Object data, final CompletionHandler<String> handler) {
        // The argument is parsed twice: setPhotoUtil reads the shared options, and this method
        // reads the count and preview keys.
        setPhotoUtil(data, handler);
        int maxImgCount = 0;
        boolean none = true;
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            if (jsonObject.has("maxImgCount")) {
                maxImgCount = jsonObject.getInt("maxImgCount");
            }
            if (jsonObject.has("needPreview")) {
                none = jsonObject.getInt("needPreview") == 1;
            }
        } catch (Exception e) {
        }
        // A missing key, 0, 1 or a negative count opens the single-picture picker; maxImgCount 9
        // passes 9 to toMultiChoosePicture.
        if (maxImgCount <= 1) {
            photoUtil.toChoosePicture();
        } else {
            // The second argument is 1 only when needPreview is present and not 1; an absent key
            // or 1 gives 0.
            photoUtil.toMultiChoosePicture(maxImgCount, !none ? 1 : 0);
        }
    }

    /**
     * 浏览大图
     */
    @JavascriptInterface
    public void toBrowserPhotos(Object strJSON, final CompletionHandler<String> handler) {
        // Builds the gallery list from images and opens the browser; no reply is ever sent to the
        // page.
        List<ImageInfo> images = new ArrayList<>();
        String initImageUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            int initIndex = 0;
            if (jsonObject.has("index"))
                initIndex = jsonObject.getInt("index");

            if (jsonObject.has("images")) {
                JSONArray imageArray = jsonObject.getJSONArray("images");
                int count = imageArray.length();
                String currImageUrl;
                for (int i = 0; i < count; i++) {
                    currImageUrl = null;
                    try {
                        // An unreadable entry stays in the list with a null URL, so list positions
                        // still line up with index.
                        currImageUrl = imageArray.get(i).toString();
                    } catch (Exception e) {
                    }
                    // initImageUrl is the entry at index, e.g. index 2 with three images picks the
                    // third. An out-of-range index leaves it null.
                    if (initIndex == i)
                        initImageUrl = currImageUrl;
                    ImageInfo image = new ImageInfo();
                    image.setUrl(currImageUrl);
                    images.add(image);
                }
            }
        } catch (Exception e) {

        }
        photoUtil.browserPhotos(images, initImageUrl);
    }

    /**
     * 保存图片
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void toDownloadPicture(final Object strJSON, final CompletionHandler<String> handler) {

        // Runs on a new thread because Glide's submit().get() blocks until the image has loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imageUrl = null;
                List<ImageInfo> images = new ArrayList<ImageInfo>();

                try {
                    JSONObject jsonObject = new JSONObject(strJSON.toString());
                    if (jsonObject.has("imageUrl"))
                        imageUrl = jsonObject.getString("imageUrl");
                    if (jsonObject.has("images")) {
                        JSONArray imageArray = jsonObject.getJSONArray("images");
                        int count = imageArray.length();
                        String currImageUrl;
                        for (int i = 0; i < count; i++) {
                            currImageUrl = null;
                            try {
                                currImageUrl = imageArray.get(i).toString();
                            } catch (Exception e) {
                            }
                            ImageInfo image = new ImageInfo();
                            image.setUrl(currImageUrl);
                            images.add(image);
                        }
                    }

                    // Only imageUrl decides what is saved; an empty or missing value fails
                    // immediately.
                    if (Utils.stringIsNullOrEmpty(imageUrl)) {
                        returnHandler(false, "图片地址错误!", "", handler);
                        return;
                    }

                    RequestManager requestManager = Glide.with(activity);
                    Bitmap bitmap = requestManager
                            .asBitmap()
                            .load(imageUrl)
                            .submit()
                            .get();
                    // The image goes into a folder under the shared Pictures directory, created on
                    // first use. The file is named with the current milliseconds plus .jpg.
                    File destFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    File destFile = new File(destFileDir, "beldetor");
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }

                    String filename = System.currentTimeMillis() + ".jpg";
                    destFile = new File(destFile, filename);
                    // On a successful write, the reply waits until the media scanner has indexed
                    // the file, and its data is the scanned path. Any exception from parsing,
                    // loading or writing gives the address-error reply.
                    if (!createPictureFile(bitmap, destFile)) {
                        returnHandler(false, "图片保存失败", "", handler);
                        return;
                    }

                    //通知图库更新
                    MediaScannerConnection.scanFile(activity, new String[]{destFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The scan callback may arrive on a non-main thread; returnHandler
                            // posts to the main thread when needed.
                            returnHandler(true, "图片保存成功", path, handler);
                        }
                    });
                } catch (Exception e) {
                    returnHandler(false, "图片地址错误!", "", handler);
                }
            }
        }).start();

    }

    /**
     * 微信分享
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void toShareWeChat(Object strJSON, final CompletionHandler<String> handler) {
        // Stores the handler so both ShareThread's failure reply and the later share broadcast
        // reach this call. The share is built off the main thread because it may download images.
        mCompletionHandler = handler;
        if (callback != null) callback.toWeChatShareBefore();
        // strJSON.toString() runs before the thread starts, so a null argument throws here rather
        // than in the worker.
        new Thread(new ShareThread(strJSON.toString())).start();
    }

    /**
     * 微信支付
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void toWeChatPay(Object strJSON, final CompletionHandler<String> handler) {
        // The final outcome arrives later through wxReceiver; this method replies itself only when
        // the request cannot be sent.
        mCompletionHandler = handler;
        if (callback != null) callback.toWeChatPayBefore();

        String appId = null;
        String nonceStr = null;
        String packageValue = null;
        String partnerId = null;
        String prepayId = null;
        String sign = null;
        String timestamp = null;

        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());

            // A configured BusData.wxAppId takes precedence; the page's appId is used only when
            // that value is empty.
            appId = BusData.wxAppId;
            if (Utils.stringIsNullOrEmpty(appId) && jsonObject.has("appId"))
                appId = jsonObject.getString("appId");

            if (jsonObject.has("nonceStr"))
                nonceStr = jsonObject.getString("nonceStr");

            // packageParams becomes the request's package value, and mchId becomes its partner id.
            if (jsonObject.has("packageParams"))
                packageValue = jsonObject.getString("packageParams");

            if (jsonObject.has("mchId"))
                partnerId = jsonObject.getString("mchId");

            if (jsonObject.has("prepayId"))
                prepayId = jsonObject.getString("prepayId");

            if (jsonObject.has("sign"))
                sign = jsonObject.getString("sign");

            if (jsonObject.has("timestamp"))
                timestamp = jsonObject.getString("timestamp");
        } catch (Exception e) {

        }
        WeiXinPayReq weiXinPayReq = new WeiXinPayReq();
        weiXinPayReq.setAppId(appId);
        weiXinPayReq.setNonceStr(nonceStr);
        weiXinPayReq.setPackageValue(packageValue);
        weiXinPayReq.setPartnerId(partnerId);
        weiXinPayReq.setPrepayId(prepayId);
        weiXinPayReq.setSign(sign);
        weiXinPayReq.setTimeStamp(timestamp);

        WeiXinPayHelper weiXinPayHelper = new WeiXinPayHelper(activity, appId);
        // false gives an immediate failure reply. true means the request was handed to WeChat, and
        // the result comes later by broadcast.
        if (!weiXinPayHelper.payReq(weiXinPayReq)) {
            returnHandler(false, "微信支付失败，请检查您的微信是否正常。", "", handler);
        }
    }

    /**
     * 接收微信支付结果与分享结果的广播
     */
    BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the pay and share result actions; any other action, or a missing result
            // extra, is ignored and no reply is sent.
            if (intent != null) {
                if ("code_wx_pay_callback".equals(intent.getAction()) && intent.hasExtra("key_wx_pay_result")) {
                    boolean hasPaid = intent.getBooleanExtra("key_wx_pay_result", false);
                    // Answers whichever handler toWeChatPay or toShareWeChat stored most recently.
                    returnHandler(hasPaid, hasPaid ? "支付成功" : "支付失败", "", mCompletionHandler);
                } else if ("code_wx_share_callback".equals(intent.getAction()) && intent.hasExtra("key_wx_share_result")) {
                    boolean hasShared = intent.getBooleanExtra("key_wx_share_result", false);
                    // A failed or cancelled share gives code -1 with an empty message.
                    returnHandler(hasShared, hasShared ? "已分享" : "", "", mCompletionHandler);
                }
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void toAliPay(Object strJSON, final CompletionHandler<String> handler) {
        mCompletionHandler = handler;

        String orderString = null;

        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            // A missing orderStr leaves orderString null, and it is still passed to the helper.
            if (jsonObject.has("orderStr"))
                orderString = jsonObject.getString("orderStr");
        } catch (Exception e) {

        }

        AliPayHelper aliPayHelper = new AliPayHelper(activity);
        // The outcome arrives on mHandler as an SDK_ALIPAY_FLAG message, which then replies to
        // mCompletionHandler.
        aliPayHelper.alipayReq(orderString, mHandler);
    }

    /**
     * 进入 web 页面首页
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void onEnterHomepage(Object strJSON, final CompletionHandler<String> handler) {
        // JavascriptInterface methods are called off the main thread, so this host hook is posted
        // to the main looper. This method and the similar ones below never complete their handler.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onEnterHomepage();
                }
            });
        }
    }

    /**
     * 离开 web 页面首页
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void onLeaveHomepage(Object strJSON, final CompletionHandler<String> handler) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLeaveHomepage();
                }
            });
        }
    }

    /**
     * 关闭页面
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void onClose(Object strJSON, final CompletionHandler<String> handler) {
        // Finishes the activity on the main thread, but only when a callback has been set.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 认证授权
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void onAuthentication(Object strJSON, final CompletionHandler<String> handler) {
        if (callback != null) {
            // The handler is stored only when a callback exists, so the host's later returnHandler
            // reply reaches this call.
            mCompletionHandler = handler;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAuthentication(Utils.toString(strJSON));
                }
            });
        }
    }

    /**
     * 实名认证
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void onRealNameAuth(Object strJSON, final CompletionHandler<String> handler) {
        if (callback != null) {
            // As with onAuthentication: the handler is kept for the host's later reply, and the
            // hook runs on the main thread.
            mCompletionHandler = handler;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRealNameAuth(Utils.toString(strJSON));
                }
            });
        }
    }

    /**
     * 登录会话过期
     *
     * @param strJSON
     */
    @JavascriptInterface
    public void onSessionExpiration(Object strJSON, final CompletionHandler<String> handler) {
        // No handler is stored; the host is only notified on the main thread.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSessionExpiration();
                }
            });
        }
    }

    /**
     * 保证金管理页面
     *
     * @param strJSON
     * @param handler
     */
    @JavascriptInterface
    public void toDepositManagement(Object strJSON, final CompletionHandler<String> handler) {
        // No handler is stored; the host is only notified on the main thread.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.toDepositManagement();
                }
            });
        }
    }

    /**
     * 调 H5地址
     *
     * @param strJSON {"url":"","close":0}
     */
    @JavascriptInterface
    @Deprecated
    public void goUrl(final Object strJSON, final CompletionHandler<String> handler) {
        // Navigates the WebView directly without the host. Parse failures leave url null and close
        // 0.
        String url = null;
        int close = 0;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("close")) {
                close = jsonObject.getInt("close");
            }
        } catch (Exception e) {
        }
        // close 1 uses location.replace, so the current page cannot be returned to.
        // JSONObject.quote turns the URL into a quoted, escaped JS string, and a null url becomes
        // the text null.
        if (close == 1) {
            //禁止返回，关闭当前页，跳转
            webView.evaluateJavascript("location.replace(" + JSONObject.quote(String.valueOf(url)) + ");");
        } else {
            webView.loadUrl(url);
        }
    }


    /**
     * 打开网页
     *
     * @param strJSON {"url":"","close":0,"nativeTitle":0}
     */
    @JavascriptInterface
    public void openUrl(final Object strJSON, final CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        String url = null;
        int close = 0;
        boolean showNativeTile = false;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("close"))
                close = jsonObject.getInt("close");
            try {
                // nativeTitle may be a boolean or a number: true or "true" gives true. If
                // getBoolean throws, the value is read as an int, and only 1 gives true, e.g. 1
                // true, 0 false.
                if (jsonObject.has("nativeTitle")) {
                    try {
                        showNativeTile = jsonObject.getBoolean("nativeTitle");
                    } catch (Exception e) {
                        if (jsonObject.getInt("nativeTitle") == 1)
                            showNativeTile = true;
                    }
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        if (callback != null) {
            // The host gets the parsed url and flag plus the original JSON, so it can read any
            // extra keys itself.
            callback.openUrl(url, showNativeTile, strJSON != null ? strJSON.toString() : null);
        }
        // The current page closes only after the host has been asked to open the new one.
        if (close == 1) {
            activity.finish();
        }
    }

    /**
     * 打开外部网页（跳第三方浏览器）
     *
     * @param strJSON {"url":"","close":0}
     * @param handler
     */
    @JavascriptInterface
    public void openOutSideUrl(Object strJSON, final CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        String url = null;
        int close = 0;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("close"))
                close = jsonObject.getInt("close");
        } catch (Exception e) {
        }
        if (callback != null) {
            // The host opens the URL outside the app; it receives the raw JSON too, and close 1
            // finishes this page afterwards.
            callback.openOutSideUrl(url, strJSON != null ? strJSON.toString() : null);
        }
        if (close == 1) {
            activity.finish();
        }
    }

    /**
     * 获取阿里人脸识别认证的URL地址
     *
     * @param strJSON {}
     * @param handler
     */
    @JavascriptInterface
    public void getAppUrlOfAliFaceAuth(Object strJSON, final CompletionHandler<String> handler) {
        // Builds a deep link from the package name and URL-encodes it, e.g. package
        // com.example.app gives com.example.app%3A%2F%2FrealNameAuth. It replies at once to the
        // given handler.
        String url = String.format("%s://realNameAuth", activity.getPackageName());
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        // Replies with code 0 even when encoding failed and url is null.
        returnHandler(true, null, url, handler);
    }

    /**
     * 震动
     *
     * @param strJSON
     * @param handler
     */
    @JavascriptInterface
    public void vibrate(Object strJSON, final CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        boolean success = false;
        long milliseconds = 0;
        long[] pattern = null;
        // -1 is the Vibrator value for no repeat; a non-negative isRepeat is the pattern index to
        // loop from.
        int isRepeat = -1;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("milliseconds"))
                milliseconds = jsonObject.getLong("milliseconds");
            if (jsonObject.has("pattern")) {
                JSONArray longsArray = jsonObject.getJSONArray("pattern");
                pattern = new long[longsArray.length()];
                for (int i = 0; i < longsArray.length(); i++) {
                    pattern[i] = longsArray.getLong(i);
                }
            }
            if (jsonObject.has("isRepeat"))
                isRepeat = jsonObject.getInt("isRepeat");
        } catch (Exception e) {
        }

        try {
            final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // A non-empty pattern takes precedence over milliseconds; with neither, nothing
            // vibrates and success stays false. For example, {"milliseconds":300} vibrates once
            // for 300 ms.
            if (pattern != null && pattern.length > 0) {
                vibrator.vibrate(pattern, isRepeat);
                success = true;
            } else if (milliseconds > 0) {
                vibrator.vibrate(milliseconds);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replies through the handler stored at the start; code 0 only when a vibration was
        // started.
        returnHandler(success, null, null);
    }


    /**
     * 改变页面的前进后退
     *
     * @param strJSON
     */
    @JavascriptInterface
    @Deprecated
    public void goBackOrForward(Object strJSON, final CompletionHandler<String> handler) {
        // Passes steps to the WebView's goBackOrForward on the UI thread; a parse failure leaves
        // steps at 0.
        int steps = 0;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("steps"))
                steps = jsonObject.getInt("steps");

        } catch (Exception e) {
            e.printStackTrace();
        }
        final int finalSteps = steps;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.goBackOrForward(finalSteps);
            }
        });

    }

    @JavascriptInterface
    public void onScanVin(Object strJSON, final CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        // Requesting is allowed here, so a missing camera permission triggers the host prompt. The
        // reply comes from onActivityResult after a successful scan.
        scanVin(true);
    }

    /**
     * 去浏览2.0检测
     *
     * @param strJSON     {"carId": "12123", "mapId": "123", "templateCode": "all"}
     * @param completions
     */
    @JavascriptInterface
    public void toDetection20(Object strJSON, CompletionHandler<String> completions) {
        mCompletionHandler = completions;
        String carId = null;
        String mapId = null;
        String templateCode = null;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("carId")) {
                carId = jsonObject.getString("carId");
            }
            if (jsonObject.has("mapId")) {
                mapId = jsonObject.getString("mapId");
            }
            if (jsonObject.has("templateCode")) {
                templateCode = jsonObject.getString("templateCode");
            }
        } catch (Exception e) {

        }
        // Missing keys reach the host as null; the host replies later through returnHandler using
        // the handler stored above.
        if (callback != null) {
            callback.toDetection20(carId, mapId, templateCode);
        }
    }

    /**
     * 去SDK检测2.0
     *
     * @param strJSON
     * @param completions
     */
    @JavascriptInterface
    public void toSDKDetection20(Object strJSON, CompletionHandler<String> completions) {
        mCompletionHandler = completions;
        if (callback != null) {
            // The argument object is forwarded unparsed, exactly as the bridge delivered it.
            callback.toSDKDetection20(strJSON);
        }
    }

    /**
     * 去检测结果车辆详情
     *
     * @param strJSON {carId}
     * @param handler
     */
    @JavascriptInterface
    public void toDetectionVehicleDetail(Object strJSON, CompletionHandler<String> handler) {
        mCompletionHandler = handler;
        String carId = null;
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            if (jsonObject.has("carId")) {
                carId = jsonObject.getString("carId");
            }

        } catch (Exception e) {

        }
        if (callback != null) {
            // A missing carId or malformed JSON reaches the host as null.
            callback.toDetectionVehicleDetail(carId);
        }
    }

    /**
     * 同步调用的时候，直接通过 return 返回值即可（异步则通过 complect 回调）。
     * 执行完成之后，JS 中可以立刻获取到返回值。
     *
     * @param arg
     * @return
     */
    @JavascriptInterface
    public String testSyn(Object arg) {
        // Synchronous bridge example: the return value goes straight back to JS, e.g. "abc"
        // returns "abc［syn call］".
        return arg + "［syn call］";
    }

    /**
     * 这是异步调用的例子。
     * JS 传入的最后一个参数时 CompletionHandler handler，直接调用 handler 的 complete 即可返回执行结果。
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void testAsyn(Object arg, CompletionHandler<String> handler) {
        // Asynchronous example: the result is delivered by completing the handler, not by
        // returning a value.
        handler.complete(arg + " [ asyn call]");
    }

    /**
     * 这是同步调用，无参数
     *
     * @param arg
     * @return
     * @throws JSONException
     */
    @JavascriptInterface
    public String testNoArgSyn(Object arg) throws JSONException {
        return "testNoArgSyn called [ syn call]";
    }

    /**
     * 这是异步调用，无参数。
     * 只要 handler 存在，Bridge 就不会把 handler 释放，所以，即使这种没有参数的方法，也是可以执行成功的。
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void testNoArgAsyn(Object arg, CompletionHandler<String> handler) {
        // The handler is completed even though the page passed no argument.
        handler.complete("testNoArgAsyn   called [ asyn call]");
    }

    /**
     * 该方法没有被注入到 js 中，因此，在 js 中无法被调用到。
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public String testNever(Object jsonObject) throws JSONException {
        return ((JSONObject) jsonObject).getString("msg") + "[ never call]";
    }

    /**
     * 假如 js 回调的方法是一个耗时操作，可能执行的时间过长。
     * 那么，在 Android 中可以开启多线程来执行任务，并利用 CompletionHandler 的特性来实现回调。
     * 由于 handler 可以保持 js 的回调引用，因此执行完成之后，在 Android 中可以通过这个 handler 回调 js。
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void callProgress(Object arg, final CompletionHandler<Integer> handler) {
        // Progress example: the timer runs 11 s with 1 s ticks. Each tick sends the current i and
        // then decrements it, so values count down from 10, and onFinish completes with 0.
        CountDownTimer mTimer = new CountDownTimer(11000, 1000) {
            int i = 10;

            @Override
            public void onTick(long l) {
                handler.setProgressData(i--);
            }

            @Override
            public void onFinish() {
                // 完成之后，JS 中可以得到 finish 的返回值。
                handler.complete(0);
            }
        };
        mTimer.start();
    }

    private void upload(Object strJSON) {
        String filePath = "";
        String videoAppId = "";
        String videoSecret = "";
        String uploadUrl = "";

        String appVersion = "";

        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            //{"filePath":"", "videoAppId":"", "videoSecert":""}
            filePath = Utils.toString(jsonObject.getString("filePath")).replace("file://", "");
            videoAppId = Utils.toString(jsonObject.getString("videoAppId"));
            videoSecret = Utils.toString(jsonObject.getString("videoSecert"));

            uploadUrl = Utils.isUatApp(activity) ? "http://vod-api.uat.example/" : "https://video-api.example/";

            String appBundle = activity.getPackageName();
            try {
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(appBundle, 0);
                appVersion = packageInfo.versionName;
            } catch (Exception e) {
            }

            String env = Utils.isUatApp(activity) ? "uat" : "pro";

            String fileExtension = "mp4";
            File file = new File(filePath);
            String tempFileName = file.getName();
            if (tempFileName.contains(".")) {
                fileExtension = tempFileName.substring(tempFileName.lastIndexOf(".") + 1);
            }
            String targetFileName = String.format("a%s.%s", System.currentTimeMillis(), fileExtension);


            CEVideoUploadManager.GetTokenParams paramsInstance = new CEVideoUploadManager.GetTokenParams(null, "3", appBundle, null, null, null, null, null, null, null, null, appVersion, null);
            String paramsJson = paramsInstance.toJson();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String guid = (UUID.randomUUID() + "").toLowerCase();
            String signStr = videoAppId + timeStamp + guid + paramsJson + videoSecret;

            //生成MD5签名
            String md5Str = Utils.md5(signStr);

            Map<String, String> headers = new ArrayMap<String, String>();
            headers.put("appId", videoAppId);
            headers.put("timespan", timeStamp);
            headers.put("guid", guid);
            headers.put("sign", md5Str.toLowerCase());//MD5散列值

            CEVideoUploadManager.INSTANCE.initialize(activity, uploadUrl, paramsInstance, "api/File/GetUploadToken", "api/File/SaveVideoUpload", headers, null);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String targetFilePath = String.format("%s/upload/%04d/%02d/%02d/%s", env, year, month, day, targetFileName);

            CEVideoUploadManager.INSTANCE.buildAccessUrl(targetFilePath);
            CEVideoUploadManager.INSTANCE.uploadVideo(filePath, targetFilePath, new CEVideoUploadManager.VideoUrlListener() {
                @Override
                public void onSuccess(String videoUrl) {
                    Log.i("CEVideoUploadManager", String.format("uploadOnly onSuccess videoUrl=%s", videoUrl));
                    uploadCallback(true, String.format("{\"url\":\"%s\"}", videoUrl), "上传成功");
                }

                @Override
                public void onFailure(String objectKey, ClientException clientException, ServiceException serviceException) {
                    Log.i("CEVideoUploadManager", String.format("uploadOnly onFailure objectKey=%s", objectKey));
                    uploadCallback(false, "", "上传视频失败！");
                }

                @Override
                public void onProgress(long arg0, long arg1) {
                    Log.i("CEVideoUploadManager", String.format("uploadOnly onProgress currentSize=%s totalSize=%s", arg0, arg1));
                }


                private void uploadCallback(boolean result, String description, String message) {
                    try {
                        returnHandler(result, message, true, description, null, mCompletionHandler);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void uploadVod(Object strJSON) {
        try {
            JSONObject jsonObject = new JSONObject(strJSON.toString());
            String auth = Utils.toString(jsonObject.getString("auth"));
            String address = Utils.toString(jsonObject.getString("address"));
            String filePath = Utils.toString(jsonObject.getString("filePath")).replace("file://", "");

            CEVodUploadCredentials credentials = new CEVodUploadCredentials(auth, address, null);
            List<String> tags = new ArrayList<>();
            tags.add("video");
            // The current milliseconds are appended to the title and description, so each request
            // gets distinct text.
            CEVodUploadRequest vodUploadRequest = new CEVodUploadRequest(filePath, "标题" + System.currentTimeMillis(), "描述." + System.currentTimeMillis(), 19, tags);
            CEVodUploadManager vodUploadManager = new CEVodUploadManager(activity);
            vodUploadManager.uploadVideo(credentials, vodUploadRequest, new CEVodUploadManager.Listener() {
                @Override
                public void onUploadSucceed(String taskId, String fileId) {
                    // Success replies with code 0 and empty data; failures put
                    // errorCode:errorMessage into the message.
                    uploadCallback(true, null);
                }

                @Override
                public void onUploadFailed(String taskId, String errorCode, String errorMessage) {
                    uploadCallback(false, String.format("%s:%s", errorCode, errorMessage));
                }

                @Override
                public void onUploadTokenExpired(String taskId) {

                }

                @Override
                public void onUploadProgress(String taskId, long uploadedSize, long totalSize) {
                }

                @Override
                public void onUploadRetry(String taskId, String errorCode) {
                    // A retry notice is also sent as a failure, with taskId:errorCode as the
                    // message.
                    uploadCallback(false, String.format("%s:%s", taskId, errorCode));
                }

                @Override
                public void onUploadRetryResume() {

                }

                @Override
                public void onUploadStarted(String taskId) {

                }

                private void uploadCallback(boolean result, String description) {
                    try {
                        // Uses the public overload, which reads mCompletionHandler at reply time
                        // rather than capturing the handler toVideoUpload received.
                        returnHandler(result, description, "");
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100. Returns false on any failure, and the stream is
     * closed in every case.
     */
    private boolean createPictureFile(Bitmap bitmap, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a WeChat share message from the page JSON on a worker thread, because the Glide
     * downloads block, and hands it to the SDK on the main thread. Its helpers scale and
     * JPEG-compress images to the widths and size limits chosen below.
     */
    private class ShareThread implements Runnable {
        private String strJSON;

        public ShareThread(String strJSON) {
            this.strJSON = strJSON;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonobject = new JSONObject(strJSON);

                int scene = 0;
                String appId = null;
                int type = 0;
                String title = null;
                String description = null;
                String imageUrl = null;
                String videoUrl = null;
                String videoLowBandUrl = null;
                String webpageUrl = null;
                String coverPhotoUrl = null;
                String openId = null;
                //如果type=5
                String userName = null;
                String path = null;
                boolean withShareTicket = false;
                int miniprogramType = 0;

                // Same precedence as payment: the configured app id first, the page's appId only
                // when that is empty.
                appId = BusData.wxAppId;
                if (Utils.stringIsNullOrEmpty(appId) && jsonobject.has("appId"))
                    appId = jsonobject.getString("appId");

                // scene is copied into the request as is. type selects the message kind: 1 text, 2
                // image, 3 video, 4 web page, 5 mini program.
                if (jsonobject.has("scene")) scene = jsonobject.getInt("scene");
                if (jsonobject.has("type")) type = jsonobject.getInt("type");

                if (jsonobject.has("data")) {
                    JSONObject jsonData = jsonobject.getJSONObject("data");

                    if (jsonData.has("title")) title = jsonData.getString("title");
                    if (jsonData.has("description"))
                        description = jsonData.getString("description");
                    if (jsonData.has("imageUrl")) imageUrl = jsonData.getString("imageUrl");
                    if (jsonData.has("videoUrl")) videoUrl = jsonData.getString("videoUrl");
                    if (jsonData.has("videoLowBandUrl"))
                        videoLowBandUrl = jsonData.getString("videoLowBandUrl");
                    if (jsonData.has("webpageUrl")) webpageUrl = jsonData.getString("webpageUrl");
                    if (jsonData.has("coverPhotoUrl"))
                        coverPhotoUrl = jsonData.getString("coverPhotoUrl");

                    if (jsonData.has("openId")) openId = jsonData.getString("openId");

                    // Mini-program fields are read only for type 5; for other types they stay
                    // null, false or 0.
                    if (type == 5) {
                        if (jsonData.has("userName")) userName = jsonData.getString("userName");
                        if (jsonData.has("path")) path = jsonData.getString("path");
                        if (jsonData.has("withShareTicket"))
                            withShareTicket = jsonData.getBoolean("withShareTicket");
                        if (jsonData.has("miniprogramType"))
                            miniprogramType = jsonData.getInt("miniprogramType");
                    }
                }

                //没有data时不分享
                if (!jsonobject.has("data")) return;

                // Without data, the method has already returned without replying. An unknown type
                // still sends a request, with no media object and a transaction made only of the
                // timestamp.
                WXMediaMessage mediaMessage = new WXMediaMessage();
                String transaction = null;
                switch (type) {
                    case 1://文字
                        transaction = "text";
                        WXTextObject textObject = new WXTextObject();
                        // A text share uses the title as its text body.
                        textObject.text = title;

                        mediaMessage.title = title;
                        mediaMessage.description = description;
                        mediaMessage.mediaObject = textObject;
                        break;
                    case 2://图片
                        transaction = "img";
                        String url = imageUrl;

                        // The image is downloaded, scaled to 720 px wide keeping its ratio, then
                        // compressed to at most 950 KB. compressImage recycles the scaled bitmap,
                        // so the image is decoded again from those bytes before use.
                        RequestManager requestManager = Glide.with(activity);
                        Bitmap bitmap = requestManager
                                .asBitmap()
                                .load(url)
                                .submit()
                                .get();

                        int maxWidth = 720;
                        bitmap = createScaledBitmapByOutWidth(bitmap, maxWidth, false);
                        final byte[] output = compressImage(bitmap, 950, true);

                        bitmap = BitmapFactory.decodeByteArray(output, 0, output.length);
                        WXImageObject imageObject = new WXImageObject(bitmap);

                        mediaMessage.title = title;
                        mediaMessage.description = description;
                        mediaMessage.mediaObject = imageObject;
                        // Thumbnail from the re-decoded image, fitted into 120×120 with a 25 KB
                        // limit.
                        mediaMessage.thumbData = compressThumbImgSync(25, bitmap);
                        break;
                    case 3://视频
                        transaction = "video";
                        WXVideoObject wxVideoObject = new WXVideoObject();
                        wxVideoObject.videoUrl = videoUrl;
                        wxVideoObject.videoLowBandUrl = videoLowBandUrl;

                        mediaMessage.title = title;
                        mediaMessage.description = description;
                        mediaMessage.mediaObject = wxVideoObject;
                        // Video and web-page thumbnails are downloaded from coverPhotoUrl (25 KB
                        // and 15 KB limits). A failed download leaves thumbData null, and the
                        // share still goes out.
                        mediaMessage.thumbData = compressThumbImgSync(25, coverPhotoUrl);
                        break;
                    case 4://网页
                        transaction = "webpage";
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = webpageUrl;

                        mediaMessage.title = title;
                        mediaMessage.description = description;
                        mediaMessage.mediaObject = webpageObject;
                        mediaMessage.thumbData = compressThumbImgSync(15, coverPhotoUrl);
                        break;
                    case 5://小程序
                        transaction = "miniProgram";

                        RequestManager rManager = Glide.with(activity);
                        Bitmap bmp = rManager
                                .asBitmap()
                                .load(coverPhotoUrl)
                                .submit()
                                .get();

                        // The mini-program cover is scaled to 480 px wide and compressed to at
                        // most 110 KB, then used directly as the thumbnail.
                        int w = 480;
                        bmp = createScaledBitmapByOutWidth(bmp, w, false);
                        byte[] thumbData = compressImage(bmp, 110, true);

                        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
                        wxMiniProgramObject.webpageUrl = webpageUrl; // 兼容低版本的网页链接
                        // Only 1 and 2 pass through; any other value becomes 0, e.g. 3 gives 0.
                        wxMiniProgramObject.miniprogramType = (miniprogramType == 1 || miniprogramType == 2) ? miniprogramType : 0;// 正式版:0，测试版:1，体验版:2
                        wxMiniProgramObject.userName = userName;     // 小程序原始id
                        wxMiniProgramObject.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                        wxMiniProgramObject.withShareTicket = withShareTicket;

                        mediaMessage.title = title;
                        mediaMessage.description = description;
                        mediaMessage.mediaObject = wxMiniProgramObject;
                        mediaMessage.thumbData = thumbData;

                        break;
                    default:
                        break;
                }

                final String scope = transaction;
                sendReq(appId, scope, scene, openId, mediaMessage);
            } catch (Exception e) {
                // Any parse, download or decode failure answers mCompletionHandler with a failure;
                // success is reported later by the share broadcast.
                returnHandler(false, "图片分享失败", "", mCompletionHandler);
            }
        }

        private byte[] fileToByteArray(File file) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(file);
                baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int length;
                while ((length = fis.read(buff)) > 0) {
                    baos.write(buff, 0, length);
                }
                buff = baos.toByteArray();
                return buff;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Blocking download followed by thumbnail creation. Any failure returns null instead of
         * throwing, so the caller can share without a thumbnail.
         */
        private byte[] compressThumbImgSync(int quality, String coverPhotoUrl) {
            try {
                RequestManager requestManager = Glide.with(activity);
                Bitmap bitmap = requestManager
                        .asBitmap()
                        .load(coverPhotoUrl)
                        .submit()
                        .get();
                return compressThumbImgSync(quality, bitmap);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Fits the image into 120×120 keeping its ratio; the quality argument is passed to
         * compressImage as its KB limit. For example, 600×400 gives 120×80, and 300×900 first
         * gives 120×360, then 40×120. Images 120 px wide or less return null.
         */
        private byte[] compressThumbImgSync(int quality, Bitmap bitmap) {
            final int THUMB_SIZE = 120;
            final int THUMB_HEIGHT_SIZE = 120;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width > THUMB_SIZE) {//宽度大于120
                double widthScale = (double) width / THUMB_SIZE;
                int scaleWidth = THUMB_SIZE;
                int scaleHeight = (int) (height / widthScale);

                if (scaleHeight > THUMB_HEIGHT_SIZE) {//高度大于120
                    scaleWidth = (int) (scaleWidth / ((double) scaleHeight / THUMB_HEIGHT_SIZE));
                    scaleHeight = THUMB_HEIGHT_SIZE;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);

                return compressImage(bitmap, quality, true);
            }

            return null;
        }

        /**
         * 按比例等比压缩缩放图片，按宽度拉伸缩放
         *
         * @param maxWidth
         * @return
         */
        public Bitmap createScaledBitmapByOutWidth(Bitmap bitmap, int maxWidth, boolean recycle) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            int scaleHeight = (height * maxWidth) / width;
            return createScaledBitmap(bitmap, maxWidth, scaleHeight, recycle);
        }

        /**
         * 按比例等比压缩缩放图片，按高度拉伸缩放
         *
         * @param maxHeight
         * @return
         */
        public Bitmap createScaledBitmapByOutHeight(Bitmap bitmap, int maxHeight, boolean recycle) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            int scaleWidth = (width * maxHeight) / height;
            return createScaledBitmap(bitmap, scaleWidth, maxHeight, recycle);
        }

        /**
         * With recycle true the source bitmap is freed, so callers must not use it afterwards.
         */
        public Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycle) {
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            if (recycle) bitmap.recycle();
            return scaleBitmap;
        }

        /**
         * 按质量压缩图片直到不大于kb，压缩完成后回收原图
         *
         * @param bitmap
         * @param kb
         * @param recycle
         * @return
         */
        public byte[] compressImage(Bitmap bitmap, int kb, boolean recycle) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            while (baos.toByteArray().length / 1024 > kb) { //循环判断如果压缩后图片是否大于kb,大于继续压缩
                if (options <= 0) return baos.toByteArray();

                baos.reset();//重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                Log.e("AN", "bitmap size:" + (baos.toByteArray().length / 1024) + "k");
                options -= 10;//每次都减少10
            }

            if (recycle) bitmap.recycle();
            return baos.toByteArray();
        }

        /**
         * The SDK call is posted to the main thread. The transaction id is the scope followed by
         * the current milliseconds, e.g. "img" plus the time.
         */
        private void sendReq(String appId, String scope, int scene, String openId, WXMediaMessage mediaMessage) {
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionOfShare(scope);
            req.message = mediaMessage;
            req.scene = scene;
            req.userOpenId = openId;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
                    api.sendReq(req);
                }
            };
            new Handler(Looper.getMainLooper()).post(task);
        }

        private String buildTransactionOfShare(String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }
    }

    /**
     * Starts the scanner only when the camera permission is granted. Otherwise, if requesting is
     * allowed, it asks the host to request it with PERMISSION_REQUEST_SCAN_VIN, so the answer
     * returns through onRequestPermissionsResult.
     */
    private void scanVin(boolean requestPermission) {
        List<String> needRequestPermissions = new ArrayList<>();
        List<String> permissions = null;

        boolean result = true;

        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Utils.listIsValid(permissions)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(permission);
                }
            }
        }

        if (needRequestPermissions.size() > 0) {
            result = false;

            if (requestPermission && onReqPermissions != null) {
                onReqPermissions.onReqPermissions(ActivityCallbackCode.PERMISSION_REQUEST_SCAN_VIN, "为保障扫描VIN功能正常使用，请开启相机权限。");
            }
        }


        if (result) {
            Intent intent = new Intent(activity, VINScanActivity.class);
            activity.startActivityForResult(intent, ActivityCallbackCode.INTENT_REQUEST_TO_SCAN_VIN);
        }
    }

    /**
     * Public reply for host code, e.g. after Callback.invoke or onAuthentication: wraps the result
     * in the standard envelope and sends it to the last stored handler.
     */
    public void returnHandler(boolean result, String message, String data) {
        returnHandler(result, message, data, mCompletionHandler);
    }

    private void returnHandler(boolean result, String message, String data, CompletionHandler<String> handler) {
        returnHandler(result, message, data, null, handler);
    }

    private void returnHandler(boolean result, String message, String data, String params, CompletionHandler<String> handler) {
        returnHandler(result, message, false, data, params, handler);
    }

    /**
     * Central reply builder; a null handler drops the reply. message is quoted, and data is quoted
     * unless dataIsRawStrig is set, in which case it must already be JSON. params, if given, must
     * end with a comma. For example, (false, "x", false, "y", null, h) gives {"code": -1,
     * "message": "x",  "data": "y"}.
     */
    private void returnHandler(boolean result, String message, boolean dataIsRawStrig, String data, String params, CompletionHandler<String> handler) {
        if (handler == null) return;

        String resultJson = String.format("{\"code\": %s, \"message\": %s, %s \"data\": %s}", (result ? 0 : -1), JSONObject.quote(Utils.toString(message)), params == null ? "" : params, dataIsRawStrig ? data : JSONObject.quote(String.valueOf(data)));
        // Completion always happens on the main thread: directly when already there, otherwise
        // posted to it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handler.complete(resultJson);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(resultJson));
        }
    }

    /**
     * Sends a prebuilt JSON string unchanged to the last stored handler, for host code that
     * formats its own reply.
     */
    public void returnHandler(String resultJson) {
        if (mCompletionHandler == null) return;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            mCompletionHandler.complete(resultJson);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> mCompletionHandler.complete(resultJson));
        }
    }

    /**
     * Host hooks for the features the bridge delegates. The homepage, authentication,
     * session-expiry and deposit hooks are posted to the main thread; the rest are called directly
     * on the thread that invoked the bridge method.
     */
    public interface Callback {
        /**
         * 调用APP
         *
         * @param strJson
         */
        void invoke(String strJson);

        //进入 web 页面首页
        void onEnterHomepage();

        //离开 web 页面首页
        void onLeaveHomepage();

        //认证授权
        void onAuthentication(String params);

        //实名认证
        void onRealNameAuth(String params);

        //登录会话过期
        void onSessionExpiration();

        //前往录屏
        void toVideoRecord(String params);

        //去浏览2.0检测
        void toDetection20(String carId, String mapId, String templateCode);

        //去SDK检测2.0
        void toSDKDetection20(Object strJSON);

        //去检测结果车辆详情
        void toDetectionVehicleDetail(String carId);

        //微信分享前的扩展接口
        void toWeChatShareBefore();

        //微信支付前的扩展接口
        void toWeChatPayBefore();

        //跳转至保证金页面
        void toDepositManagement();

        /**
         * 调 H5地址
         */
        void goUrl();

        /**
         * 打开网页
         *
         * @param params
         */
        void openUrl(String url, boolean showNativeTile, String params);

        /**
         * 打开外部网页（第三方浏览器）
         *
         * @param params
         */
        void openOutSideUrl(String url, String params);
    }
}
