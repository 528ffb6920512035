// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), not served: the upload client.
// Like the SDK it puts each file into OSS (the served OSS client) at the endpoint, bucket and object name that
// the base64 upload address holds, signed with the STS key of the base64 upload auth.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VODUploadClientImpl implements VODUploadClient {
    private final Context context;
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String[]> authAndAddress = new ConcurrentHashMap<>();
    private VODUploadCallback callback;
    private volatile boolean stopped;

    public VODUploadClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress) {
        authAndAddress.put(uploadFileInfo, new String[]{uploadAuth, uploadAddress});
    }

    /** Uploads the added files one after another on a worker thread. */
    public void start() {
        final List<UploadFileInfo> queue = new ArrayList<>(files);
        files.clear();
        new Thread(() -> {
            for (UploadFileInfo info : queue) {
                if (stopped) {
                    return;
                }
                upload(info);
            }
        }, "vod-upload").start();
    }

    @Override
    public void stop() {
        stopped = true;
    }

    private void upload(UploadFileInfo info) {
        // The app sets the auth and address from here.
        callback.onUploadStarted(info);
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "The file does not exist: " + info.getFilePath());
            return;
        }
        String[] pair = authAndAddress.get(info);
        JSONObject auth;
        JSONObject address;
        try {
            auth = decode(pair[0]);
            address = decode(pair[1]);
        } catch (Exception e) {
            callback.onUploadFailed(info, "InvalidUploadAuth", "The upload auth or address is not valid.");
            return;
        }
        OSSClient oss = new OSSClient(context, address.optString("Endpoint"),
                new OSSStsTokenCredentialProvider(auth.optString("AccessKeyId"),
                        auth.optString("AccessKeySecret"), auth.optString("SecurityToken")),
                new ClientConfiguration());
        PutObjectRequest request = new PutObjectRequest(address.optString("Bucket"),
                address.optString("FileName"), file.getAbsolutePath());
        request.setProgressCallback((r, current, total) -> callback.onUploadProgress(info, current, total));
        try {
            oss.putObject(request);
            // The result passed here is an empty object, while the SDK's VodUploadResult carries
            // the uploaded video's id and image URL.
            callback.onUploadSucceed(info, new VodUploadResult());
        } catch (ServiceException e) {
            // An expired token is also reported as a failure of the file right after, and the
            // queue moves on; the SDK instead lets the app resume the upload with a fresh token.
            if ("SecurityTokenExpired".equals(e.getErrorCode())) {
                callback.onUploadTokenExpired();
            }
            callback.onUploadFailed(info, e.getErrorCode(), e.getMessage());
        } catch (ClientException e) {
            callback.onUploadFailed(info, "ClientError", e.getMessage());
        }
    }

    private static JSONObject decode(String base64) throws Exception {
        return new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
