/*
 * Compresses a local image with Luban and then puts it into an OSS bucket under a caller-chosen
 * object key. init must run before upload, because it sets the context and the OssService that
 * upload uses. UploadCallback is told of the compression start, success or error. On success it is
 * also given the final public URL and then handed on to the OSS upload.
 */
package com.beldetor.library.helper.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.beldetor.library.R;
import com.beldetor.library.util.Utils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片上传
 */
@Deprecated
public class ImageUploadHelper {
    /**
     * Set only by init; the compressor and the OSS client both need it.
     */
    private Context context;
    private OssService ossService;
    /**
     * Base URL that object keys are appended to when building the public image URL.
     */
    private String accessUrl;

    //ali-oss用户
    private final static String ACCESS_KEY_ID = "";

    //ali-oss私钥
    private final static String ACCESS_KEY_SECRET = "";

    /**
     * 初始化
     */
    public void init(Context context) {
        String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
        String mediaAccessUrl = "http://media-images.oss-cn-hangzhou.aliyuncs.com/";
        String ossMediaBucket = "media-images";

        // Delegates to the four-argument init with fixed default endpoint, bucket and access URL.
        init(context, endpoint, ossMediaBucket, mediaAccessUrl);
    }

    public void init(Context context, String endpoint, String mediaBucket, String mediaAccessUrl) {
        // Assigned before initOSS runs, because initOSS reads context to get the application
        // context.
        this.context = context;
        this.accessUrl = mediaAccessUrl;
        this.ossService = initOSS(endpoint, mediaBucket, mediaAccessUrl);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadModel {
    }

    public static final int UPLOAD_IMAGE_NORMAL = 1;
    public static final int UPLOAD_IMAGE_MULTIPART = 2;

    /**
     * 初始化OSS对象
     *
     * @param endpoint
     * @param bucket
     * @return
     */
    private OssService initOSS(String endpoint, String bucket, String mediaAccessUrl) {
        OSSCredentialProvider credentialProvider;
        // Builds a plain access-key credential provider from the two constants.
        credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        OSSClient ossClient = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        // Turns OSS logging on each time a client is built, overriding any earlier
        // enableLog(false).
        OSSLog.enableLog();
        return new OssService(ossClient, bucket);
    }

    /**
     * 图片上传
     */
    public void upload(String sourceFilePath,
                       final String saveImgPath,
                       final String compressImageNamePrefix,
                       final UploadCallback<PutObjectRequest, PutObjectResult> uploadCallback,
                       OSSProgressCallback<PutObjectRequest> userProgressCallback) {
        // Returns silently on a null or empty path, so no callback fires.
        if (sourceFilePath == null || sourceFilePath.isEmpty())
            return;

        // ignoreBy takes its threshold from a string resource converted by Utils.toNumeric.
        Luban.with(context)
                .load(sourceFilePath)
                .ignoreBy(Utils.toNumeric(context.getResources().getString(R.string.luban_ignore_by)))
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                        uploadCallback.onCompressStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        String filepath;
                        String objectKey;
                        String imgPath;

                        // The object key is the caller's saveImgPath as given; the compressed
                        // file's name does not affect it.
                        objectKey = saveImgPath;
                        filepath = file.getAbsolutePath();
                        //修改文件名，加上前缀
                        if (compressImageNamePrefix != null && !compressImageNamePrefix.trim().isEmpty()) {
                            if (file.getAbsolutePath().contains("luban_disk_cache")) {
                                if (!file.getName().contains(compressImageNamePrefix)) {
                                    File newFile = new File(file.getParent(), compressImageNamePrefix + file.getName());
                                    // If renameTo fails, the unprefixed compressed file is
                                    // uploaded instead.
                                    filepath = file.renameTo(newFile) ? newFile.getAbsolutePath() : file.getAbsolutePath();
                                }
                            }
                        }
                        // Joins with exactly one slash: "base/" with "k" and "base" with "k" both
                        // give "base/k".
                        imgPath = accessUrl.endsWith("/") ? accessUrl + objectKey : accessUrl + "/" + objectKey;

                        //图片压缩成功回调
                        uploadCallback.onCompressSuccess(new File(filepath), imgPath);

                        //真实上传
                        ossService.asyncPutImage(objectKey, filepath, uploadCallback, userProgressCallback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadCallback.onCompressError(e);
                    }
                }).launch();
    }

    /**
     * 设置是否打印日志
     *
     * @param enable
     */
    public static void enableLog(boolean enable) {
        if (enable) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
    }
}
