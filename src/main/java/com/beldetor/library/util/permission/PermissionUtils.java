/*
 * Wraps the AndPermission request flow around one Context. Every request shares one rationale
 * dialog, and a denial the library reports as permanent leads to the settings prompt. Results
 * reach callers only through the optional callback. A granted camera permission is also checked by
 * actually opening the camera. Helpers start the dial and SMS screens from the same Context.
 */
package com.beldetor.library.util.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.util.List;

/**
 * 权限工具
 */

public class PermissionUtils {
    private Context mContext;
    private Rationale mRationale;
    private PermissionSetting mSetting;

    /**
     * The rationale and settings helpers are built once here and reused by every request made
     * through this instance.
     */
    public PermissionUtils(Context mContext) {
        this.mContext = mContext;
        this.mRationale = new DefaultRationale();
        this.mSetting = new PermissionSetting(this.mContext);

    }

    public void callPhone(String uri) {
        callPhone(Uri.parse(uri));
    }

    public void callPhone(Uri uri) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. The new-task flag
        // lets this start from a non-Activity context such as the application context.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void sendSMS(String uri) {
        sendSMS(Uri.parse(uri));
    }

    public void sendSMS(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 请求权限
     *
     * @param callback   结果回调, 可为空
     * @param permission 要请求的权限
     */
    public void requestPermission(final PermissionCallback callback, final String... permission) {
        // The request is asynchronous: this returns at once, and the rationale dialog may appear
        // before either action runs.
        AndPermission.with(mContext).permission(permission).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // Granted camera permission is only trusted if the camera can actually be opened.
                boolean cameraPermissionAllowed = true;
                if (permissions != null && permissions.size() > 0) {
                    for (String permissionItem : permissions) {
                        if (permissionItem.equals(Manifest.permission.CAMERA)) {
                            // Only a CAMERA entry triggers the probe; a granted list without
                            // CAMERA goes straight to agreed.
                            cameraPermissionAllowed = isCameraCanUse();
                            if (!cameraPermissionAllowed) {
                                if (callback != null) callback.denied();

                                // The settings prompt appears only when some listed permission is
                                // no longer held and the library marks one as always denied;
                                // otherwise denial is reported without a prompt.
                                if (!AndPermission.hasPermissions(mContext, permissions.toArray(new String[0]))
                                        && AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    mSetting.showSetting(permissions);
                                }

                                break;
                            }
                        }
                    }
                }
                if (cameraPermissionAllowed) {
                    if (callback != null) callback.agreed();

                }
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {

                if (callback != null) callback.denied();
                // Settings are offered only for permissions the user blocked from being asked
                // again; ordinary refusals just report denied so the caller can ask later.
                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    mSetting.showSetting(permissions);
                }

            }
        }).start();
    }


    /**
     * 检测当前手机摄像头是否可用
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera myCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera, so the next line
            // throws and the catch yields false. A camera held by another app also throws here.
            myCamera = Camera.open();
            Camera.Parameters mParameters = myCamera.getParameters();
            myCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // Releasing frees the camera for the code that requested the permission; otherwise later
        // opens would fail.
        if (myCamera != null) {
            myCamera.release();
        }
        return canUse;
    }
}
