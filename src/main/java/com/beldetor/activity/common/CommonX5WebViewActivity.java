/*
 * Hosts a web page in an embedded WebView and answers its native requests: page actions (back,
 * photo browser, face-check result), file-chooser uploads and web permission prompts.
 * setDefaultPararm creates the permission helper, the file-chooser result launcher and a
 * PhotoUtil, and the callbacks below rely on all three. Chosen files reach the page through
 * webChromeClient.multiUploadImage, either from the launcher's result via UploadHandler or from
 * PhotoUtil's report. File-chooser and web permission requests both build a deduplicated list of
 * Android permissions plus a joined label string and pass them to takeCustom. onDestroy
 * unregisters receivers, releases the permission helper and unregisters the launcher.
 */
package com.beldetor.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetor.R;
import com.beldetor.filter.util.PhotoBrowserActivity;
import com.beldetor.library.helper.h5.BaseX5WebActivity;
import com.beldetor.library.util.Utils;
import com.beldetor.library.util.permission.PermissionCallback;
import com.beldetor.library.web.utils.PhotoUtil;
import com.beldetor.utils.UploadHandler;
import com.beldetor.utils.permission.ReqPermissionUtil;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonX5WebViewActivity extends BaseX5WebActivity implements View.OnClickListener {


    /**
     * Receivers in this list are unregistered from localBroadcastManager in onDestroy.
     */
    private List<BroadcastReceiver> broadcastReceiverList = new ArrayList<>();

    public LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set when anything the base onCreate
        // calls runs.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void setDefaultPararm() {
        super.setDefaultPararm();
        reqPermissionUtil = new ReqPermissionUtil(this);
        reqPermissionUtil.setRegister(this);

        // AndroidX requires registerForActivityResult before the activity reaches STARTED, so this
        // setup has to run while the activity is being created.
        launcherFileChooser = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        int resultCode = result.getResultCode();
                        // With no uploadHandler the result is read as null, and null is still
                        // passed on so the page gets a reply.
                        Uri[] uris = uploadHandler != null ? uploadHandler.onResultOnJianRong(resultCode, data) : null;
                        webChromeClient.multiUploadImage(uris);
                        if (uploadHandler != null) {
                            // Cleared after the result is delivered, so the next chooser request
                            // starts without the old pending callback.
                            uploadHandler.clearUploadMessage();
                        }
                    }
                });

        /**
         * 注册拍照权限
         */
        this.registerTakePhoto();
        /**
         * 注册文件存储权限动作
         */
        this.registerStorage();
        this.registerCustom();

        // Editing and cropping are skipped, so OnReport receives the source photo path directly.
        photoUtil = new PhotoUtil(this, false);
        photoUtil.setSkipEditPicture(true);
        photoUtil.setSkipCropPicture(true);
        photoUtil.setOnReportListener(new PhotoUtil.OnReport() {
            @Override
            public void setOnReport(String type, String sourcePhotoPath, int photoWidth, int photoHeight, int photoOrientation) {
                // A path that is valid and exists becomes a one-element file Uri array; anything
                // else sends null.
                if (Utils.stringIsValid(sourcePhotoPath) && new File(sourcePhotoPath).exists()) {
                    Uri uri = Uri.fromFile(new File(sourcePhotoPath));
                    webChromeClient.multiUploadImage(new Uri[]{uri});
                } else {
                    webChromeClient.multiUploadImage(null);
                }
            }
        });
    }

    @Override
    public void actionCallback(WebView view, String action, Uri uri) {
        super.actionCallback(view, action, uri);
        // Finishes the hosting context when it is an Activity, then this activity.
        if ("go=back".equals(action)) {
            if (this.context instanceof Activity) {
                ((Activity) this.context).finish();
            }
            finish();
        } else if ("photobrowser".equals(action)) {
            // skip the fixed 38-character URL prefix before the image URL list
            String joinImgUrls = uri.toString().substring(38);
            // At least two '&'-separated parts are needed: the first holds the joined image URLs
            // and the last holds the index. With one part nothing is opened.
            String[] params = joinImgUrls.split("&");
            if (params.length > 1) {
                String imgUrls = params[0];

                // last parameter carries the selected index after a 14-character key
                String selectIndexValue = params[params.length - 1].substring(14);
                // Example: for a last part of 14 characters followed by "3", selectIndex is 3; a
                // non-numeric tail gives 0.
                int selectIndex = Utils.isNumeric(selectIndexValue) ? Integer.parseInt(selectIndexValue) : 0;

                // Uses the page title as the browser tag when a title view exists, otherwise a
                // fixed default label.
                String title = getTitleTextView() != null ? getTitleTextView().getText().toString() : "图片浏览";

                Intent intent = new Intent(this, PhotoBrowserActivity.class);
                intent.putExtra("tag", title);
                intent.putExtra("imgUrls", imgUrls);
                intent.putExtra("selectedIndex", selectIndex);
                startActivity(intent);
            }
        } else if ("cameralbum".equals(action)) {

        } else if ("facialRecognition".equalsIgnoreCase(action)) {
            // getQueryParameter returns null for a missing key, so either extra may be null in the
            // returned result.
            String sourceType = uri.getQueryParameter("sourceType");
            String faceID = uri.getQueryParameter("faceID");

            Intent intent = new Intent();
            intent.putExtra("sourceType", sourceType);
            intent.putExtra("faceID", faceID);
            // Hands both values back to the activity that started this one with RESULT_OK, then
            // closes.
            setResult(RESULT_OK, intent);
            finish();
        } else if ("shrepage".equals(action)) {

        }
    }

    @Override
    public void fileChooserCallback(int openCode) {
        super.fileChooserCallback(openCode);
        // Open codes 10, 11 and 12 select clickImage, toChoosePicture and toCamera. Any other code
        // does nothing beyond the super call.
        if (openCode == 10) {
            clickImage(true);
        } else if (openCode == 11) {
            toChoosePicture(true);
        } else if (openCode == 12) {
            toCamera(true);
        }
    }

    /**
     * Created lazily on the first granted chooser request and reused after that; it is read again
     * when the launcher result arrives.
     */
    private UploadHandler uploadHandler;

    /**
     * Registered in setDefaultPararm and unregistered in onDestroy.
     */
    private ActivityResultLauncher launcherFileChooser;

    @Override
    public void fileChooserCallback(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        super.fileChooserCallback(webView, filePathCallback, fileChooserParams);

        // A null params object is answered at once with an empty array, and no permissions are
        // requested.
        if (fileChooserParams == null) {
            webChromeClient.multiUploadImage(new Uri[0]);
            return;
        }

        String[] acceptTypes = null;

        StringBuilder tips = new StringBuilder("");
        List<String> permissionKeys = new ArrayList<>();
        if (fileChooserParams != null) {
            acceptTypes = fileChooserParams.getAcceptTypes();
            for (String type : acceptTypes) {
                type = Utils.toString(type).toLowerCase();
                if (type.contains("video") || type.contains("image")) {
                    if (!permissionKeys.contains(Manifest.permission.CAMERA)) {
                        tips.append("、相机");
                        permissionKeys.add(Manifest.permission.CAMERA);
                    }
                } else if (type.contains("audio")) {
                    if (!permissionKeys.contains(Manifest.permission.RECORD_AUDIO)) {
                        tips.append("、麦克风");
                        permissionKeys.add(Manifest.permission.RECORD_AUDIO);
                    }
                }
            }
        }

        // Storage-type permissions are always added: the read-media trio on API 33 and above,
        // read/write external storage below. The list is therefore never empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            tips.append("、媒体、文件");
            permissionKeys.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionKeys.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionKeys.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            tips.append("、存储");
            permissionKeys.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionKeys.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        String tipStr = tips.toString();
        // Drops the leading separator. Example: "、相机、存储" becomes "相机、存储".
        if (tipStr.startsWith("、")) {
            tipStr = tipStr.substring(1);
        }

        onPermissionRequest(permissionKeys, tipStr, new PermissionCallback() {
            @Override
            public void agreed() {
                if (uploadHandler == null) {
                    uploadHandler = new UploadHandler(CommonX5WebViewActivity.this);
                }
                // openFileChooser turns the page's callback and params into a chooser intent. When
                // it returns null, nothing is launched here.
                Intent intent = uploadHandler.openFileChooser(filePathCallback, fileChooserParams);
                if (intent != null) {
                    launcherFileChooser.launch(intent);
                }
            }

            @Override
            public void cancel() {
                // Cancel and denial both answer with an empty array rather than null.
                webChromeClient.multiUploadImage(new Uri[0]);
            }

            @Override
            public void denied() {
                webChromeClient.multiUploadImage(new Uri[0]);
            }
        });
    }

    /**
     * 系统权限申请
     */
    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        try {
            StringBuilder tips = new StringBuilder("");
            List<String> permissionKeys = new ArrayList<>();
            // Only the two capture resources are mapped. Any other resource string adds no Android
            // permission.
            String[] resources = permissionRequest.getResources();
            if (resources != null) {
                for (String permission : resources) {
                    if ("android.webkit.resource.VIDEO_CAPTURE".equals(Utils.toString(permission))) {
                        if (!permissionKeys.contains(Manifest.permission.CAMERA)) {
                            tips.append("、相机");
                            permissionKeys.add(Manifest.permission.CAMERA);
                        }
                    } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(Utils.toString(permission))) {
                        if (!permissionKeys.contains(Manifest.permission.RECORD_AUDIO)) {
                            tips.append("、麦克风");
                            permissionKeys.add(Manifest.permission.RECORD_AUDIO);
                        }
                    }
                }
            }

            String tipStr = tips.toString();
            if (tipStr.startsWith("、")) {
                tipStr = tipStr.substring(1);
            }

            onPermissionRequest(permissionKeys, tipStr, new PermissionCallback() {
                @Override
                public void agreed() {
                    // Grants every resource the page asked for, not only the ones mapped above.
                    permissionRequest.grant(permissionRequest.getResources());
                }

                @Override
                public void cancel() {
                    permissionRequest.deny();
                }

                @Override
                public void denied() {
                    permissionRequest.deny();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPermissionRequest(List<String> permissionKeys, String tips, PermissionCallback callback) {
        try {
            // The hint names the app and the joined permission labels, and is shown with the
            // permission request.
            takeCustom(permissionKeys, String.format("为保障功能正常使用，请在设置-应用-%s-权限中开启%s权限。", getString(R.string.app_name), tips), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lets PhotoUtil handle results of activities it started; its OnReport listener is how
        // those photos reach the page.
        photoUtil.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in order: local receivers, then the permission helper, then the launcher. A
        // launcher failure is caught so it does not escape onDestroy.
        if (Utils.listIsValid(broadcastReceiverList)) {
            for (BroadcastReceiver broadcastReceiver : broadcastReceiverList) {
                this.localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }

        if (reqPermissionUtil != null) {
            reqPermissionUtil.release();
        }

        try {
            launcherFileChooser.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the route as a web link with a thumbnail, title and description, and offers four share
     * targets. Each outcome shows a toast naming the platform, and share errors also log the
     * throwable's message.
     */
    public void share(String shar_img_url, String route, String title, String desc) {
        UMImage umImage = new UMImage(this, shar_img_url);
        UMWeb umWeb = new UMWeb(route);
        umWeb.setThumb(umImage);
        umWeb.setTitle(title);
        umWeb.setDescription(desc);
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(umWeb)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Utils.toast(CommonX5WebViewActivity.this, share_media + " 分享成功啦");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Utils.toast(CommonX5WebViewActivity.this, share_media + " 分享失败啦");
                        if (throwable != null) {
                            Log.d("throw", "throw:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Utils.toast(CommonX5WebViewActivity.this, share_media + " 分享取消了");
                    }
                }).open();
    }

    /**
     * Created in setDefaultPararm. Every register/take wrapper below does nothing while this is
     * null.
     */
    private ReqPermissionUtil reqPermissionUtil;

    /**
     * Configured in setDefaultPararm and shared by the three photo actions and onActivityResult.
     */
    private PhotoUtil photoUtil;

    /**
     * Asks for camera permission through takePhoto and then runs photoUtil.clickImage. Cancel or
     * denial calls webChromeClient.cancel instead of sending files.
     */
    private void clickImage(boolean isStart) {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void agreed() {
                photoUtil.clickImage();
            }

            @Override
            public void cancel() {
                webChromeClient.cancel();
            }

            @Override
            public void denied() {
                webChromeClient.cancel();
            }
        };
        try {
            takePhoto(permissionCallback);
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as clickImage, but requests storage permission and opens the picture chooser.
     */
    private void toChoosePicture(boolean isStart) {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void agreed() {
                photoUtil.toChoosePicture();
            }

            @Override
            public void cancel() {
                webChromeClient.cancel();
            }

            @Override
            public void denied() {
                webChromeClient.cancel();
            }
        };
        try {
            takeStorage(permissionCallback);
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as clickImage, with camera permission guarding photoUtil.toCamera.
     */
    private void toCamera(boolean isStart) {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void agreed() {
                photoUtil.toCamera();
            }

            @Override
            public void cancel() {
                webChromeClient.cancel();
            }

            @Override
            public void denied() {
                webChromeClient.cancel();
            }
        };
        try {
            takePhoto(permissionCallback);
        } catch (Exception e) {

        }
    }

    //拍照权限申请动作
    protected void registerTakePhoto() {
        // Registers the camera-permission flow that takePhoto later uses.
        if (reqPermissionUtil != null) {
            reqPermissionUtil.registerTakePhoto();
        }
    }

    protected void takePhoto(PermissionCallback callback) {
        if (reqPermissionUtil != null) {
            reqPermissionUtil.takePhoto(callback);
        }
    }

    //文件存储权限申请动作
    protected void registerStorage() {
        // Registers the storage-permission flow that takeStorage later uses.
        if (reqPermissionUtil != null) {
            reqPermissionUtil.registerStorage();
        }
    }

    protected void takeStorage(PermissionCallback callback) {
        if (reqPermissionUtil != null) {
            reqPermissionUtil.takeStorage(callback);
        }
    }

    //录音权限申请动作
    protected void registerAudio() {
        // Registers the audio-permission flow that takeAudio later uses.
        if (reqPermissionUtil != null) {
            reqPermissionUtil.registerAudio();
        }
    }

    protected void takeAudio(PermissionCallback callback) {
        if (reqPermissionUtil != null) {
            reqPermissionUtil.takeAudio(callback);
        }
    }

    //自定义
    protected void registerCustom() {
        // Registers the flow behind takeCustom, which both permission paths above use.
        if (reqPermissionUtil != null) {
            reqPermissionUtil.registerCustom();
        }
    }

    protected void takeCustom(List<String> permissionKeys, String message, PermissionCallback callback) {
        if (reqPermissionUtil != null) {
            // Requests the given permission list with the prepared message and reports the outcome
            // through callback.
            reqPermissionUtil.takeCustom(permissionKeys, message, callback);
        }
    }

}
