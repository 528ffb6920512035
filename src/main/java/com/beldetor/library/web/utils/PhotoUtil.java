/*
 * Runs the image pick-and-upload flow for a host FragmentActivity: it shows a camera/album
 * chooser, checks runtime permissions, launches the camera, a system picker or an album screen,
 * and then handles whatever comes back. The host has to forward its onActivityResult and
 * onRequestPermissionsResult calls here, because the request codes and the pending state live in
 * this object. Each returned image goes to edit, crop, upload or a direct report, depending on the
 * flags set. Uploads may be compressed with Luban first and are sent as multipart POSTs with
 * OkHttp; multi-select uploads run one file at a time. tmpFile, files, imgResult and the pending*
 * fields carry state between a launch and its later result, and every outcome is delivered through
 * OnReport.
 */
package com.beldetor.library.web.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.lib.photo.AlbumActivity;
import com.beldetor.library.web.ImageInfo;
import com.beldetor.library.web.R;
import com.beldetor.library.web.constant.ActivityCallbackCode;
import com.beldetor.library.web.listen.OnReqPermissionsListener;
import com.beldetor.library.web.view.MultiPhotoSelectorActivity;
import com.beldetor.library.web.view.photobrowser.PhotoBrowserActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoUtil {
    /**
     * Holds the same object as mContext, cast to FragmentActivity. It is used for
     * startActivityForResult, FileProvider URIs and runOnUiThread.
     */
    protected FragmentActivity mActivity;
    protected Context mContext;
    /**
     * 上传所用文件夹名称
     */
    public String folder = "Car";
    private WeakReference<Context> refContext;
    private OnReport mOnReportListener;
    /**
     * When false, a picked or captured image is reported with its local path instead of being
     * uploaded.
     */
    private boolean isNeedUpload = true;//默认图片需要上传
    /**
     * Together with needCompress, switches picking and camera results to the album and photo-edit
     * screens, which return on request code 913.
     */
    private boolean isImageEditor;
    private String uploadUrl = null;
    /**
     * Form field name for the file part. It is used only when paramsMap is non-null; otherwise the
     * default key "apifiles" applies.
     */
    private String paramsFileKey = null;
    private Map<String, Object> paramsMap = null;
    private boolean skipCropPicture = false;//跳过裁剪图片
    private boolean skipEditPicture = false;//跳过编辑图片
    private boolean needCompress = true;//压缩图片
    /**
     * Set when the camera is launched and read back in processCamera. The camera writes its output
     * into this file.
     */
    private File tmpFile;//临时相片文件
    private File editReturnFile;
    private File sdcardTempFile;

    private Dialog dialog;
    private OnReqPermissionsListener onReqPermissions;

    /**
     * Parallel to files: index i of each array describes the same selected image. Both are rebuilt
     * on every multi-select result.
     */
    private Uri[] multiUris;
    private File[] files;
    /**
     * Built up during the uploadPhotos chain as "|url1|url2…". The leading separator is removed
     * before the final report.
     */
    private String imgResult = "";//多张图片逐个上传后拼接的结果
    /**
     * Remembers whether the last album request was multi-select, so onRequestPermissionsResult can
     * repeat the same call once permission is granted.
     */
    private boolean pendingMultiChoose = false;
    private int pendingMaxCount;
    private int pendingSelectModel;

    /**
     * The context must be a FragmentActivity, otherwise the cast below throws ClassCastException.
     * isNeedUpload can be changed later with setNeedUpload.
     */
    public PhotoUtil(Context context, boolean isNeedUpload) {
        this.refContext = new WeakReference<>(context);

        this.mContext = refContext.get();
        this.mActivity = (FragmentActivity) refContext.get();
        this.isNeedUpload = isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * With a non-null paramsMap, buildUpload posts these entries and puts the file under fileKey,
     * in place of the default "apifiles"/"Folder" fields.
     */
    public void setUploadUrl(String uploadUrl, String fileKey, Map<String, Object> paramsMap) {
        this.uploadUrl = uploadUrl;
        this.paramsFileKey = fileKey;
        this.paramsMap = paramsMap;
    }


    public void setSkipCropPicture(boolean skipCropPicture) {
        this.skipCropPicture = skipCropPicture;
    }

    public void setSkipEditPicture(boolean skipEditPicture) {
        this.skipEditPicture = skipEditPicture;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public void setImageEditor(boolean isImageEditor) {
        this.isImageEditor = isImageEditor;
    }

    public void clickImage() {
        // Item 0 starts the camera and item 1 the picker. Dismissing the dialog without a choice
        // reports (null, null, 0, 0, 0), so the listener always hears back.
        dialog = new AlertDialog.Builder(mContext).setItems(new String[]{"\n\t相\t机\n", "\n\t图\t片\n"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        toCamera();//相机
                        break;
                    case 1:
                        toChoosePicture();//图片
                        break;
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnReportListener != null)
                    mOnReportListener.setOnReport(null, null, 0, 0, 0);
            }
        }).create();
        dialog.show();
    }

    public void clickImage(final List<ImageInfo> imageInfoList, final int position, final PhotoDeleteCallBack deleteCallBack) {
        // The position must index a non-null entry with a valid URL. Otherwise, for example
        // position 3 in a three-item list, it falls back to the plain camera/album chooser.
        if (Utils.listIsValid(imageInfoList) && position != -1 && position >= 0 && position < imageInfoList.size() && imageInfoList.get(position) != null && Utils.stringIsValid(imageInfoList.get(position).getUrl())) {
            String[] strArray = null;
            // The "删除" item appears only when a delete callback exists, so which == 3 can only be
            // chosen in that case.
            if (deleteCallBack != null) {
                strArray = new String[]{"查看", "重新拍照", "重新选择图片", "删除"};
            } else {
                strArray = new String[]{"查看", "重新拍照", "重新选择图片"};
            }
            dialog = new AlertDialog.Builder(mContext).setItems(strArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            browserPhotos(imageInfoList, imageInfoList.get(position).getUrl());//查看
                            break;
                        case 1:
                            toCamera();//相机
                            break;
                        case 2:
                            toChoosePicture();//图片
                            break;
                        case 3:
                            if (deleteCallBack != null) {
                                deleteCallBack.delete(position);
                            }
                            break;
                    }
                }
            }).create();
            dialog.show();
        } else {
            clickImage();
        }
    }

    public void toCamera() {
        // If permission is missing, nothing is launched here. onRequestPermissionsResult calls
        // toCameraEnter once the permission is granted.
        if (checkCameraAlbumPermissions(true, ActivityCallbackCode.PERMISSION_REQUEST_CAMERA))
            toCameraEnter();
    }

    private void toCameraEnter() {
        // The file is kept in a field because the camera result (request 903) carries no path;
        // processCamera reads tmpFile to find the photo.
        tmpFile = createTmpFile();
        // The file is exposed through a FileProvider content URI so the external camera app can
        // write to it.
        Uri uri = FileProviderUtils.getUriForFile(mActivity, tmpFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mActivity.startActivityForResult(intent, 903);
    }

    public void toChoosePicture() {
        // Cleared so that a permission grant arriving later resumes the single-pick path, not an
        // earlier multi-select.
        pendingMultiChoose = false;
        if (checkCameraAlbumPermissions(true, ActivityCallbackCode.PERMISSION_REQUEST_ALBUM))
            toChoosePictureEnter();
    }

    private void toChoosePictureEnter() {
        // Editor mode opens the in-app album limited to one image, and its result arrives on 913.
        // Otherwise the system picker result arrives on 902.
        if (isImageEditor && needCompress) {
            Intent intent = new Intent(mActivity, AlbumActivity.class).putExtra("maxSelectNumber", 1);
            mActivity.startActivityForResult(intent, 913);
        } else {
            Intent intent = null;
            // The picker action depends on the API level: the photo picker on 33 and later,
            // GET_CONTENT on 29–32, and ACTION_PICK on the internal media store below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
            }
            mActivity.startActivityForResult(intent, 902);
        }
    }

    public void toMultiChoosePicture(int maxCount, int selectModel) {
        // The arguments are stored before the permission check so that a grant can replay this
        // call with the same values.
        pendingMultiChoose = true;
        pendingMaxCount = maxCount;
        pendingSelectModel = selectModel;
        // The if/else below, which has no braces, belongs entirely to this permission check, so
        // nothing starts while permission is missing.
        if (checkCameraAlbumPermissions(true, ActivityCallbackCode.PERMISSION_REQUEST_ALBUM))
            if (isImageEditor && needCompress) {
                Intent intent = new Intent(mActivity, AlbumActivity.class).putExtra("maxSelectNumber", maxCount);
                mActivity.startActivityForResult(intent, 913);
            } else {
                Intent intent = new Intent(mActivity, MultiPhotoSelectorActivity.class);
                // The multi selector returns a string list under "imagePaths", which
                // onActivityResult turns into files and then uploads.
                intent.putExtra("select_photo_key", 1);
                intent.putExtra("select_max_count_key", maxCount);
                intent.putExtra("item_click_model", selectModel);
                mActivity.startActivityForResult(intent, MultiPhotoSelectorActivity.REQUEST_CODE_MULTI_PHOTO_SELECTOR);
            }
    }

    /**
     * 查看图片
     *
     * @param imageInfoList
     */
    public void browserPhotos(List<ImageInfo> imageInfoList, String currentUrl) {
        // Only non-null entries with valid URLs are collected, so the selected index refers to
        // this filtered list and not to imageInfoList.
        List<String> imgUrlBuffer = new ArrayList<>();
        for (ImageInfo imageInfo : imageInfoList)
            if (imageInfo != null && Utils.stringIsValid(imageInfo.getUrl()))
                imgUrlBuffer.add(imageInfo.getUrl());
        int intSelectedIndex = imgUrlBuffer.indexOf(currentUrl);
        StringBuffer strBuildImgUrls = new StringBuffer();
        // Example: with URLs [a, b, c] and currentUrl b, the browser gets "a|b|c" and index 1.
        // With currentUrl x, which is not in the list, it gets only "x" and index 0.
        if (intSelectedIndex < 0) {
            intSelectedIndex = 0;
            strBuildImgUrls.append(currentUrl);
        } else {
            int size = imgUrlBuffer.size();
            for (int i = 0; i < size; i++)
                if (i == size - 1)
                    strBuildImgUrls.append(imgUrlBuffer.get(i));
                else
                    strBuildImgUrls.append(imgUrlBuffer.get(i) + "|");
        }
        Intent intent = new Intent(mContext, PhotoBrowserActivity.class);
        intent.putExtra("imgUrls", strBuildImgUrls.toString());
        intent.putExtra("selectedIndex", intSelectedIndex);
        mActivity.startActivity(intent);
        strBuildImgUrls.setLength(0);
    }

    /**
     * Routes results by request code: 902 album, 903 camera, 907 crop, 910 edit, the multi
     * selector's code, and 913 from the album or photo-edit screens. Any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 902) {//选择相册图片返回
            processChoosePic(requestCode, resultCode, data);

        } else if (requestCode == 903) {//拍照返回
            processCamera(requestCode, resultCode, data);
        } else if (requestCode == 907) {//裁剪返回
            processCropPic(requestCode, resultCode, data);
        } else if (requestCode == 910) {//标准处理编辑后调用返回
            processEditPic(requestCode, resultCode, data);
        } else if (requestCode == MultiPhotoSelectorActivity.REQUEST_CODE_MULTI_PHOTO_SELECTOR && resultCode == Activity.RESULT_OK) {//多选图片返回
            // Reset to empty first, so a result without "imagePaths" does not leave the previous
            // selection's URIs behind.
            multiUris = new Uri[0];
            if (data != null && data.hasExtra("imagePaths")) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("imagePaths");
                if (imagePaths == null) imagePaths = new ArrayList<String>();
                multiUris = new Uri[imagePaths.size()];
                files = new File[imagePaths.size()];
                int index = 0;
                for (String imagePath : imagePaths) {
                    if (imagePath != null && imagePath.startsWith("content://")) {
                        multiUris[index] = Uri.parse(imagePath);
                        files[index] = ImageUtils.uriToFile(mActivity, multiUris[index]);
                    } else {
                        files[index] = new File(imagePath);
                        multiUris[index] = Uri.fromFile(files[index]);
                    }
                    index++;
                }

                // Cleared before the chain starts, so URLs from an earlier batch are not prepended
                // to this one.
                imgResult = "";
                // With upload turned off, the arrays are filled but no report is sent from this
                // branch.
                if (isNeedUpload) {
                    uploadPhotos(0, 0, 0);
                }
            }
        } else if (requestCode == 913 && resultCode == Activity.RESULT_OK) {//多选图片组件返回
            multiUris = new Uri[0];
            if (data != null && data.hasExtra("imgList")) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("imgList");
                if (imagePaths == null) imagePaths = new ArrayList<String>();
                multiUris = new Uri[imagePaths.size()];
                files = new File[imagePaths.size()];
                int index = 0;
                for (String imagePath : imagePaths) {
                    if (imagePath != null && imagePath.startsWith("content://")) {
                        multiUris[index] = Uri.parse(imagePath);
                        files[index] = ImageUtils.uriToFile(mActivity, multiUris[index]);
                    } else {
                        files[index] = new File(imagePath);
                        multiUris[index] = Uri.fromFile(files[index]);
                    }
                    index++;
                }
                imgResult = "";
                if (isNeedUpload) {
                    uploadPhotos(0, 0, 0);
                }
            }
        }
    }

    /**
     * 处理相机拍照后逻辑
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void processCamera(int requestCode, int resultCode, Intent data) {
        final int CASE_WAY_ERROR = -2;
        final int CASE_WAY_SETONREPORT = 0;
        final int CASE_WAY_UPLOAD = 1;
        final int CASE_WAY_EDIT = 3;
        final int CASE_WAY_SHOW = 4;
        // -1 stays as the value when the camera was cancelled or no photo was written, which leads
        // to the default (null, null, 0, 0, 0) report.
        int type = -1;

        // The check is on the file, not on data, because with EXTRA_OUTPUT the camera writes to
        // tmpFile and may return no intent data.
        if (resultCode == Activity.RESULT_OK && tmpFile != null && tmpFile.exists()) {
            if (isImageEditor && needCompress)
                type = CASE_WAY_SHOW;
            else {
                // Example: with no editor, skipEditPicture true and isNeedUpload true, the photo
                // is uploaded directly. With skipEditPicture false, the photo goes to editing
                // first.
                if (!skipEditPicture)
                    type = CASE_WAY_EDIT;
                else if (isNeedUpload)
                    type = CASE_WAY_UPLOAD;
                else
                    type = CASE_WAY_SETONREPORT;
            }
        }

        switch (type) {
            case CASE_WAY_ERROR:
                if (mOnReportListener != null) mOnReportListener.setOnReport(null, null, 1, 0, 1);
                break;
            case CASE_WAY_SETONREPORT:
                if (mOnReportListener != null)
                    mOnReportListener.setOnReport(null, tmpFile.getAbsolutePath(), 1, 0, 0);
                break;
            case CASE_WAY_SHOW:
                ArrayList<String> chatUnCheckedPhotos = new ArrayList<>();
                chatUnCheckedPhotos.add(tmpFile.getAbsolutePath());

                // The edit screen's result comes back on 913, so the photo then goes through the
                // same "imgList" upload path as an album selection.
                mActivity.startActivityForResult(new Intent(mActivity, com.beldetor.lib.photo.PhotoEditActivity.class).putExtra("photos", chatUnCheckedPhotos), 913);
                break;
            case CASE_WAY_EDIT:
                toEditPicture(FileProviderUtils.getUriForFile(mActivity, tmpFile));
                break;
            case CASE_WAY_UPLOAD:
                uploadFile(tmpFile);
                break;
            default:
                if (mOnReportListener != null) mOnReportListener.setOnReport(null, null, 0, 0, 0);
                break;
        }
    }

    /**
     * 跳转相册后逻辑
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void processChoosePic(int requestCode, int resultCode, Intent data) {
        final int CASE_WAY_ERROR = -2;
        final int CASE_WAY_SETONREPORT = 0;
        final int CASE_WAY_UPLOAD = 1;
        final int CASE_WAY_CROP = 2;
        final int CASE_WAY_EDIT = 3;
        int type = -1;
        File imgFile = null;
        // A non-OK result leaves type at -1, which means a cancel report. An OK result with no
        // URI, or a file that cannot be resolved, is reported as an error: (null, null, 1, 0, 1).
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                imgFile = ImageUtils.uriToFile(mActivity, uri);

                if (imgFile != null && imgFile.exists()) {
                    // Editing is chosen only when it is not skipped and BitmapUtil.getImageScale
                    // accepts the image; otherwise cropping, then upload, then a plain report are
                    // tried in that order.
                    if (!skipEditPicture && BitmapUtil.getImageScale(imgFile.getAbsolutePath()))
                        type = CASE_WAY_EDIT;
                    else if (!skipCropPicture)//裁剪图片
                        type = CASE_WAY_CROP;
                    else if (isNeedUpload)
                        type = CASE_WAY_UPLOAD;
                    else
                        type = CASE_WAY_SETONREPORT;
                } else
                    type = CASE_WAY_ERROR;
            } else
                type = CASE_WAY_ERROR;
        }

        switch (type) {
            case CASE_WAY_ERROR:
                if (mOnReportListener != null) mOnReportListener.setOnReport(null, null, 1, 0, 1);
                break;
            case CASE_WAY_SETONREPORT:
                if (mOnReportListener != null) {
                    // Without upload, the size check still runs so the listener learns through
                    // overPxMaxNum whether the local file exceeds 30000 px on a side.
                    boolean isTooBig = isImageTooLarge(imgFile);
                    mOnReportListener.setOnReport(null, imgFile.getAbsolutePath(), 1, isTooBig ? 1 : 0, 0);
                }
                break;
            case CASE_WAY_CROP:
                toCropPicture(Uri.fromFile(imgFile));
                break;
            case CASE_WAY_EDIT:
                toEditPicture(Uri.fromFile(imgFile));
                break;
            case CASE_WAY_UPLOAD:
                uploadFile(imgFile);
                break;
            default:
                if (mOnReportListener != null) mOnReportListener.setOnReport(null, null, 0, 0, 0);
                break;
        }
    }

    /**
     * 上传多张图片
     *
     * @param pos          上传图片在Files里的索引
     * @param overPxMaxNum 超过每边像素最大限制的图片个数
     * @param failureNum   上传失败的图片个数
     */
    private void uploadPhotos(final int pos, final int overPxMaxNum, final int failureNum) {
        // An empty selection still closes any progress dialog and sends the cancel-style report,
        // so callers are never left waiting.
        if (files == null || files.length == 0) {
            ProgressDialogUtil.dismiss();
            if (mOnReportListener != null) mOnReportListener.setOnReport(null, null, 0, 0, 0);
            return;
        }

        // Each call uploads files[pos]. The next call starts only from the UI thread after this
        // file's result, so uploads run one after another rather than in parallel.
        if (pos >= 0 && pos < files.length) {
            // The progress dialog is released only at the start of a batch. Later steps update the
            // same dialog with "第 n" text.
            if (pos == 0) ProgressDialogUtil.release();
            ProgressDialogUtil.showProgressDialog(mActivity, "正在上传第" + (pos + 1) + "照片...");
            uploadFile(files[pos], new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    onResult(false, e, null);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                    onResult(true, null, response);
                }

                private void onResult(boolean isSuccess, IOException e, okhttp3.Response response) {
                    String data = null;
                    String imageUrl = null;
                    int errorCode = 0;
                    if (isSuccess) {
                        data = null;
                        try {
                            // Body read errors are swallowed. data then stays null, JSON parsing
                            // fails, and imageUrl stays null, so the file is counted as a failure
                            // below.
                            data = response.body().string();
                        } catch (Exception e2) {
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            imageUrl = jsonObject.getString("data");
                            errorCode = jsonObject.getInt("code");
                            // The server's "code" field decides success: a negative code drops the
                            // URL even when "data" holds a string.
                            if (errorCode < 0) imageUrl = null;
                        } catch (Exception e2) {
                        }

                        if (Utils.stringIsValid(imageUrl)) {
                            // Example: results u1, then a failure, then u3 give "|u1|u3", which
                            // becomes "u1|u3" after the leading "|" is stripped at the end.
                            imgResult += "|" + imageUrl;
                        }
                    }

                    String finalImageUrl = imageUrl;
                    // onFailure and onResponse can run off the main thread: on OkHttp's worker
                    // thread, on the compressor's callback thread, or directly inside
                    // uploadFile(File, Callback). The dialog and the listener are therefore only
                    // touched inside runOnUiThread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFailure = false;
                            boolean isOverPxMax = false;
                            // An OVER_MAX_SIZE exception counts toward overPxMaxNum and not toward
                            // failures. Any other exception, or a response without a valid URL,
                            // counts as a failure.
                            if (e != null && e instanceof UploadException
                                    && ((UploadException) e).getStatusCode() == UploadException.OVER_MAX_SIZE) {
                                isOverPxMax = true;
                            } else {
                                isFailure = true;
                            }

                            //处理失败图片计数
                            isFailure = isFailure && !Utils.stringIsValid(finalImageUrl);

                            // The counters travel as arguments through the recursion rather than
                            // fields. Example: three files, one too large and one with code -1,
                            // end as (…, 3, 1, 1).
                            int curOverPxMaxNum = isOverPxMax ? overPxMaxNum + 1 : overPxMaxNum;
                            int curFailureNum = isFailure ? failureNum + 1 : failureNum;

                            // The last index ends the chain with a single report. Its count is
                            // files.length, not the number of URLs that succeeded.
                            if (pos < files.length - 1) {
                                uploadPhotos(pos + 1, curOverPxMaxNum, curFailureNum);
                            } else {
                                ProgressDialogUtil.dismiss();
                                if (mOnReportListener != null) {
                                    imgResult = imgResult.startsWith("|") ? imgResult.substring(1) : imgResult;
                                    mOnReportListener.setOnReport(imgResult, null, files.length, curOverPxMaxNum, curFailureNum);
                                }
                            }
                        }
                    });
                }
            });
        } else
            ProgressDialogUtil.dismiss();
    }

    /**
     * 上传单张图片
     */
    private void uploadFile(File file) {
        // Unlike the batch path, every single upload starts with a fresh dialog.
        ProgressDialogUtil.release();
        ProgressDialogUtil.showProgressDialog(mActivity, "上传中...");
        uploadFile(file, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                onResult(false, e, null);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                onResult(true, null, response);
            }

            private void onResult(boolean isSuccess, IOException e, okhttp3.Response response) {
                String data = null;
                String imageUrl = null;
                int errorCode = 0;
                if (isSuccess) {
                    data = null;
                    try {
                        data = response.body().string();
                    } catch (Exception e2) {
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        imageUrl = jsonObject.getString("data");
                        // As in the batch path, the JSON needs both "data" and "code". If either
                        // is missing, parsing throws and the upload is reported as failed.
                        errorCode = jsonObject.getInt("code");
                        if (errorCode < 0) imageUrl = null;
                    } catch (Exception e2) {
                    }
                }

                String finishImageUrl = imageUrl;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isFailure = false;
                        boolean isOverPxMax = false;
                        if (e != null && e instanceof UploadException
                                && ((UploadException) e).getStatusCode() == UploadException.OVER_MAX_SIZE) {
                            isOverPxMax = true;
                        } else {
                            isFailure = true;
                        }

                        //处理失败图片计数
                        isFailure = isFailure && !Utils.stringIsValid(finishImageUrl);

                        // The local path is reported together with the URL, so the listener can
                        // show the image even when the upload failed.
                        String imgFilePath = file != null ? file.getAbsolutePath() : null;
                        ProgressDialogUtil.dismiss();
                        if (mOnReportListener != null)
                            mOnReportListener.setOnReport(finishImageUrl, imgFilePath, 1, isOverPxMax ? 1 : 0, isFailure ? 1 : 0);
                    }
                });
            }
        });
    }

    /**
     * 上传文件到服务器
     *
     * @param file
     */
    private void uploadFile(File file, okhttp3.Callback callback) {

        if (needCompress) {
            // The pixel check runs before compression. An oversized image fails at once with
            // OVER_MAX_SIZE and a null Call, and no network request is made.
            if (isImageTooLarge(file)) {
                callback.onFailure(null, new UploadException(UploadException.OVER_MAX_SIZE, "图片大小超过限制！"));
                return;
            }

            // Luban compresses asynchronously and hands the compressed file to buildUpload.
            // ignoreBy sets the size below which Luban leaves a file as it is.
            Luban.with(refContext.get())
                    .load(file)
                    .ignoreBy(1000)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File compressFile) {
                            buildUpload(compressFile, callback);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any compression error becomes COMPRESS_FAIL, which the result
                            // handlers count as a plain failure.
                            callback.onFailure(null, new UploadException(UploadException.COMPRESS_FAIL, "图片压缩失败！"));
                        }
                    }).launch();
        } else {
            // With compression off, the original file is uploaded and no size check is made.
            buildUpload(file, callback);
        }
    }

    private void buildUpload(File file, Callback callback) {
        Map<String, Object> mapParams = paramsMap;
        // With no custom map, a fresh map holds the file under "apifiles" and the folder name
        // under "Folder".
        if (mapParams == null) {
            mapParams = new ArrayMap<>();
            mapParams.put("apifiles", file);
            mapParams.put("Folder", folder);
        } else if (mapParams != null && Utils.stringIsValid(paramsFileKey)) {
            // The file is put into the caller's own paramsMap, so the entry stays there and is
            // replaced on the next upload.
            mapParams.put(paramsFileKey, file);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mapParams != null && mapParams.size() > 0) {
            for (Map.Entry<String, Object> entry : mapParams.entrySet()) {
                try {
                    if (entry.getValue() instanceof File) {
                        File requestFile = (File) entry.getValue();
                        // The extension comes from the uploaded file's name. Example: "a.jpeg"
                        // gives a part named "<currentTimeMillis>.jpeg"; a name without a dot
                        // gives no extension.
                        String filename = Utils.toString(file.getName());
                        int dotIndex = filename.lastIndexOf(".");
                        String fileType = dotIndex >= 0 ? filename.substring(dotIndex) : "";
                        builder.addFormDataPart(entry.getKey(), System.currentTimeMillis() + fileType, RequestBody.create(multipartMediaType, requestFile));
                    } else {
                        // Non-file values are sent as text parts via Utils.toString. An entry that
                        // throws while being added is skipped, and the rest are still sent.
                        builder.addFormDataPart(entry.getKey(), Utils.toString(entry.getValue()));
                    }
                } catch (Exception e) {
                }
            }
        }

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url(Utils.toString(uploadUrl))
                .post(builder.build())
                .build();

        // enqueue runs the request asynchronously and calls the callback on an OkHttp thread,
        // which is why the result handlers switch to the UI thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    private boolean isImageTooLarge(File file) {
        if (file != null && file.exists()) {
            android.graphics.BitmapFactory.Options option = new android.graphics.BitmapFactory.Options();
            // Decoding bounds only reads the image size without loading its pixels, so very large
            // images can be checked cheaply.
            option.inJustDecodeBounds = true;

            android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), option);
            int imgWidth = option.outWidth;
            int imgHeight = option.outHeight;

            //判断大小
            if (imgWidth > 0 && imgHeight > 0) {
                if (imgWidth > 30000 || imgHeight > 30000) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shared by every PhotoUtil instance, so all uploads use one client.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();
    private static final MediaType multipartMediaType = MediaType.parse("multipart/form-data; charset=utf-8");

    /**
     * 获取图片插入后地址
     *
     * @param result
     * @return
     */
    public String parseImageUrl(String result) {
        String imageUrl = null;
        if (Utils.stringIsValid(result)) {
            try {
                JSONObject jObject = new JSONObject(result);
                String url = jObject.getString("data");
                int code = jObject.getInt("code");
                if (code >= 0 && !"".equals(url))
                    imageUrl = url;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageUrl;
    }

    //==========================处理权限===========================

    /**
     * 检查相册相关权限
     *
     * @return True Permission is granted, otherwise, false.
     */
    public boolean checkCameraAlbumPermissions(boolean isShow, int requestCode) {
        // Returns true only when every needed permission is already granted. Any exception,
        // including a cleared weak context, returns false.
        try {
            String apkName = "";
            try {
                // If the app name cannot be read, the hint is built with an empty name instead.
                apkName = refContext.get().getApplicationContext().getString(R.string.app_name);
            } catch (Exception e) {
            }

            List<String> permissions = new ArrayList<>();
            String hint = null;

            // PERMISSION_REQUEST_CAMERA needs CAMERA plus media access. PERMISSION_REQUEST_ALBUM
            // needs media access only. Android 13 and later use READ_MEDIA_* in place of the
            // storage permissions.
            if (requestCode == ActivityCallbackCode.PERMISSION_REQUEST_CAMERA) {
                final String privacys;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    privacys = "相机、媒体、文件权限";
                } else {
                    privacys = "相机、存储权限";
                }
                hint = String.format("为保障拍照、自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", Utils.toString(apkName), privacys);
                permissions.add(Manifest.permission.CAMERA);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//SDK33
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else if (requestCode == ActivityCallbackCode.PERMISSION_REQUEST_ALBUM) {
                final String privacys;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    privacys = "媒体、文件权限";
                } else {
                    privacys = "存储权限";
                }
                hint = String.format("为保障自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", Utils.toString(apkName), privacys);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//SDK33
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            // Only the missing permissions are collected. A request code other than camera or
            // album yields an empty list and returns true.
            List<String> reqs_pms = new ArrayList<>();
            for (String pm : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, pm) != PackageManager.PERMISSION_GRANTED) {
                    reqs_pms.add(pm);
                }
            }

            if (reqs_pms != null && reqs_pms.size() > 0) {
                // This method does not request anything itself. It passes the request code and the
                // Chinese hint to the registered listener, and only when isShow is true.
                if (isShow) {
                    if (onReqPermissions != null)
                        onReqPermissions.onReqPermissions(requestCode, hint);
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for request codes it does not own, true when the pending action was resumed,
     * and false when permissions are still missing.
     */
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean refresh = null;
        if (requestCode == ActivityCallbackCode.PERMISSION_REQUEST_CAMERA) {
            // The re-check is silent (isShow false), so a denial does not bring back the hint; the
            // camera starts only when everything is granted.
            refresh = checkCameraAlbumPermissions(false, requestCode);
            if (refresh)
                toCameraEnter();
        } else if (requestCode == ActivityCallbackCode.PERMISSION_REQUEST_ALBUM) {
            refresh = checkCameraAlbumPermissions(false, requestCode);
            if (refresh) {
                // The pending flag picks which album flow to resume. toMultiChoosePicture runs its
                // own check again, which passes at this point.
                if (pendingMultiChoose)
                    toMultiChoosePicture(pendingMaxCount, pendingSelectModel);
                else
                    toChoosePictureEnter();
            }
        }
        return refresh;
    }
    //==========================处理权限===========================

    /**
     * 创建拍照临时图片文件
     *
     * @return File 拍照临时图片路径
     */
    public File createTmpFile() {
        return createTmpFile(".jpg");
    }

    /**
     * Files go in the app-specific external Pictures directory, which is created if needed, and
     * are named by the current time in milliseconds plus the suffix.
     */
    public File createTmpFile(String suffix) {
        try {
            String savePath = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File file = new File(savePath);

            if (!file.exists()) {// 若不存在，创建目录，可以在应用启动的时候创建
                file.mkdirs();
            }
            return new File(file, System.currentTimeMillis() + suffix);
        } catch (Exception e) {
            return null;
        }
    }

    public void setOnReportListener(OnReport onReport) {
        mOnReportListener = onReport;
    }

    public OnReport getOnReportListener() {
        return mOnReportListener;
    }

    public void setOnReqPermissions(OnReqPermissionsListener l) {
        this.onReqPermissions = l;
    }

    //==========================内部业务===========================

    private void processCropPic(int requestCode, int resultCode, Intent data) {

    }

    private void processEditPic(int requestCode, int resultCode, Intent data) {
    }

    //==========================扩展===========================

    protected void storeImageUrlToPath(String url, File file) {
    }


    public void toCropPicture(Uri origin) {
    }

    private void toEditPicture(Uri inputUri) {
    }

    /**
     * 所有事件回调接口
     */
    public interface OnReport {
        /**
         * imgResult is one URL or "|"-joined URLs, or null; path is the local file, if any; count
         * is the number of images handled. The last two count images over 30000 px on a side and
         * failed images. A cancel is reported as (null, null, 0, 0, 0).
         */
        public void setOnReport(String imgResult, String path, int count, int overPxMaxNum, int failureNum);
    }

    public interface OnMultiReport {
        public void setOnReport(ArrayList<String> imgPath);
    }

    public interface PhotoDeleteCallBack {
        /**
         * Receives the list position that was passed to clickImage when the user chooses "删除".
         */
        public void delete(int position);
    }

    /**
     * Raised locally and passed to the upload callbacks so that oversized and compression-failed
     * images can be told apart from network errors. The negative status codes do not overlap with
     * the server's non-negative success codes.
     */
    public class UploadException extends IOException {
        public static final int OVER_MAX_SIZE = -101;
        public static final int COMPRESS_FAIL = -100;

        private final int statusCode;

        public UploadException(int statusCode, String message) {
            this(statusCode, message, null);
        }

        public UploadException(int statusCode, String message, Throwable cause) {
            super(message, cause);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }
}
