/*
 * Requests groups of Android runtime permissions and reports each outcome to a PermissionCallback
 * through agreed() or cancel(). The groups are camera plus media or storage, media or storage
 * alone, microphone, and camera plus microphone, all requested through the AndroidX
 * multiple-permissions contract. Each group has a take* entry that finds the missing permissions,
 * a register* method that builds its launcher and result handler, a dialog method that shows a
 * ReqPermissionFragment, and a SharedPreferences counter that records whether the group was denied
 * before. The host must call setRegister and then the matching register* before any take* call,
 * and release() dismisses the shared dialog and unregisters every launcher.
 */
package com.beldetor.detection.common.utils.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.detection.R;
import com.beldetor.detection.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All groups share one dialog field, so showing a dialog for one group replaces the reference held
 * for any other group's dialog.
 */
public class ReqPermissionUtil {
    /**
     * activity is used for permission checks, preferences, strings, the fragment manager and the
     * settings intent. The register owners are used only to create launchers.
     */
    private FragmentActivity activity, registerActivity;
    private Fragment registerFragment;

    /**
     * Preference keys hold 0 until the group's first denial and 1 afterwards; putInt is only ever
     * called with 1 in this class, so the value works as a flag rather than a running count.
     */
    private final String spReqPermissionPhotoKey = "request_permission_count_photo";
    private final String spReqPermissionStorageKey = "request_permission_count_storage";
    private final String spReqPermissionCalendarKey = "request_permission_count_calendar";
    private final String spReqPermissionAudioKey = "request_permission_count_audio";
    private final String spReqPermissionCameraAudioKey = "request_permission_count_camera_audio";

    /**
     * Each field holds the callback from the latest call to its take* method, and later calls
     * overwrite it. A denial result that arrives after a newer call is therefore reported to the
     * newer caller.
     */
    private PermissionCallback takePhotoCallback;
    private PermissionCallback takeStorageCallback;
    private PermissionCallback takeCalendarCallback;
    private PermissionCallback takeAudioCallback;
    private PermissionCallback takeCameraAudioCallback;
    /**
     * These stay null until the matching register* method runs, and again after release(). Calling
     * launch on a null launcher throws a NullPointerException.
     */
    private ActivityResultLauncher registerTakePhoto;
    private ActivityResultLauncher registerStorage;
    private ActivityResultLauncher registerCalendar;
    private ActivityResultLauncher registerAudio;
    private ActivityResultLauncher registerCameraAudio;

    /**
     * Holds the dialog currently shown by any group. It is cleared by releasePermissionFragment,
     * which each dialog button calls before acting.
     */
    private ReqPermissionFragment permissionFragment;

    /**
     * Only stores the activity. No launcher exists until setRegister and a register* method have
     * been called.
     */
    public ReqPermissionUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * If both an activity and a fragment are given, registerForActivityResult uses the activity.
     */
    public void setRegister(FragmentActivity activity) {
        registerActivity = activity;
    }

    public void setRegister(Fragment fragment) {
        registerFragment = fragment;
    }

