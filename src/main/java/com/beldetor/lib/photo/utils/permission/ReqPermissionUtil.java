/*
 * Runs permission flows for four groups: camera with image storage, image storage alone,
 * microphone, and camera with microphone. Each group has a register method that creates a
 * RequestMultiplePermissions launcher, a take method that finds the ungranted permissions and
 * picks between an explanation dialog and the system prompt, and a tryShow method that builds a
 * ReqPermissionFragment dialog. A per-group counter kept through SharedPreferencesUtils records
 * whether a system denial was seen: at 0 the dialog's OK starts the system request, and above 0 it
 * opens the app's settings page. Callers call setRegister, then the register methods, then take
 * methods, and release at the end.
 */
package com.beldetor.lib.photo.utils.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.lib.photo.R;
import com.beldetor.lib.photo.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReqPermissionUtil {
    /**
     * Context for the permission checks, the stored counters, the app-name string, the fragment
     * manager that hosts dialogs and the settings intent. Launchers are not registered on it.
     */
    private FragmentActivity activity;
    /**
     * Launcher registration target. When both this and registerFragment are set,
     * registerForActivityResult uses this one.
     */
    private FragmentActivity registerActivity;
    private Fragment registerFragment;
    /**
     * Only one dialog is tracked at a time. Each tryShow call overwrites it, and
     * releasePermissionFragment dismisses and clears it.
     */
    private ReqPermissionFragment permissionFragment;
    /**
     * Each launcher is null until its register method runs, and null again after release. A take
     * method that reaches its launch call while the launcher is null throws NullPointerException.
     */
    private ActivityResultLauncher registerTakePhoto;
    private ActivityResultLauncher registerStorage;
    private ActivityResultLauncher registerCalendar;
    private ActivityResultLauncher registerAudio;
    private ActivityResultLauncher registerCameraAudio;
    /**
     * Set by the matching take method and read later by the launcher result and the dialog
     * buttons. A second take call before the first finishes replaces the callback that gets
     * answered.
     */
    private PermissionCallback takePhotoCallback;
    private PermissionCallback takeStorageCallback;
    private PermissionCallback takeCalendarCallback;
    private PermissionCallback takeAudioCallback;
    private PermissionCallback takeCameraAudioCallback;

    /**
     * Per-group counters. 0, the default read when no value is stored, means no system denial has
     * been recorded yet. The result handlers write 1 after the first denial, which switches the
     * dialog's OK from requesting again to opening settings.
     */
    private final String spReqPermissionPhotoKey = "request_permission_count_photo";
    private final String spReqPermissionStorageKey = "request_permission_count_storage";
    private final String spReqPermissionCalendarKey = "request_permission_count_calendar";
    private final String spReqPermissionAudioKey = "request_permission_count_audio";
    private final String spReqPermissionCameraAudioKey = "request_permission_count_camera_audio";

    /**
     * The activity is kept for the lifetime of this object. Registration targets are given
     * separately through setRegister.
     */
    public ReqPermissionUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before the register methods, because registerForActivityResult reads this
     * target at registration time.
     */
    public void setRegister(FragmentActivity activity) {
        registerActivity = activity;
    }

    public void setRegister(Fragment fragment) {
        registerFragment = fragment;
    }

    /**
     * AndroidX only allows registration before the host reaches STARTED, so call this early and
     * after setRegister.
     */
    public void registerTakePhoto() {
        registerTakePhoto = registerForActivityResult(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                // A null or empty map ends the flow without calling either agreed or cancel.
                if (result == null || result.size() <= 0) {
                    return;
                }
                // Looks for the first denied permission. Granted and null entries are skipped, so
                // agreed is reached only if no entry is false.
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }

                    if (entry.getValue()) {
                        continue;
                    }

                    // tmpShowFragment returns true, so this branch runs on every denial.
                    if (tmpShowFragment()) {
                        // A counter above 0 marks a repeat denial, after which the system may no
                        // longer show its own prompt. The explanation dialog is shown instead, and
                        // its OK points the user to settings.
                        int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0);
                        if (requestedPermissionCount > 0) {
                            // The list is passed as null. onOk reads the list only when the
                            // counter is 0, and the counter was just read above 0 here. Once the
                            // dialog shows, its buttons answer the callback, so this returns
                            // without cancelling.
                            if (tryShowTakePhotoDialog(null)) {
                                return;
                            }
                        } else {
                            //第一次请求权限
                            SharedPreferencesUtils.putInt(activity, spReqPermissionPhotoKey, 1);
                        }
                    }

                    // Reached after a first denial, once it has been recorded, or when the dialog
                    // could not be shown.
                    if (takePhotoCallback != null) {
                        takePhotoCallback.cancel();
                    }

                    return;
                }

                // Reached only when the map was non-empty and no entry was denied.
                if (takePhotoCallback != null) {
                    takePhotoCallback.agreed();
                }
            }
        });
    }

    /**
     * Example on API 33 with camera denied and images granted: permissionList is [CAMERA]. With
     * the counter at 0 the dialog appears, OK launches the request, and a denial writes 1 and
     * cancels. The next call reads 1 and launches directly. If that is denied, the dialog is shown
     * again; its OK now opens settings and cancels.
     */
    public void takePhoto(PermissionCallback callback) {
        takePhotoCallback = callback;

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // From API 33 (TIRAMISU), storage reads are split into per-media permissions, so only
        // READ_MEDIA_IMAGES is needed. Older versions ask for the external storage read and write
        // pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only permissions that are not yet granted are requested, so a permission granted earlier
        // drops out of later requests.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        // When the list is empty, nothing is requested and no counter is read.
        if (permissionList.size() > 0) {
            int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0);
            // Counter at 0: the dialog explains first, and the system request waits for its OK.
            if (requestedPermissionCount == 0) {
                //若之前没有请求过权限，则直接提示用户授权
                if (!tryShowTakePhotoDialog(permissionList) && takePhotoCallback != null) {
                    takePhotoCallback.cancel();
                }
            } else {
                // Counter above 0: the dialog is skipped and the request launches directly. The
                // result handler deals with any new denial.
                registerTakePhoto.launch(permissionList.toArray(new String[0]));
            }
        } else {
            // Everything is already granted, so agreed is called synchronously, before takePhoto
            // returns.
            if (takePhotoCallback != null) {
                takePhotoCallback.agreed();
            }
        }
    }

    /**
     * Returns true once the dialog is shown, or false if building or showing it threw, for example
     * when the fragment manager has already saved its state. On false, callers cancel the callback
     * themselves.
     */
    private boolean tryShowTakePhotoDialog(List<String> permissionList) {
        try {
            String permissionDesc;
            // The permission wording follows the same API 33 split used in takePhoto.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionDesc = "相机、媒体、文件权限";
            } else {
                permissionDesc = "相机、存储权限";
            }

            // The first %s takes the app name from resources and the second takes the permission
            // description chosen above.
            permissionFragment = ReqPermissionFragment.newInstance(String.format("为保障拍照、自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(R.string.app_name), permissionDesc));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    // The dialog is dismissed and its reference cleared before the callback is
                    // notified.
                    releasePermissionFragment();
                    if (takePhotoCallback != null) {
                        takePhotoCallback.cancel();
                    }
                }

                @Override
                public void onOk() {
                    releasePermissionFragment();
                    // The counter is read at click time, not when the dialog was built, so a
                    // denial recorded in between changes what OK does.
                    int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0);
                    if (requestedPermissionCount == 0) {
                        //若之前没有请求过权限，则再次请求权限
                        registerTakePhoto.launch(permissionList.toArray(new String[0]));
                    } else {
                        try {
                            // The application-details settings screen needs a package: URI naming
                            // this app. If starting it fails, the error is ignored and the
                            // callback is still cancelled.
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            appIntent.setData(packageUri);

                            activity.startActivity(appIntent);
                        } catch (Exception e) {
                        }
                        // Cancel is reported at once. The caller learns nothing of what the user
                        // does in settings and must call takePhoto again later to re-check.
                        if (takePhotoCallback != null) {
                            takePhotoCallback.cancel();
                        }
                    }
                }
            });
            // Every group shows its dialog under this same fragment tag.
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");

            // Returning true means the dialog's buttons now answer the callback, so callers must
            // not cancel it as well.
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same result handling as registerTakePhoto, using the storage counter and answering
     * takeStorageCallback.
     */
    public void registerStorage() {
        registerStorage = registerForActivityResult(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result == null || result.size() <= 0) {
                    return;
                }
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }

                    if (entry.getValue()) {
                        continue;
                    }

                    if (tmpShowFragment()) {
                        int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0);
                        if (requestedPermissionCount > 0) {
                            if (tryShowTakeStorage(null)) {
                                return;
                            }
                        } else {
                            //第一次请求权限
                            SharedPreferencesUtils.putInt(activity, spReqPermissionStorageKey, 1);
                        }
                    }

                    if (takeStorageCallback != null) {
                        takeStorageCallback.cancel();
                    }

                    return;
                }

                if (takeStorageCallback != null) {
                    takeStorageCallback.agreed();
                }
            }
        });
    }

    /**
     * Same decision flow as takePhoto without CAMERA, so on API 33 only READ_MEDIA_IMAGES is
     * checked.
     */
    public void takeStorage(PermissionCallback callback) {
        takeStorageCallback = callback;

        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0) {
            int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0);
            if (requestedPermissionCount == 0) {
                //若之前没有请求过权限，则直接提示用户授权
                if (!tryShowTakeStorage(permissionList) && takeStorageCallback != null) {
                    takeStorageCallback.cancel();
                }
            } else {
                registerStorage.launch(permissionList.toArray(new String[0]));
            }
        } else {
            if (takeStorageCallback != null) {
                takeStorageCallback.agreed();
            }
        }
    }

    /**
     * Same dialog as tryShowTakePhotoDialog with storage-only wording. The null list passed from
     * the result handler is never read, for the same reason.
     */
    private boolean tryShowTakeStorage(List<String> permissionList) {
        try {
            String permissionDesc;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionDesc = "媒体、文件权限";
            } else {
                permissionDesc = "存储权限";
            }

            permissionFragment = ReqPermissionFragment.newInstance(String.format("为保障自定义相册、图片保存到相册等功能正常使用，请在设置-应用-%s-权限中开启%s。", activity.getString(R.string.app_name), permissionDesc));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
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

                    int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0);
                    if (requestedPermissionCount == 0) {
                        //若之前没有请求过权限，则再次请求权限
                        registerStorage.launch(permissionList.toArray(new String[0]));
                    } else {
                        try {
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            appIntent.setData(packageUri);

                            activity.startActivity(appIntent);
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
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same as the other result handlers, except that a tracked dialog is dismissed before a denial
     * is handled.
     */
    public void registerAudio() {
        registerAudio = registerForActivityResult(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result == null || result.size() <= 0) {
                    return;
                }
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }

                    if (entry.getValue()) {
                        continue;
                    }

                    // Any dialog still open is dismissed and cleared before a new one may replace
                    // the reference.
                    releasePermissionFragment();
                    if (tmpShowFragment()) {
                        int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0);
                        if (requestedPermissionCount > 0) {
                            if (tryShowTakeAudio(null)) {
                                return;
                            }
                        } else {
                            //第一次请求权限
                            SharedPreferencesUtils.putInt(activity, spReqPermissionAudioKey, 1);
                        }
                    }

                    if (takeAudioCallback != null) {
                        takeAudioCallback.cancel();
                    }
                    return;
                }

                if (takeAudioCallback != null) {
                    takeAudioCallback.agreed();
                }
            }
        });
    }

    /**
     * There is a single permission, so permissionList is either empty or [RECORD_AUDIO].
     */
    public void takeAudio(PermissionCallback callback) {
        takeAudioCallback = callback;

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0) {
            int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0);
            if (requestedPermissionCount == 0) {
                //若之前没有请求过权限，则直接提示用户授权
                if (!tryShowTakeAudio(permissionList) && takeAudioCallback != null) {
                    takeAudioCallback.cancel();
                }
            } else {
                registerAudio.launch(permissionList.toArray(new String[0]));
            }
        } else {
            if (takeAudioCallback != null) {
                takeAudioCallback.agreed();
            }
        }
    }

    /**
     * No API-level branch is needed here, because the microphone permission is the same on every
     * version.
     */
    private boolean tryShowTakeAudio(List<String> permissionList) {
        try {
            permissionFragment = ReqPermissionFragment.newInstance(String.format("为保障语音助手正常使用，请在设置-应用-%s-权限中开启麦克风权限。", activity.getString(R.string.app_name)));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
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
                    int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0);
                    if (requestedPermissionCount == 0) {
                        //若之前没有请求过权限，则再次请求权限
                        registerAudio.launch(permissionList.toArray(new String[0]));
                    } else {
                        try {
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            appIntent.setData(packageUri);

                            activity.startActivity(appIntent);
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
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Result handling for the camera-plus-microphone group. Like registerAudio, it dismisses any
     * tracked dialog first and uses its own counter.
     */
    public void registerCameraAudio() {
        registerCameraAudio = registerForActivityResult(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result == null || result.size() <= 0) {
                    return;
                }
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }

                    if (entry.getValue()) {
                        continue;
                    }

                    releasePermissionFragment();
                    if (tmpShowFragment()) {
                        int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0);
                        if (requestedPermissionCount > 0) {
                            if (tryShowTakeCameraAudio(null)) {
                                return;
                            }
                        } else {
                            //第一次请求权限
                            SharedPreferencesUtils.putInt(activity, spReqPermissionCameraAudioKey, 1);
                        }
                    }

                    if (takeCameraAudioCallback != null) {
                        takeCameraAudioCallback.cancel();
                    }
                    return;
                }

                if (takeCameraAudioCallback != null) {
                    takeCameraAudioCallback.agreed();
                }
            }
        });
    }

    /**
     * If only one of the two permissions is missing, only that one is requested. For example,
     * CAMERA granted and RECORD_AUDIO denied gives [RECORD_AUDIO].
     */
    public void takeCameraAudio(PermissionCallback callback) {
        takeCameraAudioCallback = callback;

        List<String> permissions = new ArrayList<>();
        // Unlike takePhoto, no storage permission is added, so there is no API-level branch.
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0) {
            int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0);
            if (requestedPermissionCount == 0) {
                //若之前没有请求过权限，则直接提示用户授权
                if (!tryShowTakeCameraAudio(permissionList) && takeCameraAudioCallback != null) {
                    takeCameraAudioCallback.cancel();
                }
            } else {
                registerCameraAudio.launch(permissionList.toArray(new String[0]));
            }
        } else {
            if (takeCameraAudioCallback != null) {
                takeCameraAudioCallback.agreed();
            }
        }
    }

    /**
     * Same dialog flow as the other groups, answering takeCameraAudioCallback and reading the
     * camera-audio counter.
     */
    private boolean tryShowTakeCameraAudio(List<String> permissionList) {
        try {
            permissionFragment = ReqPermissionFragment.newInstance(String.format("为保障连麦功能正常使用，请在设置-应用-%s-权限中开启摄像头、麦克风权限。", activity.getString(R.string.app_name)));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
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
                    int requestedPermissionCount = SharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0);
                    if (requestedPermissionCount == 0) {
                        //若之前没有请求过权限，则再次请求权限
                        registerCameraAudio.launch(permissionList.toArray(new String[0]));
                    } else {
                        try {
                            Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            appIntent.setData(packageUri);

                            activity.startActivity(appIntent);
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
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Every launcher uses RequestMultiplePermissions, so results always arrive as a map from
     * permission to grant. The activity branch registers on the activity given to setRegister.
     * Returns null when neither target is set.
     */
    private ActivityResultLauncher registerForActivityResult(ActivityResultCallback<Map<String, Boolean>> callback) {
        // With neither target set, the launcher stays null and is stored that way by the register
        // method.
        ActivityResultLauncher launcher = null;
        if (registerActivity != null) {
            launcher = registerActivity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
        } else if (registerFragment != null) {
            launcher = registerFragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
        }

        return launcher;
    }

    /**
     * Any exception from dismiss is swallowed, and the field is cleared either way, so later calls
     * see no tracked dialog.
     */
    private void releasePermissionFragment() {
        try {
            if (permissionFragment != null) {
                permissionFragment.dismiss();
            }
        } catch (Exception e) {
        }
        permissionFragment = null;
    }

    /**
     * Call this when the host is going away. Afterwards, each launcher must be registered again
     * before its take method can launch.
     */
    public void release() {
        releasePermissionFragment();

        // Each launcher has its own try block, so a failure in one still lets the rest be
        // unregistered and nulled.
        try {
            if (registerTakePhoto != null) {
                registerTakePhoto.unregister();
            }
        } catch (Exception e) {
        }
        registerTakePhoto = null;

        try {
            if (registerStorage != null) {
                registerStorage.unregister();
            }
        } catch (Exception e) {
        }
        registerStorage = null;

        try {
            if (registerCalendar != null) {
                registerCalendar.unregister();
            }
        } catch (Exception e) {
        }
        registerCalendar = null;

        try {
            if (registerAudio != null) {
                registerAudio.unregister();
            }
        } catch (Exception e) {
        }
        registerAudio = null;

        try {
            if (registerCameraAudio != null) {
                registerCameraAudio.unregister();
            }
        } catch (Exception e) {
        }
        registerCameraAudio = null;
    }

    /**
     * Every result handler checks this gate before the dialog branch. Returning false would skip
     * both the dialog and the counter write, turning each denial into a plain cancel.
     */
    private boolean tmpShowFragment() {
        return true;
    }

}
