/*
 * Runs the photo workflow for a FragmentActivity: a chooser dialog, permission checks, then a
 * chain of activities (mask camera, picker, angle, crop, edit), each started with its own request
 * code, whose results come back through onActivityResult and move on to the next step. The final
 * image is either reported as a local path or uploaded, through Networks.uploadFile or through a
 * multipart repository call after Luban compression. Uploaded images are cached in
 * RealNameImageStore on a single background thread, and the result is then posted to OnReport on
 * the main thread. Call order: construct with a FragmentActivity, call setRegister before any
 * capture or pick, forward onActivityResult from the host, and call release at the end. Fields
 * such as imgUri, sdcardTempFile, files, index and the shared progress dialog carry state from one
 * step to the next, and failures or cancels usually report all-null values.
 */
package com.beldetor.detection.common.view.img;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.common.base.network2.entity.APIResponse;
import com.beldetor.detection.R;
import com.beldetor.detection.common.photo.ActionPictureActivity;
import com.beldetor.detection.common.photo.CropperActivity;
import com.beldetor.detection.common.photo.EditPictureActivity;
import com.beldetor.detection.common.utils.ImageUtils;
import com.beldetor.detection.common.utils.ToastUtil;
import com.beldetor.detection.common.utils.permission.PermissionCallback;
import com.beldetor.detection.common.utils.permission.ReqPermissionUtil;
import com.beldetor.detection.common.view.browser.PhotoBrowserActivity;
import com.beldetor.detection.common.view.img.camera.CustomerPhotoActivity;
import com.beldetor.detection.data.entity.ImageInfo;
import com.beldetor.detection.data.entity.ImgDataResult;
import com.beldetor.detection.data.entity.UploadFormDataResult;
import com.beldetor.detection.data.repository.Repository;
import com.beldetor.library.img.RealNameImageStore;
import com.beldetor.library.network.Networks;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.util.BitmapUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.multiphotoselector.MultiPhotoSelectorActivity;
import com.beldetor.library.view.xui.dialog.LoadingDialog;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoHelper {
    public static final String SERVER_DIR_VEHICLE = "images"; //车源图片
    public static final String SERVER_DIR_CUSTOMER = "head"; //客户头像
    @StringDef({SERVER_DIR_VEHICLE, SERVER_DIR_CUSTOMER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerDir {
    }

    protected Context mContext;
    /**
     * mContext and mActivity are the same object; the constructors cast the context, so passing
     * anything that is not a FragmentActivity fails at construction.
     */
    protected FragmentActivity mActivity;
    /**
     * Passed as the folder argument of Networks.uploadFile in uploadFile and uploadPhotos; the
     * multipart upload paths do not use it.
     */
    public String folder = "Car";
    /**
     * toCamera starts CustomerPhotoActivity (request 102) only when this is true.
     */
    public boolean hasMask = false;
    /**
     * Overwritten by every clickImage call; when true, processMaskCamera uploads or reports the
     * captured file directly and skips the angle, crop and edit steps.
     */
    public boolean hasScan = false;
    public boolean hasModel = false;
    /**
     * Prepended to temp file names by resetImageName and to Luban output names after compression,
     * and passed as an extra to every activity this class launches.
     */
    public String imageNamePrefix;
    /**
     * A single dialog shared by the compression and upload steps: it is created lazily, its
     * message is swapped on reuse, it is dismissed from the callbacks, and release sets it to
     * null.
     */
    private LoadingDialog progressUploadDialog;
    private Dialog dialog;
    /**
     * Holds the uri last passed to toActionPicture or toCropPicture; processActionPic and
     * processCropPic read it when their result arrives, so it must keep its value between the
     * launch and the result.
     */
    private Uri imgUri;
    private String imgDesc;
    /**
     * The output file handed to CropperActivity as saveFile; processCropPic uses it when the crop
     * result has no data uri.
     */
    private File sdcardTempFile;
    private File editReturnFile;
    private RealNameImageStore imageStore;
    /**
     * Together with skipCropPicture this picks the chain after a capture or pick: the angle step
     * (request 37) unless skipped, then crop (40) unless skipped, then edit (100).
     */
    public boolean skipActionPicture = true; //跳过加角度功能
    public boolean skipCropPicture = false; //跳过裁剪功能
    private ReqPermissionUtil reqPermissionUtil;
    /**
     * When false, the final local path is reported through OnReport with a null url instead of
     * being uploaded.
     */
    public boolean isNeedUpload = true;
    /**
     * Read by uploadFile: when true, the file goes through the compress-and-multipart path of
     * uploadFileOfOSS instead of Networks.uploadFile.
     */
    public boolean isNeedUploadOfOSS = false;
    /**
     * Controls only the upload dialogs; the compression dialog in toEditPicture is shown
     * regardless of this flag.
     */
    public boolean showDialogOfUpload = true;

    private Uri[] multiUris;
    /**
     * Filled by the multi-selector branch of onActivityResult and walked one entry at a time by
     * uploadPhotos using index.
     */
    private File[] files;
    /**
     * Supplies the multipart upload calls used by uploadFileOfOSS and uploadFilesOfOSS.
     */
    private Repository repository = new Repository();

    /**
     * An all-null onReport signals a cancel or failure; a null url with paths means a local result
     * that was not uploaded; after a multi upload, url holds the joined URLs and both paths are
     * null. onFilesReport is called only from uploadFilesOfOSS.
     */
    public static interface OnReport {
        void onReport(String url, String originalPath, String localPath);

        void onFilesReport(List<ImgDataResult> serverUrl);
    }

    public void setOnMultiReport(@NonNull OnMultiReport onMultiReport) {
        this.onMultiReport = onMultiReport;
    }

    /**
     * Receives the raw picked paths from the multi selector when no upload is wanted, or null on
     * cancel, denial or an empty result.
     */
    public static interface OnMultiReport {
        void setOnReport(ArrayList<String> serverUrl);
    }

    public static interface PhotoBrowserCallBack {
        void onBrowser(List<ImageInfo> listImgs, int position);
    }

    public static interface PhotoDeleteCallBack {
        void delete(int position);
    }

    private OnReport mOnReportListener;
    private OnMultiReport onMultiReport;
    private PhotoBrowserCallBack mPhotoBrowserCallBack;

    /**
     * Progress of the sequential multi upload: index is the current position in files, and
     * imgResult collects URLs, each with a leading "|". The multi-selector branch resets both
     * before each batch.
     */
    private int index = 0;
    private String imgResult = "";

    /**
     * Runs cacheImage disk work off the main thread; mainHandler brings the outcome back so
     * dialogs and listeners are touched on the main thread.
     */
    private final ExecutorService ioExecutor;
    private final Handler mainHandler;
    public String currentServerDir = SERVER_DIR_VEHICLE;

    /**
     * One core and one max thread with an unbounded queue, so cache tasks run one at a time in
     * submission order; allowCoreThreadTimeOut lets the idle thread exit after 60 seconds, and a
     * new one starts on the next task.
     */
    private static ExecutorService newIoExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * mainHandler is always bound to the main looper, whichever thread builds the helper.
     */
    public PhotoHelper(@NonNull Context mContext, boolean isNeedUpload) {
        this.mContext = mContext;
        this.mActivity = (FragmentActivity) mContext;
        this.isNeedUpload = isNeedUpload;
        this.ioExecutor = newIoExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Same as the two-argument constructor, but also fixes whether uploadFile uses the multipart
     * path.
     */
    public PhotoHelper(@NonNull Context mContext, boolean isNeedUpload, boolean isNeedUploadOfOSS) {
        this.mContext = mContext;
        this.mActivity = (FragmentActivity) mContext;
        this.isNeedUpload = isNeedUpload;
        this.isNeedUploadOfOSS = isNeedUploadOfOSS;
        this.ioExecutor = newIoExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Must run before toCamera, toChoosePicture or toMultiChoosePicture, which all dereference
     * reqPermissionUtil; registers the camera and storage requests against the activity.
     */
    public void setRegister() {
        reqPermissionUtil = new ReqPermissionUtil(mActivity);
        reqPermissionUtil.setRegister(mActivity);
        reqPermissionUtil.registerTakePhoto();
        reqPermissionUtil.registerStorage();
    }

    /**
     * Registers the permission requests against a fragment while the helper itself still launches
     * activities from mActivity.
     */
    public void setRegister(Fragment fragment) {
        reqPermissionUtil = new ReqPermissionUtil(mActivity);
        reqPermissionUtil.setRegister(fragment);
        reqPermissionUtil.registerTakePhoto();
        reqPermissionUtil.registerStorage();
    }

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public void clickImage() {
        clickImage(null, null, true);
    }

    public void clickImage(String currentImgUrl, String imgDesc, boolean isResetBtnEnable) {
        clickImage(currentImgUrl, imgDesc, isResetBtnEnable, false);
    }

    /**
     * With isResetBtnEnable false, this only stores imgDesc and hasScan and shows nothing.
     */
    public void clickImage(String currentImgUrl, String imgDesc, boolean isResetBtnEnable, boolean hasScan) {
        this.imgDesc = imgDesc;
        this.hasScan = hasScan;
        if (isResetBtnEnable) {
            dialog = new AlertDialog.Builder(mContext).setItems(
                    new String[]{"\n\t相\t机\n", "\n\t图\t片\n"},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the item's position in the array above: 0 starts the camera
                            // flow, 1 the picker.
                            switch (which) {
                                case 0:
                                    toCamera();
                                    break;
                                case 1:
                                    toChoosePicture();
                                    break;
                            }
                        }
                    }).create();
            dialog.show();
            // Back or an outside tap reports nulls to both listeners, so the caller learns that no
            // image is coming; choosing an item does not trigger this listener.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                    if (onMultiReport != null) onMultiReport.setOnReport(null);
                }
            });
        }
    }

    /**
     * position must be a valid index, because the list is read at that position before any null
     * check. An entry counts as present when its url or sdPath is valid; otherwise the plain
     * chooser opens instead of this menu.
     */
    public void clickImage(final List<ImageInfo> listImgs, final int position, String imgDesc, final PhotoDeleteCallBack deleteCallBack) {
        this.imgDesc = imgDesc;
        if (Utils.listIsValid(listImgs) && listImgs.get(position) != null && (Utils.stringIsValid(listImgs.get(position).getUrl()) || Utils.stringIsValid(listImgs.get(position).getSdPath()))) {
            // With no delete callback the array has three entries, so which never reaches case 3.
            String[] items = deleteCallBack != null ? new String[]{"查看", "重新拍照", "重新选择图片", "删除"} : new String[]{"查看", "重新拍照", "重新选择图片"};
            new AlertDialog.Builder(mContext).setItems(items,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // A registered browser callback takes priority; otherwise the
                                    // built-in browser opens, preferring the entry's url over its
                                    // sdPath.
                                    if (mPhotoBrowserCallBack != null)
                                        mPhotoBrowserCallBack.onBrowser(listImgs, position);
                                    else
                                        browserPhotos(listImgs, Utils.stringIsValid(listImgs.get(position).getUrl()) ? listImgs.get(position).getUrl() : listImgs.get(position).getSdPath());
                                    break;
                                case 1:
                                    toCamera();
                                    break;
                                case 2:
                                    toChoosePicture();
                                    break;
                                case 3:
                                    if (deleteCallBack != null) {
                                        deleteCallBack.delete(position);
                                    }
                                    break;
                            }
                        }
                    }).create().show();
        } else {
            clickImage(null, imgDesc, true);
        }
    }

    /**
     * The cancel and denied branches report nulls to both listeners, so a refused permission ends
     * the flow just as a cancelled dialog does.
     */
    public void toCamera() {
        reqPermissionUtil.takePhoto(new PermissionCallback() {
            @Override
            public void agreed() {
                if (hasMask) {
                    Intent intent = new Intent(mContext, CustomerPhotoActivity.class)
                            .putExtra("imageNamePrefix", Utils.toString(imageNamePrefix))
                            .putExtra("imgDesc", imgDesc)
                            .putExtra("hasModel", hasModel)
                            .putExtra("hasScan", hasScan);
                    mActivity.startActivityForResult(intent, 102);
                }
            }

            @Override
            public void cancel() {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                if (onMultiReport != null) onMultiReport.setOnReport(null);
            }

            @Override
            public void denied() {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                if (onMultiReport != null) onMultiReport.setOnReport(null);
            }
        });
    }

    public void toChoosePicture() {
        reqPermissionUtil.takeStorage(new PermissionCallback() {
            @Override
            public void agreed() {
                // Single-pick mode (key 2) with request 103; processChoosePic later reads the
                // result as one string extra.
                Intent i = new Intent(mActivity, MultiPhotoSelectorActivity.class);
                i.putExtra("select_photo_key", 2);
                mActivity.startActivityForResult(i, 103);
            }

            @Override
            public void cancel() {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                if (onMultiReport != null) onMultiReport.setOnReport(null);
            }

            @Override
            public void denied() {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                if (onMultiReport != null) onMultiReport.setOnReport(null);
            }
        });
    }

    /**
     * Only entries with a valid url or sdPath are collected, and remote urls are normalised
     * through getValidImagePath. Example: entries A (url) and B (sdPath), with B selected, give
     * "normA|B" and selectedIndex 1.
     */
    public void browserPhotos(List<ImageInfo> listImgs, String selectedImageUrl) {
        List<String> listAllPaths = new ArrayList<>();
        for (int i = 0; i < listImgs.size(); i++) {
            if (listImgs.get(i) != null && (Utils.stringIsValid(listImgs.get(i).getUrl()) || Utils.stringIsValid(listImgs.get(i).getSdPath()))) {
                listAllPaths.add(Utils.stringIsValid(listImgs.get(i).getUrl()) ? Utils.getValidImagePath(mContext, listImgs.get(i).getUrl(), 1) : listImgs.get(i).getSdPath());
            }
        }
        int startPostion = listAllPaths.indexOf(Utils.toString(selectedImageUrl).toLowerCase().startsWith("http") ? Utils.getValidImagePath(mContext, selectedImageUrl, 1) : selectedImageUrl);
        StringBuffer stringBuffer = new StringBuffer();
        // If the selected path is not in the list, only that one path is passed and the browser
        // starts at 0.
        if (startPostion < 0) {
            startPostion = 0;
            stringBuffer.append(selectedImageUrl);
        } else {
            int len = listAllPaths.size();
            for (int i = 0; i < len; i++) {
                if (i == len - 1) {
                    stringBuffer.append(listAllPaths.get(i));
                } else {
                    stringBuffer.append(listAllPaths.get(i) + "|");
                }
            }
        }

        Intent intentBrowserPhoto = new Intent(mContext, PhotoBrowserActivity.class).putExtra("imgUrls", stringBuffer.toString()).putExtra("selectedIndex", startPostion);
        mActivity.startActivity(intentBrowserPhoto);
        stringBuffer.setLength(0);
    }

    /**
     * The host must forward its own onActivityResult here. Request codes: 103 picker, 30 camera,
     * 102 mask camera, 37 angle, 40 crop, 100 edit, plus the multi selector's own code, whose
     * result goes only to onMultiReport.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 103) {//selected
            processChoosePic(requestCode, resultCode, data);
        } else if (requestCode == 30) {//take
            processCamera(requestCode, resultCode, data);
        } else if (requestCode == 102) {//masktake
            processMaskCamera(requestCode, resultCode, data);
        } else if (requestCode == 37) {//角度
            processActionPic(requestCode, resultCode, data);
        } else if (requestCode == 40) {//裁剪
            processCropPic(requestCode, resultCode, data);
        } else if (requestCode == 100) {//修改裁剪
            processEditPic(requestCode, resultCode, data);
        } else if (requestCode == MultiPhotoSelectorActivity.REQUEST_CODE_MULTI_PHOTO_SELECTOR && resultCode == Activity.RESULT_OK) {
            ArrayList<String> listImgPaths = null;
            multiUris = new Uri[]{};
            if (data != null && data.hasExtra("imagePaths")) {
                listImgPaths = data.getStringArrayListExtra("imagePaths");
                // A missing list counts as an empty batch, and uploadPhotos then returns at once
                // without reporting.
                listImgPaths = (listImgPaths == null ? new ArrayList<>() : listImgPaths);

                multiUris = new Uri[listImgPaths.size()];
                files = new File[listImgPaths.size()];
                int position = 0;
                for (String item : listImgPaths) {
                    files[position] = new File(item);
                    multiUris[position] = Uri.fromFile(files[position]);
                    position++;
                }
                // Resetting these before the chain starts keeps URLs from a previous batch out of
                // the new result.
                index = 0;
                imgResult = "";
                // When isNeedUpload is false the raw paths go to onMultiReport, and nothing is
                // reported through mOnReportListener.
                if (isNeedUpload) {
                    uploadPhotos();
                } else {
                    if (onMultiReport != null) {
                        onMultiReport.setOnReport(listImgPaths);
                    }
                }
            } else {
                if (onMultiReport != null) {
                    onMultiReport.setOnReport(null);
                }
            }
        } else if (requestCode == MultiPhotoSelectorActivity.REQUEST_CODE_MULTI_PHOTO_SELECTOR) {
            if (onMultiReport != null) onMultiReport.setOnReport(null);
        }
    }

    private void processMultiChoosePic(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> listImgPaths = data.getStringArrayListExtra("imagePaths");
                if (Utils.listIsValid(listImgPaths)) {
                    if (mOnReportListener != null) onMultiReport.setOnReport(listImgPaths);
                } else {
                    if (mOnReportListener != null) onMultiReport.setOnReport(null);
                    ToastUtil.INSTANCE.show(mContext, "获取图片失败！");
                }
            } else {
                if (mOnReportListener != null) onMultiReport.setOnReport(null);
                ToastUtil.INSTANCE.show(mContext, "获取图片失败！");
            }
        } else if (mOnReportListener != null) {
            onMultiReport.setOnReport(null);
        }
    }

    /**
     * Uploads files[index] and, on success, calls itself with the next index, so the files go up
     * strictly one after another. Only the last success reports to mOnReportListener, with the
     * joined URLs.
     */
    private void uploadPhotos() {
        // An empty batch or an index out of range returns without any report or dialog.
        if (files == null || files.length <= 0) return;
        if (index < 0 || index >= files.length) return;
        if (progressUploadDialog == null) {
            progressUploadDialog = Utils.createNotCanceledDialog2(mActivity, "照片上传中...");
        } else {
            progressUploadDialog.setMessage("照片上传中...");
        }
        if (showDialogOfUpload)
            progressUploadDialog.show();

        Networks.uploadFile(mActivity, files[index], folder, new BussinessCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String imgUrl = parseImageUrl(arg0.result);
                if (imgUrl != null) {
                    // Example with three files: after each success imgResult becomes "|u0", then
                    // "|u0|u1", then "|u0|u1|u2".
                    imgResult += ("|" + imgUrl);
                    Log.i("AAAAAAAAA", index + "##" + imgResult);
                    // index stops at files.length - 1; only the final file reaches the reporting
                    // branch.
                    if (index < files.length - 1) {
                        index++;
                        uploadPhotos();
                    } else {
                        if (mOnReportListener != null) {
                            // Drops the single leading "|", so the example above is reported as
                            // "u0|u1|u2".
                            if (imgResult.startsWith("|")) {
                                imgResult = imgResult.substring(1, imgResult.length());
                            }
                            mOnReportListener.onReport(imgResult, null, null);
                        }
                    }
                } else {
                    Utils.alert(mActivity, "图片上传失败");
                }
            }


            @Override
            public void onBussinessException(int errorCode, String errorMessage) {
                // The toast shows a 1-based position (index 0 reads as the first image); the chain
                // stops here and no report is sent.
                ToastUtil.INSTANCE.show(mActivity, "第" + (index + 1) + "张图片上传失败,请重新选择...");
                Log.i("AAAAAAAAAERROR", index + "##" + imgResult);
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed after each file, and the next uploadPhotos call shows it
                // again.
                super.onFinish();
                if (progressUploadDialog != null) progressUploadDialog.dismiss();
            }
        });
    }

    private void processCamera(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * On RESULT_OK, data is dereferenced without a null check. The uri extra is turned into a file
     * path, then routed in order: hasScan goes straight to upload or report, otherwise angle, crop
     * or edit, depending on the skip flags.
     */
    private void processMaskCamera(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("uri");
            if (uri != null) {
                Uri fileUri = Uri.fromFile(new File(ImageUtils.getPathFromUri(mActivity, uri)));
                if (hasScan) {
                    File file = new File(fileUri.getPath());
                    if (isNeedUpload) {
                        uploadFile(file);
                    } else {
                        if (mOnReportListener != null)
                            mOnReportListener.onReport(null, file.getAbsolutePath(), file.getAbsolutePath());
                    }
                } else if (!skipActionPicture) {
                    toActionPicture(fileUri);
                } else if (!skipCropPicture) {
                    toCropPicture(fileUri);
                } else {
                    toEditPicture(fileUri);
                }
            } else {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
            }
        } else {
            if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
        }
    }

    /**
     * The picker returns a single path in the imagePaths string extra; it must be valid and exist
     * on disk. Crop is skipped when skipCropPicture is set or when BitmapUtils.getImageScale
     * returns true for that path.
     */
    private void processChoosePic(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("imagePaths");
                if (Utils.stringIsValid(path) && new File(path).exists()) {
                    if (!skipActionPicture) {
                        toActionPicture(Uri.fromFile(new File(path)));
                    } else {
                        if (skipCropPicture || BitmapUtils.getImageScale(path)) {
                            toEditPicture(Uri.fromFile(new File(path)));
                        } else {
                            toCropPicture(Uri.fromFile(new File(path)));
                        }
                    }
                } else {
                    if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                    ToastUtil.INSTANCE.show(mContext, "获取图片失败！");
                }
            } else {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                ToastUtil.INSTANCE.show(mContext, "获取图片失败！");
            }
        } else {
            if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
        }
    }

    /**
     * RESULT_USE sends the imgUri stored by toActionPicture straight to upload or report.
     * RESULT_EDIT passes it on to crop or edit. Anything else counts as a cancel. imgUri must have
     * been set by toActionPicture before this runs.
     */
    private void processActionPic(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == ActionPictureActivity.RESULT_USE) {
            if (imgUri != null) {
                if (isNeedUpload) {
                    uploadFile(new File(imgUri.getPath()));
                } else {
                    if (mOnReportListener != null)
                        mOnReportListener.onReport(null, imgUri.getPath(), imgUri.getPath());
                }
            } else {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                ToastUtil.INSTANCE.show(mContext, "获取图片失败");
            }
        } else if (resultCode == ActionPictureActivity.RESULT_EDIT) {
            if (imgUri != null) {
                if (!skipCropPicture) {
                    toCropPicture(imgUri);
                } else {
                    toEditPicture(imgUri);
                }
            } else {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
            }
        } else {
            if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
        }
    }

    /**
     * A crop result is searched in this order: a data uri in the result, then the sdcardTempFile
     * set by toCropPicture, then a bitmap under the "data" extra. Whichever is found goes on to
     * the edit step.
     */
    private void processCropPic(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    toEditPicture(Uri.fromFile(new File(ImageUtils.getPathFromUri(mActivity, uri))));
                } else {
                    if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                }
            } else if (sdcardTempFile != null && sdcardTempFile.exists()) {
                toEditPicture(Uri.fromFile(sdcardTempFile));
            } else {
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");
                    // With no bitmap but a stored imgUri, the uncropped source image goes to the
                    // edit step.
                    if (bitmap == null && imgUri != null) {
                        toEditPicture(imgUri);
                        return;
                    }
                    try {
                        // A new prefixed temp file is created, and the bitmap is written to it as
                        // JPEG at quality 80 before the edit step.
                        sdcardTempFile = resetImageName(ImageUtils.createTmpFile(mActivity));
                        FileOutputStream fosp = new FileOutputStream(sdcardTempFile);
                        if (bitmap != null)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fosp);
                        fosp.flush();
                        fosp.close();
                        if (sdcardTempFile != null && sdcardTempFile.exists()) {
                            editReturnFile = resetImageName(ImageUtils.createTmpFile(mActivity));
                            toEditPicture(Uri.fromFile(sdcardTempFile));
                        } else {
                            if (mOnReportListener != null)
                                mOnReportListener.onReport(null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mOnReportListener != null)
                            mOnReportListener.onReport(null, null, null);
                    }
                } else {
                    if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                }
            }
        } else {
            if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
        }
    }

    /**
     * The edit result must carry editImgPath, and the path must pass Utils.stringIsFormat; it is
     * then uploaded or reported as both the original and the local path.
     */
    private void processEditPic(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("editImgPath")) {
                String filePath = data.getStringExtra("editImgPath");
                if (Utils.stringIsFormat(filePath)) {
                    if (isNeedUpload) {
                        uploadFile(new File(filePath));
                    } else {
                        if (mOnReportListener != null)
                            mOnReportListener.onReport(null, filePath, filePath);
                    }
                } else {
                    if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                    ToastUtil.INSTANCE.show(mContext, "获取图片失败");
                }
            } else {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                ToastUtil.INSTANCE.show(mContext, "获取图片失败");
            }
        } else {
            if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
        }
    }

    /**
     * imgUri is stored before launching, because the RESULT_USE and RESULT_EDIT branches of
     * processActionPic need it when request 37 returns.
     */
    public void toActionPicture(Uri uri) {
        this.imgUri = uri;
        Intent intent = new Intent(mActivity, ActionPictureActivity.class).putExtra("uri", uri).putExtra("imageNamePrefix", imageNamePrefix);
        mActivity.startActivityForResult(intent, 37);
    }

    /**
     * A fresh temp file is made for every crop; CropperActivity receives it as saveFile, and
     * processCropPic can fall back to it when request 40 returns without a uri.
     */
    public void toCropPicture(Uri uri) {
        this.imgUri = uri;
        sdcardTempFile = resetImageName(ImageUtils.createTmpFile(mActivity));
        Intent cropIntent = new Intent(mActivity, CropperActivity.class).putExtra("uri", uri).putExtra("saveFile", sdcardTempFile).putExtra("imageNamePrefix", imageNamePrefix);
        mActivity.startActivityForResult(cropIntent, 40);
    }

    public void toMultiChoosePicture() {
        reqPermissionUtil.takeStorage(new PermissionCallback() {
            @Override
            public void agreed() {
                Intent intent = new Intent(mActivity, MultiPhotoSelectorActivity.class);
                // Multi-pick mode (key 1) with the selector's own request code, so the result
                // lands in the multi branch of onActivityResult rather than processChoosePic.
                intent.putExtra("select_photo_key", 1);
                mActivity.startActivityForResult(intent, MultiPhotoSelectorActivity.REQUEST_CODE_MULTI_PHOTO_SELECTOR);
            }

            @Override
            public void cancel() {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                if (onMultiReport != null) onMultiReport.setOnReport(null);
            }

            @Override
            public void denied() {
                if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                if (onMultiReport != null) onMultiReport.setOnReport(null);
            }
        });
    }

    /**
     * Compresses the image with Luban first and starts EditPictureActivity (request 100) only
     * after compression succeeds. The compression dialog ignores showDialogOfUpload.
     */
    private void toEditPicture(Uri uri) {
        try {
            Luban.with(mActivity)
                    .load(new File(uri.getPath())) //传入要压缩的图片
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            if (progressUploadDialog == null) {
                                progressUploadDialog = Utils.createNotCanceledDialog2(mContext, "提取照片中...");
                            } else {
                                progressUploadDialog.setMessage("提取照片中...");
                            }
                            progressUploadDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (progressUploadDialog != null) {
                                progressUploadDialog.dismiss();
                            }
                            String filePath = file.getAbsolutePath();
                            // Example: prefix "P_" and output ".../luban_disk_cache/123.jpg" is
                            // renamed to ".../luban_disk_cache/P_123.jpg"; if the rename fails,
                            // the unprefixed path is kept.
                            if (imageNamePrefix != null && !imageNamePrefix.trim().isEmpty() && file.getAbsolutePath().contains("luban_disk_cache") && !file.getName().contains(imageNamePrefix)) {
                                File targetFile = new File(file.getParent(), imageNamePrefix + file.getName());
                                boolean isRenameSuccess = file.renameTo(targetFile);
                                if (isRenameSuccess) {
                                    filePath = targetFile.getAbsolutePath();
                                } else {
                                    filePath = file.getAbsolutePath();
                                }
                            }

                            Intent intent = new Intent(mContext, EditPictureActivity.class);
                            // Both the source uri and the compressed path are passed on, so the
                            // editor has the original and the reduced copy.
                            intent.putExtra("uri", uri);
                            intent.putExtra("FilePath", filePath);
                            intent.putExtra("imageNamePrefix", imageNamePrefix);
                            mActivity.startActivityForResult(intent, 100);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressUploadDialog != null) {
                                progressUploadDialog.dismiss();
                            }
                            if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                            ToastUtil.INSTANCE.show(mActivity, "图片提取异常，请重试！");
                        }
                    }).launch(); //启动压缩
        } catch (Exception e) {

        }
    }

    /**
     * Only builds a File with the prefixed name; nothing on disk is renamed here. Example: prefix
     * "P_" and "/c/tmp1.jpg" give "/c/P_tmp1.jpg", while a name that already starts with the
     * prefix, or an invalid prefix, returns the file unchanged.
     */
    private File resetImageName(File imageFile) {
        if (Utils.stringIsValid(imageNamePrefix) && !imageFile.getName().startsWith(Utils.toString(imageNamePrefix))) {
            String sdcardTempFilePath = imageFile.getAbsolutePath();
            sdcardTempFilePath = sdcardTempFilePath.replace(imageFile.getName(), imageNamePrefix + imageFile.getName());
            return new File(sdcardTempFilePath);
        } else {
            return imageFile;
        }
    }

    /**
     * When isNeedUploadOfOSS is set, the file goes through uploadFileOfOSS using currentServerDir;
     * otherwise it goes through Networks.uploadFile with folder, and the same file is passed as
     * both original and local to the cache step.
     */
    public void uploadFile(File file) {
        if (isNeedUploadOfOSS) {
            uploadFileOfOSS(file.getAbsolutePath());
        } else {
            if (progressUploadDialog == null) {
                progressUploadDialog = Utils.createNotCanceledDialog2(mContext, "照片上传中...");
            } else {
                progressUploadDialog.setMessage("照片上传中...");
            }
            if (showDialogOfUpload)
                progressUploadDialog.show();

            Networks.uploadFile(mContext, file, folder, new BussinessCallBack<String>() {

                @Override
                public void onBussinessException(int errorCode, String errorMessage) {
                    if (mOnReportListener != null) mOnReportListener.onReport(null, null, null);
                    ToastUtil.INSTANCE.show(mContext, "上传图片失败,请重新选择...");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // parseImageUrl returns null for an unusable response, and that case only
                    // raises an alert, without any OnReport call.
                    String responseResult = parseImageUrl(responseInfo.result);
                    if (responseResult != null) {
                        storeImageUrlToPath(responseResult, file, file);
                    } else {
                        Utils.alert(mContext, "图片上传失败");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (progressUploadDialog != null) {
                        progressUploadDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Uses the last serverDir stored by a public overload, or SERVER_DIR_VEHICLE if none has been
     * set.
     */
    private void uploadFileOfOSS(String filePath) {
        uploadFileOfOSS(this.currentServerDir, filePath, null);
    }

    private void uploadFileOfOSS(@ServerDir String serverDir, String filePath) {
        uploadFileOfOSS(serverDir, filePath, null);
    }

    /**
     * Compresses the file, uploads it as one multipart part, builds the public URL, and hands the
     * result to storeImageUrlToPath. Any failure in compression, transport or response goes to
     * uploadError.
     */
    public void uploadFileOfOSS(@ServerDir String serverDir, String filePath, OnReport onReport) {
        if (progressUploadDialog == null) {
            progressUploadDialog = Utils.createNotCanceledDialog2(mContext, "照片上传中...");
        } else {
            progressUploadDialog.setMessage("照片上传中...");
        }
        if (showDialogOfUpload)
            progressUploadDialog.show();

        // A non-null onReport replaces the helper's listener for good, not just for this upload.
        if (onReport != null) this.mOnReportListener = onReport;
        this.currentServerDir = serverDir;

        // Files below the threshold read from the luban_ignore_by resource, parsed by
        // Utils.toNumeric, are passed to the compressor's ignoreBy setting.
        Luban.with(mContext)
                .load(filePath) //传入要压缩的图片
                .ignoreBy(Utils.toNumeric(mContext.getResources().getString(R.string.luban_ignore_by)))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File finalOrgFile) {
                        String compressPath = finalOrgFile.getAbsolutePath();
                        if (imageNamePrefix != null && !imageNamePrefix.trim().isEmpty() && finalOrgFile.getAbsolutePath().contains("luban_disk_cache") && !finalOrgFile.getName().contains(imageNamePrefix)) {
                            File targetFile = new File(finalOrgFile.getParent(), imageNamePrefix + finalOrgFile.getName());
                            boolean isRenameSuccess = finalOrgFile.renameTo(targetFile);
                            if (isRenameSuccess) {
                                compressPath = targetFile.getAbsolutePath();
                            } else {
                                compressPath = finalOrgFile.getAbsolutePath();
                            }
                        }

                        // The package name prefix picks the repository endpoint: uploadFormData
                        // when it matches, uploadFormDataToSDK otherwise.
                        boolean isDevelopMode = mContext.getPackageName().startsWith("com.beldetor.detection.zongbu");
                        final File finalLocalFile = new File(compressPath);
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), finalLocalFile);
                        // The part is named "files", carries the file's own name and is typed
                        // image/jpeg.
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", finalLocalFile.getName(), requestFile);
                        Call<APIResponse<UploadFormDataResult>> uploadCall = isDevelopMode ? repository.uploadFormData(filePart)
                                : repository.uploadFormDataToSDK(filePart);
                        uploadCall.enqueue(new Callback<APIResponse<UploadFormDataResult>>() {
                            @Override
                            public void onResponse(@NonNull Call<APIResponse<UploadFormDataResult>> call,
                                                   @NonNull Response<APIResponse<UploadFormDataResult>> response) {
                                // A non-2xx status, a null body, null data or an invalid url all
                                // end in uploadError, with no partial report.
                                if (!response.isSuccessful() || response.body() == null ||
                                        response.body().getData() == null ||
                                        !Utils.stringIsValid(response.body().getData().getUrl())) {
                                    uploadError();
                                    return;
                                }
                                APIResponse<UploadFormDataResult> result = response.body();
                                String accessUrl = Utils.isUatApp(mContext) ? mContext.getResources().getString(R.string.detection_oss_access_url_uat) : mContext.getResources().getString(R.string.detection_oss_access_url);
                                // The base URL comes from a UAT or normal string resource, chosen
                                // by Utils.isUatApp. Example: base "B" and returned url "x/a.jpg"
                                // give "B/x/a.jpg".
                                accessUrl = String.format("%s/%s", accessUrl, result.getData().getUrl());
                                // The compressor's output file is passed as the original and the
                                // possibly renamed file as the local copy.
                                storeImageUrlToPath(accessUrl, finalOrgFile, finalLocalFile);
                            }

                            @Override
                            public void onFailure(@NonNull Call<APIResponse<UploadFormDataResult>> call, Throwable throwable) {
                                uploadError();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadError();
                    }
                }).launch(); //启动压缩
    }

    private interface OnCusCompressListener {
        void onSuccess(List<ImgDataResult> listLocalFile);
    }

    /**
     * Compresses all paths in order, uploads them in one multipart request, pairs the returned
     * URLs with the inputs by position, caches each one, and reports the whole list through
     * onFilesReport.
     */
    public void uploadFilesOfOSS(@ServerDir String serverDir, List<String> filePaths, OnReport onReport) {
        if (progressUploadDialog == null) {
            progressUploadDialog = Utils.createNotCanceledDialog2(mContext, "照片上传中...");
        } else {
            progressUploadDialog.setMessage("照片上传中...");
        }
        if (showDialogOfUpload)
            progressUploadDialog.show();

        if (onReport != null) this.mOnReportListener = onReport;
        this.currentServerDir = serverDir;

        // A null or empty filePaths produces an empty list, which compressFiles passes straight to
        // its completion.
        List<ImgDataResult> listImgData = new ArrayList<>();
        if (Utils.listIsValid(filePaths)) {
            ImgDataResult imgData = null;
            for (String item : filePaths) {
                imgData = new ImgDataResult();
                imgData.setLocalOriginalPath(item);
                listImgData.add(imgData);
            }
        }

        compressFiles(0, listImgData, new OnCusCompressListener() {
            @Override
            public void onSuccess(List<ImgDataResult> listLocalFile) {
                boolean isDevelopMode = mContext.getPackageName().startsWith("com.beldetor.detection.zongbu");
                List<MultipartBody.Part> filesParts = new ArrayList<>();
                // Each compressed file becomes its own part, all under the same "files" field
                // name, in list order.
                for (ImgDataResult item : listLocalFile) {
                    final File finalLocalFile = new File(Utils.toString(item.getLocalCompressPath()));
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), finalLocalFile);
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", finalLocalFile.getName(), requestFile);
                    filesParts.add(filePart);
                }
                Call<APIResponse<List<UploadFormDataResult>>> uploadCall = isDevelopMode ? repository.uploadFilesFormData(filesParts)
                        : repository.uploadFilesFormDataToSDK(filesParts);
                uploadCall.enqueue(new Callback<APIResponse<List<UploadFormDataResult>>>() {
                    @Override
                    public void onResponse(@NonNull Call<APIResponse<List<UploadFormDataResult>>> call,
                                           @NonNull Response<APIResponse<List<UploadFormDataResult>>> response) {
                        // A missing or empty data list fails the whole batch through uploadError.
                        if (!response.isSuccessful() || response.body() == null || response.body().getData() == null ||
                                !Utils.listIsValid(response.body().getData())) {
                            uploadError();
                            return;
                        }
                        APIResponse<List<UploadFormDataResult>> result = response.body();
                        String accessUrl = Utils.isUatApp(mContext) ? mContext.getResources().getString(R.string.detection_oss_access_url_uat) : mContext.getResources().getString(R.string.detection_oss_access_url);

                        // The cache writes run on ioExecutor; the report is posted back to the
                        // main thread only after every item is cached.
                        ioExecutor.execute(() -> {
                        String localOriginalPath = null;
                        String localFinalPath = null;
                        String serverUrl = null;
                        ImgDataResult item = null;
                        int position = 0;
                        // Results are matched by position: the first URL goes with the first
                        // input, and so on. Extra server entries beyond the input count are
                        // ignored by the break.
                        for (UploadFormDataResult uploadResult : result.getData()) {
                            if (position >= listImgData.size()) break;
                            item = listImgData.get(position++);
                            localOriginalPath = item.getLocalOriginalPath();
                            localFinalPath = item.getLocalCompressPath();
                            serverUrl = String.format("%s/%s", accessUrl, uploadResult.getUrl());
                            // listImgData is the same list that compressFiles handed back as
                            // listLocalFile, so the URLs set here show up in onFilesReport.
                            item.setImageUrl(serverUrl);

                            cacheImage(serverUrl, localOriginalPath, localFinalPath);
                        }
                        mainHandler.post(() -> {
                            try {
                                if (progressUploadDialog != null) {
                                    progressUploadDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            if (mOnReportListener != null)
                                mOnReportListener.onFilesReport(listLocalFile);
                        });
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<APIResponse<List<UploadFormDataResult>>> call, Throwable throwable) {
                        uploadError();
                    }
                });
            }
        });
    }


    /**
     * Compresses the entry at currentIndex and, on success, calls itself with currentIndex + 1, so
     * the files are compressed one after another. Example with three paths: indexes 0, 1 and 2 are
     * compressed, and index 3 is out of range, which triggers completion.
     */
    private void compressFiles(int currentIndex, List<ImgDataResult> listLocalFile, OnCusCompressListener complete) {
        String path = null;
        if (Utils.listIsValid(listLocalFile) && currentIndex >= 0 && currentIndex < listLocalFile.size()) {
            ImgDataResult imgDataResult = listLocalFile.get(currentIndex);
            path = Utils.toString(imgDataResult.getLocalOriginalPath());
        }
        // An out-of-range index or an empty original path ends the chain and calls complete with
        // the list as it stands.
        if (Utils.stringIsNullOrEmpty(path)) {
            if (complete != null) complete.onSuccess(listLocalFile);
            return;
        }

        Luban.with(mContext)
                .load(path) //传入要压缩的图片
                .ignoreBy(Utils.toNumeric(mContext.getResources().getString(R.string.luban_ignore_by)))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null && file.exists()) {
                            String compressPath = file.getAbsolutePath();
                            if (imageNamePrefix != null && !imageNamePrefix.trim().isEmpty() && file.getAbsolutePath().contains("luban_disk_cache") && !file.getName().contains(imageNamePrefix)) {
                                File targetFile = new File(file.getParent(), imageNamePrefix + file.getName());
                                boolean isRenameSuccess = file.renameTo(targetFile);
                                if (isRenameSuccess) {
                                    compressPath = targetFile.getAbsolutePath();
                                } else {
                                    compressPath = file.getAbsolutePath();
                                }
                            }
                            // The compressed path is stored on the same ImgDataResult before
                            // moving on, which the upload step later reads.
                            listLocalFile.get(currentIndex).setLocalCompressPath(compressPath);
                            compressFiles(currentIndex + 1, listLocalFile, complete);
                        } else {
                            // A missing output file or a compressor error stops the chain;
                            // complete is never called, and uploadError reports the failure.
                            uploadError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadError();
                    }
                }).launch(); //启动压缩
    }

    /**
     * Only the dialog dismissal is posted to the main thread; the listener call and the toast run
     * on whichever thread called uploadError.
     */
    private void uploadError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressUploadDialog != null) {
                        progressUploadDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
        if (mOnReportListener != null)
            mOnReportListener.onReport(null, null, null);

        ToastUtil.INSTANCE.show(mContext, "图片上传失败...");
    }

    /**
     * Example: {"code":0,"data":"u"} returns "u"; a negative code, an empty data value, a missing
     * key or invalid JSON returns null.
     */
    public String parseImageUrl(String responseResult) {
        if (Utils.stringIsValid(responseResult)) {
            try {
                JSONObject result = new JSONObject(responseResult);
                String imgUrl = result.getString("data");
                if (result.getInt("code") >= 0 && !"".equals(imgUrl)) {
                    return imgUrl;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The cache step runs on ioExecutor; the dialog and listener are then handled on the main
     * thread.
     */
    protected void storeImageUrlToPath(final String imgUrl, final File originalFile, final File localFile) {
        ioExecutor.execute(() -> {
            String result = cacheImage(imgUrl, originalFile.getAbsolutePath(), localFile.getAbsolutePath());
            mainHandler.post(() -> {
                try {
                    if (progressUploadDialog != null) {
                        progressUploadDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // cacheImage joins the three values with "###", so "u###/a.jpg###/b.jpg" splits
                // into url, original and local; any other part count goes to uploadError.
                String[] array = Utils.toString(result).split("###");
                if (array.length == 3) {
                    if (mOnReportListener != null)
                        mOnReportListener.onReport(array[0], array[1], array[2]);
                } else {
                    uploadError();
                }
            });
        });
    }

    /**
     * Stores the local file under a key derived from the URL, so later loads of that URL can use
     * the local bytes. Every path returns the same url###original###local string, whether or not
     * caching worked.
     */
    private String cacheImage(String imgUrl, String originalPath, String localFilePath) {
        File file = new File(localFilePath);
        if (null == imageStore) {
            imageStore = new RealNameImageStore(mContext);
        }
        // The key is built by ImageUtils.format from the URL, so the same URL always maps to the
        // same store entry.
        String key = ImageUtils.format(mContext, imgUrl);
        InputStream in = null;
        try {
            in = imageStore.load(key);
            // An existing entry means the image is already cached; the stream opened by the load
            // is closed in finally.
            if (in != null) {
                return imgUrl + "###" + originalPath + "###" + localFilePath;
            } else {
                if (file.exists() && !file.isDirectory()) {
                    InputStream ins = null;
                    try {
                        // The whole file is read into memory in 8 KB chunks before storing, so the
                        // file's size decides the memory used here.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ins = new FileInputStream(file);
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = ins.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        byte[] arr = out.toByteArray();

                        in = new ByteArrayInputStream(arr);
                        ((ByteArrayInputStream) in).mark(0);

                        // After the store, the byte stream is rewound to its start, and in is
                        // switched to the file stream so that finally closes the file stream.
                        imageStore.store(key, in);
                        ((ByteArrayInputStream) in).reset();
                        in = ins;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // the file stream is the one left to close
                        if (ins != null) in = ins;
                    }
                }
                return imgUrl + "###" + originalPath + "###" + localFilePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return imgUrl + "###" + originalPath + "###" + localFilePath;
        } finally {
            Utils.safeClose(in);
        }
    }

    /**
     * Each resource is released inside its own try, so a failure in one does not stop the others.
     * Permission helpers and dialogs are set to null, and setRegister must run again before the
     * next capture or pick.
     */
    public void release() {
        try {
            if (reqPermissionUtil != null) {
                reqPermissionUtil.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reqPermissionUtil = null;
        try {
            if (progressUploadDialog != null) {
                progressUploadDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressUploadDialog = null;
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }

    public void setOnBrowserListener(PhotoBrowserCallBack photoBrowserCallBack) {
        this.mPhotoBrowserCallBack = photoBrowserCallBack;
    }

    /**
     * uploadFileOfOSS and uploadFilesOfOSS can also replace this listener when they receive a
     * non-null OnReport.
     */
    public void setOnReportListener(OnReport onReportListener) {
        this.mOnReportListener = onReportListener;
    }
}