    /**
     * Must run while the owner can still register for results; the AndroidX result API rejects
     * registration once the owner is started. The handler then runs on every result of the photo
     * launcher.
     */
    public void registerTakePhoto() {
        this.registerTakePhoto =
                registerForActivityResult(result -> {
                    // A null or empty result map calls neither agreed nor cancel, so the caller
                    // gets no answer at all.
                    if (result != null && result.size() > 0) {
                        boolean isOk = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            // Only an explicit false counts as a denial, so a null value is
                            // treated as granted.
                            if (entry.getValue() != null && entry.getValue() == false) {
                                isOk = false;
                                break;
                            }
                        }

                        if (isOk) {
                            if (takePhotoCallback != null) {
                                takePhotoCallback.agreed();
                            }
                        } else {
                            // On a first denial (flag 0) the flag is set to 1 and cancel is sent.
                            // On a later denial (flag 1) the settings dialog is shown and this
                            // handler returns early, leaving the cancel to the dialog's buttons.
                            if (tmpShowFragment()) {
                                //已请求过则显示对话框，否则记录本次请求
                                if (SharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0) > 0) {
                                    //显示请求权限对话框
                                    if (tryShowTakePhotoDialog(null)) {
                                        // Returning here avoids a double callback, because the
                                        // dialog's onCancel or onOk will send cancel itself.
                                        return;
                                    }
                                } else {
                                    // Set only on denial. If the user grants on the first request,
                                    // the flag stays 0 and the explanation dialog appears again if
                                    // the permissions are later revoked.
                                    SharedPreferencesUtils.putInt(activity, spReqPermissionPhotoKey, 1);
                                }
                            }

                            // Also reached when the dialog failed to show, so the caller still
                            // gets an answer.
                            if (takePhotoCallback != null) {
                                takePhotoCallback.cancel();
                            }
                        }
                    }
                });
    }

    /**
     * 获取相机、媒体、文件权限
     */
    public void takePhoto(PermissionCallback callback) {
        // Stored before any check, because every path, including the asynchronous dialog and
        // launcher results, reports through this field.
        takePhotoCallback = callback;

        //检查权限
        List<String> pList = new ArrayList<>();
        pList.add(Manifest.permission.CAMERA);

        // On API 33 and above the three READ_MEDIA_* permissions take the place of the external
        // storage pair. Example: on API 33 with only CAMERA granted, rpList becomes the three
        // media permissions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            //安卓13及以上
            pList.add(Manifest.permission.READ_MEDIA_AUDIO);
            pList.add(Manifest.permission.READ_MEDIA_IMAGES);
            pList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            pList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            pList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only permissions not yet granted are requested, so the launch array never repeats
        // already granted ones.
        List<String> rpList = new ArrayList<>();
        for (String permission : pList) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                rpList.add(permission);
            }
        }
        // Trace for a first run with the flag at 0. The dialog is shown, onOk launches the
        // request, and a denial sets the flag to 1 and sends cancel. The next call skips the
        // dialog and launches at once, and a further denial shows the dialog, whose OK button
        // opens the app settings screen.
        if (rpList.size() > 0) {
            //第一次请求，先显示说明对话框
            if (SharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0) == 0) {
                // When the dialog cannot be shown, cancel is sent immediately so the caller is not
                // left waiting.
                if (!tryShowTakePhotoDialog(rpList) && takePhotoCallback != null) {
                    takePhotoCallback.cancel();
                }
            } else {
                // Throws if registerTakePhoto was never called, because the launcher is still
                // null.
                registerTakePhoto.launch(rpList.toArray(new String[0]));
            }
        } else {
            // Everything is already granted, so agreed() runs synchronously and no UI appears.
            if (takePhotoCallback != null) {
                takePhotoCallback.agreed();
            }
        }
    }

    /**
     * 显示请求权限对话框
     */
    private boolean tryShowTakePhotoDialog(List<String> requestPermissions) {
        try {
            // The named permission group in the message depends on the same API 33 check used to
            // build the request list.
            String msg = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? "相机、媒体、文件权限" : "相机、存储权限";
            // Any exception while building or showing the dialog, such as a fragment transaction
            // refused after state is saved, lands in the catch and makes this return false.
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("为保障拍照、自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(R.string.app_name), msg))
                    .setListener(new ReqPermissionFragment.OnListener() {
                        @Override
                        public void onCancel() {
                            // The dialog is dismissed before the callback runs, so a callback that
                            // starts another request sees no stale dialog.
                            releasePermissionFragment();

                            if (takePhotoCallback != null) {
                                takePhotoCallback.cancel();
                            }
                        }

                        @Override
                        public void onOk() {
                            releasePermissionFragment();

                            // The flag is read when the button is pressed, not when the dialog is
                            // shown. With flag 0 the list passed in is launched; this path is only
                            // reached from takePhoto, which always passes a non-null list.
                            if (SharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0) == 0) {
                                registerTakePhoto.launch(requestPermissions.toArray(new String[0]));
                            } else {
                                // With flag 1 the explanation becomes a redirect: the app details
                                // settings screen is opened and cancel is still sent, because any
                                // grant made there is not observed here.
                                try {
                                    //跳转到应用详情页
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    // A failure to start the settings screen is swallowed, and
                                    // cancel is still delivered below.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                }

                                if (takePhotoCallback != null) {
                                    takePhotoCallback.cancel();
                                }
                            }
                        }
                    });
            // The same tag is used for every group's dialog.
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            return true;
        } catch (Exception ex) {
            // Returning false tells callers to send cancel themselves.
            return false;
        }
    }

    /**
     * Same result logic as registerTakePhoto, but it is keyed by the storage flag and reports to
     * takeStorageCallback.
     */
    public void registerStorage() {
        this.registerStorage =
                registerForActivityResult(result -> {
                    if (result != null && result.size() > 0) {
                        boolean isOk = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (entry.getValue() != null && entry.getValue() == false) {
                                isOk = false;
                                break;
                            }
                        }

                        if (isOk) {
                            if (takeStorageCallback != null) {
                                takeStorageCallback.agreed();
                            }
                        } else {
                            if (tmpShowFragment()) {
                                //已请求过则显示对话框，否则记录本次请求
                                if (SharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0) > 0) {
                                    //显示请求权限对话框
                                    if (tryShowTakeStorage(null)) {
                                        return;
                                    }
                                } else {
                                    SharedPreferencesUtils.putInt(activity, spReqPermissionStorageKey, 1);
                                }
                            }

                            if (takeStorageCallback != null) {
                                takeStorageCallback.cancel();
                            }
                        }
                    }
                });
    }

    /**
     * 获取媒体、文件权限
     */
    public void takeStorage(PermissionCallback callback) {
        // Same flow as takePhoto without CAMERA. On API 33 and above it asks for the three media
        // permissions, and below that for the read and write external storage pair.
        takeStorageCallback = callback;

        //检查权限
        List<String> pList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            //安卓13及以上
            pList.add(Manifest.permission.READ_MEDIA_AUDIO);
            pList.add(Manifest.permission.READ_MEDIA_IMAGES);
            pList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            pList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            pList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        List<String> rpList = new ArrayList<>();
        for (String permission : pList) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                rpList.add(permission);
            }
        }
        if (rpList.size() > 0) {
            //第一次请求，先显示说明对话框
            if (SharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0) == 0) {
                // If the dialog fails on the first request, cancel is sent and the flag stays 0,
                // so the next call tries the dialog again.
                if (!tryShowTakeStorage(rpList) && takeStorageCallback != null) {
                    takeStorageCallback.cancel();
                }
            } else {
                // Throws if registerStorage was not called first.
                registerStorage.launch(rpList.toArray(new String[0]));
            }
        } else {
            if (takeStorageCallback != null) {
                takeStorageCallback.agreed();
            }
        }
    }

    /**
     * 显示请求权限对话框
     */
    private boolean tryShowTakeStorage(List<String> requestPermissions) {
        try {
            // Only the permission-group wording changes with the API level; the rest of the
            // message is fixed.
            String msg = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? "媒体、文件权限" : "存储权限";
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("为保障自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(R.string.app_name), msg))
                    .setListener(new ReqPermissionFragment.OnListener() {
                        @Override
                        public void onCancel() {
                            releasePermissionFragment();

                            if (takeStorageCallback != null) {
                                takeStorageCallback.cancel();
                            }
                        }

                        @Override
                        public void onOk() {
                            releasePermissionFragment();

                            // With flag 0 the list from takeStorage is launched; with flag 1 the
                            // settings screen is opened and cancel is sent.
                            if (SharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0) == 0) {
                                registerStorage.launch(requestPermissions.toArray(new String[0]));
                            } else {
                                try {
                                    //跳转到应用详情页
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                }

                                if (takeStorageCallback != null) {
                                    takeStorageCallback.cancel();
                                }
                            }
                        }
                    });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Unlike the photo and storage handlers, this one dismisses any open dialog before handling a
     * denial.
     */
    public void registerAudio() {
        this.registerAudio =
                registerForActivityResult(result -> {
                    if (result != null && result.size() > 0) {
                        boolean isOk = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (entry.getValue() != null && entry.getValue() == false) {
                                isOk = false;
                                break;
                            }
                        }

                        if (isOk) {
                            if (takeAudioCallback != null) {
                                takeAudioCallback.agreed();
                            }
                        } else {
                            // Dismissing first keeps at most one dialog on screen before
                            // tryShowTakeAudio creates a new one.
                            releasePermissionFragment();

                            if (tmpShowFragment()) {
                                //已请求过则显示对话框，否则记录本次请求
                                if (SharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0) > 0) {
                                    //显示请求权限对话框
                                    if (tryShowTakeAudio(null)) {
                                        return;
                                    }
                                } else {
                                    SharedPreferencesUtils.putInt(activity, spReqPermissionAudioKey, 1);
                                }
                            }

                            if (takeAudioCallback != null) {
                                takeAudioCallback.cancel();
                            }
                        }
                    }
                });
    }

    /**
     * 获取麦克风权限
     */
    public void takeAudio(PermissionCallback callback) {
        // A single permission is checked, so rpList holds either RECORD_AUDIO or nothing.
        takeAudioCallback = callback;

        //检查权限
        List<String> pList = new ArrayList<>();
        pList.add(Manifest.permission.RECORD_AUDIO);

        List<String> rpList = new ArrayList<>();
        for (String permission : pList) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                rpList.add(permission);
            }
        }
        if (rpList.size() > 0) {
            //第一次请求，先显示说明对话框
            if (SharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0) == 0) {
                // A dialog failure leads straight to cancel with no launch.
                if (!tryShowTakeAudio(rpList) && takeAudioCallback != null) {
                    takeAudioCallback.cancel();
                }
            } else {
                // Throws if registerAudio was not called first.
                registerAudio.launch(rpList.toArray(new String[0]));
            }
        } else {
            if (takeAudioCallback != null) {
                takeAudioCallback.agreed();
            }
        }
    }

    /**
     * 显示请求权限对话框
     */
    private boolean tryShowTakeAudio(List<String> requestPermissions) {
        try {
            // The message does not depend on the API level, because RECORD_AUDIO is requested on
            // every version.
            String msg = "麦克风权限";
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("为保障语音助手正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(R.string.app_name), msg))
                    .setListener(new ReqPermissionFragment.OnListener() {
                        @Override
                        public void onCancel() {
                            releasePermissionFragment();

                            if (takeAudioCallback != null) {
                                takeAudioCallback.cancel();
                            }
                        }

                        @Override
                        public void onOk() {
                            releasePermissionFragment();

                            // With flag 0 RECORD_AUDIO is launched; with flag 1 the settings
                            // screen is opened and cancel is sent.
                            if (SharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0) == 0) {
                                registerAudio.launch(requestPermissions.toArray(new String[0]));
                            } else {
                                try {
                                    //跳转到应用详情页
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                }

                                if (takeAudioCallback != null) {
                                    takeAudioCallback.cancel();
                                }
                            }
                        }
                    });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Handles results for the camera and microphone pair and, like registerAudio, dismisses any
     * open dialog before handling a denial.
     */
    public void registerCameraAudio() {
        this.registerCameraAudio =
                registerForActivityResult(result -> {
                    if (result != null && result.size() > 0) {
                        boolean isOk = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (entry.getValue() != null && entry.getValue() == false) {
                                isOk = false;
                                break;
                            }
                        }

                        if (isOk) {
                            if (takeCameraAudioCallback != null) {
                                takeCameraAudioCallback.agreed();
                            }
                        } else {
                            // Once a denial is reported, the shared dialog from any group is
                            // dismissed here.
                            releasePermissionFragment();

                            if (tmpShowFragment()) {
                                //已请求过则显示对话框，否则记录本次请求
                                if (SharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0) > 0) {
                                    //显示请求权限对话框
                                    if (tryShowTakeCameraAudio(null)) {
                                        return;
                                    }
                                } else {
                                    SharedPreferencesUtils.putInt(activity, spReqPermissionCameraAudioKey, 1);
                                }
                            }

                            if (takeCameraAudioCallback != null) {
                                takeCameraAudioCallback.cancel();
                            }
                        }
                    }
                });
    }

    /**
     * 获取相机、麦克风权限
     */
    public void takeCameraAudio(PermissionCallback callback) {
        // Example: with CAMERA granted and RECORD_AUDIO not granted, only RECORD_AUDIO is
        // launched. Result success then depends only on that one entry.
        takeCameraAudioCallback = callback;

        //检查权限
        List<String> pList = new ArrayList<>();
        pList.add(Manifest.permission.CAMERA);
        pList.add(Manifest.permission.RECORD_AUDIO);

        List<String> rpList = new ArrayList<>();
        for (String permission : pList) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                rpList.add(permission);
            }
        }
        if (rpList.size() > 0) {
            //第一次请求，先显示说明对话框
            if (SharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0) == 0) {
                if (!tryShowTakeCameraAudio(rpList) && takeCameraAudioCallback != null) {
                    takeCameraAudioCallback.cancel();
                }
            } else {
                // Throws if registerCameraAudio was not called first.
                registerCameraAudio.launch(rpList.toArray(new String[0]));
            }
        } else {
            if (takeCameraAudioCallback != null) {
                takeCameraAudioCallback.agreed();
            }
        }
    }

    /**
     * 显示请求权限对话框
     */
    private boolean tryShowTakeCameraAudio(List<String> requestPermissions) {
        try {
            // The message is the same on every API level.
            String msg = "摄像头、麦克风权限";
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("为保障连麦功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(R.string.app_name), msg))
                    .setListener(new ReqPermissionFragment.OnListener() {
                        @Override
                        public void onCancel() {
                            releasePermissionFragment();

                            if (takeCameraAudioCallback != null) {
                                takeCameraAudioCallback.cancel();
                            }
                        }

                        @Override
                        public void onOk() {
                            releasePermissionFragment();

                            // The flag decides between launching the list passed in and opening
                            // the settings screen.
                            if (SharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0) == 0) {
                                registerCameraAudio.launch(requestPermissions.toArray(new String[0]));
                            } else {
                                try {
                                    //跳转到应用详情页
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                }

                                if (takeCameraAudioCallback != null) {
                                    takeCameraAudioCallback.cancel();
                                }
                            }
                        }
                    });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 权限被拒绝后是否显示说明对话框
     */
    private boolean tmpShowFragment() {
        // Because this returns true, every denial handler goes through the flag and dialog logic.
        return true;
    }

    /**
     * Uses the activity owner when one is set, otherwise the fragment, and returns null when
     * neither was given to setRegister.
     */
    private ActivityResultLauncher registerForActivityResult(ActivityResultCallback<Map<String, Boolean>> callback) {
        if (registerActivity != null) {
            return registerActivity.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    callback);
        } else if (registerFragment != null) {
            return registerFragment.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    callback);
        }

        return null;
    }

    /**
     * dismiss errors are swallowed and the field is cleared in every case, so repeated calls do
     * nothing harmful.
     */
    private void releasePermissionFragment() {
        try {
            if (permissionFragment != null) {
                permissionFragment.dismiss();
            }
        } catch (Exception ex) {
        }

        permissionFragment = null;
    }

    /**
     * Meant for when the host is being torn down. After it runs, any take* call that needs a
     * request throws, because the launchers are null until the register* methods are called again.
     */
    public void release() {
        releasePermissionFragment();

        // Each launcher is unregistered in its own try block, so a failure on one does not stop
        // the rest from being released and nulled.
        try {
            if (registerTakePhoto != null) {
                registerTakePhoto.unregister();
            }
        } catch (Exception ex) {
        }
        registerTakePhoto = null;

        try {
            if (registerStorage != null) {
                registerStorage.unregister();
            }
        } catch (Exception ex) {
        }
        registerStorage = null;

        try {
            if (registerCalendar != null) {
                registerCalendar.unregister();
            }
        } catch (Exception ex) {
        }
        registerCalendar = null;

        try {
            if (registerAudio != null) {
                registerAudio.unregister();
            }
        } catch (Exception ex) {
        }
        registerAudio = null;

        try {
            if (registerCameraAudio != null) {
                registerCameraAudio.unregister();
            }
        } catch (Exception ex) {
        }
        registerCameraAudio = null;
    }
}
