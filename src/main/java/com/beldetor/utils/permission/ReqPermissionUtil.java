/*
 * Runs runtime-permission flows and reports each outcome to a PermissionCallback through agreed()
 * or cancel(). The flows are photo (camera plus media or storage), storage, microphone, camera
 * with microphone, and a caller-supplied permission list. Each flow first finds the missing
 * permissions with ContextCompat. It then either shows a ReqPermissionFragment explanation dialog
 * or launches a RequestMultiplePermissions launcher, chosen by a per-flow counter in
 * CWSharedPreferencesUtils that is set from 0 to 1 on the first denial. Callers must call
 * setRegister, then the matching register method, before any take method. release unregisters the
 * launchers and dismisses the single dialog tracked in permissionFragment, a field every flow
 * shares.
 */
package com.beldetor.utils.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.library.R;
import com.beldetor.library.util.CWSharedPreferencesUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.util.permission.PermissionCallback;
import com.beldetor.library.view.ReqPermissionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each flow keeps one launcher and one callback field, so starting the same flow again before the
 * earlier request reports makes the earlier caller's callback unreachable and sends the pending
 * result to the newer one.
 */
public class ReqPermissionUtil {
    /**
     * Context used for permission checks, string resources, preference counters, showing dialogs
     * and starting the settings screen; launchers are never registered on it, only on
     * registerActivity or registerFragment.
     */
    private FragmentActivity activity;
    /**
     * Host preferred for launcher registration; when both this and registerFragment are set,
     * registerForContextPermissions and registerForActivityResult use this one.
     */
    private FragmentActivity registerActivity;
    private Fragment registerFragment;
    private ReqPermissionFragment permissionFragment;

    public ReqPermissionUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before any register method, because the register methods read the host only
     * at registration time; changing the host later does not move launchers already created.
     */
    public void setRegister(FragmentActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    public void setRegister(Fragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    /**
     * Preference key for the photo flow counter: the default 0 means no denial has been recorded
     * yet, and the result handler writes 1 after the first denied system request.
     */
    private final String spReqPermissionPhotoKey = "request_permission_count_photo";
    /**
     * Null until registerTakePhoto() runs with a host set; takePhoto and the dialog's OK button
     * launch through it.
     */
    private ActivityResultLauncher registerTakePhoto;
    private PermissionCallback takePhotoCallback;

    /**
     * Registers the photo launcher; under the ActivityResult API, registration has to happen
     * before the host reaches the STARTED state, so this belongs in the host's creation path,
     * ahead of any takePhoto call.
     */
    public void registerTakePhoto() {
        registerTakePhoto = registerForContextPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                // A null or empty result map calls neither agreed nor cancel, so the caller gets
                // no answer for that request.
                if (result != null && result.size() > 0) {
                    boolean needAlert = false;
                    // needAlert turns true at the first permission mapped to false; null and true
                    // values are treated as granted. Example: {CAMERA=true,
                    // READ_MEDIA_IMAGES=false} sets needAlert and stops the loop.
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue() == null || entry.getValue()) {
                            continue;
                        }
                        needAlert = true;
                        break;
                    }
                    if (!needAlert) {
                        if (takePhotoCallback != null) takePhotoCallback.agreed();
                    } else {
                        // If the use_app_store string resource equals "1" and the current time is
                        // before the moment parsed from app_store_date, the denial is handled
                        // quietly: no counter write, no dialog, only cancel. Any exception here,
                        // such as a date that does not parse, is swallowed and leaves needAlert
                        // true.
                        try {
                            if (activity.getString(R.string.use_app_store).equals("1")) {
                                long now = System.currentTimeMillis();
                                // SimpleDateFormat without an explicit zone parses in the device's
                                // default time zone, so the limit is compared as local wall-clock
                                // time.
                                SimpleDateFormat sdfz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long limit = sdfz.parse(activity.getString(R.string.app_store_date)).getTime();
                                if (now < limit) {
                                    needAlert = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (needAlert) {
                            // A count of 0 means the dialog already came first and this is the
                            // first denial: store 1 and cancel. A count above 0 means the system
                            // prompt was launched directly, so show the dialog now so the user can
                            // go to settings.
                            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0);
                            if (count > 0) {
                                // null is passed only while the count is above 0, which steers the
                                // dialog's OK into the settings branch instead of converting the
                                // list; this relies on the count still being above 0 when OK is
                                // pressed. A successful show returns here, so cancel comes later
                                // from the dialog.
                                boolean showed = tryShowTakePhotoDialog(null);
                                if (showed) return;
                            } else {
                                CWSharedPreferencesUtils.putInt(activity, spReqPermissionPhotoKey, 1);
                            }
                        }
                        // Reached when the alert was suppressed, on the first recorded denial, or
                        // when the dialog could not be shown.
                        if (takePhotoCallback != null) takePhotoCallback.cancel();
                    }
                }
            }
        });
    }

    /**
     * The callback is stored in a field, so it is also the one the launcher result handler and the
     * dialog buttons answer later.
     */
    public void takePhoto(PermissionCallback callback) {
        takePhotoCallback = callback;
        List<String> permissions = new ArrayList<String>();
        permissions.add(CAMERA);
        // From TIRAMISU on, media access is split into the three READ_MEDIA permissions; earlier
        // SDKs use the external storage read and write permissions instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(READ_MEDIA_AUDIO);
            permissions.add(READ_MEDIA_IMAGES);
            permissions.add(READ_MEDIA_VIDEO);
        } else {
            permissions.add(READ_EXTERNAL_STORAGE);
            permissions.add(WRITE_EXTERNAL_STORAGE);
        }
        // Only ungranted permissions are requested. Example: on TIRAMISU with CAMERA already
        // granted, the list passed on holds the three READ_MEDIA entries.
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        boolean hasAllPermission = missingPermissions.size() == 0;
        if (hasAllPermission) {
            if (takePhotoCallback != null) takePhotoCallback.agreed();
        } else {
            // The first time, the explanation dialog precedes any system prompt and its OK
            // launches the request. On later calls the system prompt is launched directly, and the
            // dialog appears only after a denial.
            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0);
            if (count == 0) {
                // tryShowTakePhotoDialog returns false on any exception while building or showing
                // the dialog, and the flow then ends with cancel.
                if (!tryShowTakePhotoDialog(missingPermissions) && takePhotoCallback != null) {
                    takePhotoCallback.cancel();
                }
            } else {
                // Requires registerTakePhoto() to have run; the array holds only the missing
                // permissions.
                registerTakePhoto.launch(missingPermissions.toArray(new String[0]));
            }
        }
    }

    /**
     * Formats the message from a fixed pattern, the app name and a second string chosen by SDK
     * level. It wires OK and cancel handlers and shows the dialog under a fixed tag. It returns
     * true once show() is called and false if any step throws, letting callers fall back to
     * cancel.
     */
    private boolean tryShowTakePhotoDialog(List<String> permissions) {
        try {
            String permissionName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    "\u76f8\u673a\u3001\u5a92\u4f53\u3001\u6587\u4ef6\u6743\u9650" : "\u76f8\u673a\u3001\u5b58\u50a8\u6743\u9650";
            // The new dialog replaces the one held in the shared field, which is the instance the
            // listener and release() dismiss.
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("\u4e3a\u4fdd\u969c\u62cd\u7167\u3001\u81ea\u5b9a\u4e49\u76f8\u518c\u3001\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u7b49\u529f\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-%s-\u6743\u9650\u4e2d\u5f00\u542f%s\u3002",
                            activity.getString(com.beldetor.R.string.app_name), permissionName));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    // Cancel closes the dialog and ends the flow with cancel; the counter is left
                    // unchanged.
                    permissionFragment.dismiss();
                    if (takePhotoCallback != null) takePhotoCallback.cancel();
                }

                @Override
                public void onOk() {
                    permissionFragment.dismiss();
                    int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionPhotoKey, 0);
                    if (count == 0)
                        registerTakePhoto.launch(permissions.toArray(new String[0]));
                    else {
                        try {
                            // A "package" URI with this app's package name makes
                            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own page; if
                            // starting it throws, the flow still ends with cancel.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                        if (takePhotoCallback != null) takePhotoCallback.cancel();
                    }
                }
            });
            // Every flow shows its dialog under this same tag.
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Preference key for the storage flow counter, separate from the photo key, so a denial in one
     * flow does not change how the other first behaves.
     */
    private final String spReqPermissionStorageKey = "request_permission_count_storage";
    private ActivityResultLauncher registerStorage;
    private PermissionCallback takeStorageCallback;

    /**
     * Same result handling as registerTakePhoto, counted under the storage key and answered
     * through takeStorageCallback; it has the same before-STARTED registration rule.
     */
    public void registerStorage() {
        registerStorage = registerForContextPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                // As in the photo handler, a null or empty map calls no callback.
                if (result != null && result.size() > 0) {
                    boolean needAlert = false;
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue() == null || entry.getValue()) {
                            continue;
                        }
                        needAlert = true;
                        break;
                    }
                    if (!needAlert) {
                        if (takeStorageCallback != null) takeStorageCallback.agreed();
                    } else {
                        // Same quiet-denial window as the photo flow, read from the same two
                        // string resources.
                        try {
                            if (activity.getString(R.string.use_app_store).equals("1")) {
                                long now = System.currentTimeMillis();
                                SimpleDateFormat sdfz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long limit = sdfz.parse(activity.getString(R.string.app_store_date)).getTime();
                                if (now < limit) {
                                    needAlert = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (needAlert) {
                            // First denial stores 1 and cancels; later denials try the storage
                            // dialog, whose OK then opens settings.
                            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0);
                            if (count > 0) {
                                boolean showed = tryShowTakeStorage(null);
                                if (showed) return;
                            } else {
                                CWSharedPreferencesUtils.putInt(activity, spReqPermissionStorageKey, 1);
                            }
                        }
                        if (takeStorageCallback != null) takeStorageCallback.cancel();
                    }
                }
            }
        });
    }

    /**
     * Requests the media or storage group alone, without CAMERA, and uses the same counter-driven
     * choice between dialog and launcher as takePhoto.
     */
    public void takeStorage(PermissionCallback callback) {
        takeStorageCallback = callback;
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(READ_MEDIA_AUDIO);
            permissions.add(READ_MEDIA_IMAGES);
            permissions.add(READ_MEDIA_VIDEO);
        } else {
            permissions.add(READ_EXTERNAL_STORAGE);
            permissions.add(WRITE_EXTERNAL_STORAGE);
        }
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        boolean hasAllPermission = missingPermissions.size() == 0;
        if (hasAllPermission) {
            if (takeStorageCallback != null) takeStorageCallback.agreed();
        } else {
            // At count 0 the dialog comes first; otherwise registerStorage must already be
            // registered.
            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0);
            if (count == 0) {
                if (!tryShowTakeStorage(missingPermissions) && takeStorageCallback != null) {
                    takeStorageCallback.cancel();
                }
            } else {
                registerStorage.launch(missingPermissions.toArray(new String[0]));
            }
        }
    }

    /**
     * Same dialog flow as tryShowTakePhotoDialog; only the message pattern and the SDK-dependent
     * second string differ, and results go to takeStorageCallback.
     */
    private boolean tryShowTakeStorage(List<String> permissions) {
        try {
            String permissionName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    "\u5a92\u4f53\u3001\u6587\u4ef6\u6743\u9650" : "\u5b58\u50a8\u6743\u9650";
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("\u4e3a\u4fdd\u969c\u81ea\u5b9a\u4e49\u76f8\u518c\u3001\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u7b49\u529f\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-%s-\u6743\u9650\u4e2d\u5f00\u542f%s\u3002",
                            activity.getString(com.beldetor.R.string.app_name), permissionName));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    permissionFragment.dismiss();
                    if (takeStorageCallback != null) takeStorageCallback.cancel();
                }

                @Override
                public void onOk() {
                    permissionFragment.dismiss();
                    // At count 0 the captured missing list is requested; above 0, the handler
                    // opens settings and cancels.
                    int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionStorageKey, 0);
                    if (count == 0)
                        registerStorage.launch(permissions.toArray(new String[0]));
                    else {
                        try {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                        if (takeStorageCallback != null) takeStorageCallback.cancel();
                    }
                }
            });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Preference key for the microphone flow counter.
     */
    private final String spReqPermissionAudioKey = "request_permission_count_audio";
    private ActivityResultLauncher registerAudio;
    private PermissionCallback takeAudioCallback;

    /**
     * Same handling as the photo flow, except that a denial first dismisses and clears any tracked
     * dialog before deciding whether to show a new one.
     */
    public void registerAudio() {
        registerAudio = registerForContextPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result != null && result.size() > 0) {
                    boolean needAlert = false;
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue() == null || entry.getValue()) {
                            continue;
                        }
                        needAlert = true;
                        break;
                    }
                    if (!needAlert) {
                        if (takeAudioCallback != null) takeAudioCallback.agreed();
                    } else {
                        // Dismissing here closes a dialog left from an earlier step before a new
                        // one is created; failures are ignored so the denial handling continues.
                        try {
                            if (permissionFragment != null)
                                permissionFragment.dismiss();
                            permissionFragment = null;
                        } catch (Exception e) {
                        }

                        try {
                            if (activity.getString(R.string.use_app_store).equals("1")) {
                                long now = System.currentTimeMillis();
                                SimpleDateFormat sdfz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long limit = sdfz.parse(activity.getString(R.string.app_store_date)).getTime();
                                if (now < limit) {
                                    needAlert = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (needAlert) {
                            // Count above 0 re-shows the microphone dialog, whose OK then leads to
                            // settings; count 0 records the first denial.
                            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0);
                            if (count > 0) {
                                boolean showed = tryShowTakeAudio(null);
                                if (showed) return;
                            } else {
                                CWSharedPreferencesUtils.putInt(activity, spReqPermissionAudioKey, 1);
                            }
                        }
                        if (takeAudioCallback != null) takeAudioCallback.cancel();
                    }
                }
            }
        });
    }

    /**
     * Only RECORD_AUDIO is checked, so missingPermissions holds zero or one entry.
     */
    public void takeAudio(PermissionCallback callback) {
        takeAudioCallback = callback;
        List<String> permissions = new ArrayList<String>();
        permissions.add(RECORD_AUDIO);

        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        boolean hasAllPermission = missingPermissions.size() == 0;
        if (hasAllPermission) {
            if (takeAudioCallback != null) takeAudioCallback.agreed();
        } else {
            // First request shows the dialog before the system prompt; later requests launch
            // registerAudio directly.
            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0);
            if (count == 0) {
                if (!tryShowTakeAudio(missingPermissions) && takeAudioCallback != null) {
                    takeAudioCallback.cancel();
                }
            } else {
                registerAudio.launch(missingPermissions.toArray(new String[0]));
            }
        }
    }

    /**
     * The message pattern takes only the app name, with no SDK-dependent part; OK and cancel
     * behave as in the photo dialog and answer takeAudioCallback.
     */
    private boolean tryShowTakeAudio(List<String> permissions) {
        try {
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("\u4e3a\u4fdd\u969c\u8bed\u97f3\u52a9\u624b\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-%s-\u6743\u9650\u4e2d\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650\u3002",
                            activity.getString(com.beldetor.R.string.app_name)));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    permissionFragment.dismiss();
                    if (takeAudioCallback != null) takeAudioCallback.cancel();
                }

                @Override
                public void onOk() {
                    permissionFragment.dismiss();
                    // The counter is re-read when OK is pressed, so at 0 the captured list is
                    // requested and above 0 settings opens.
                    int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionAudioKey, 0);
                    if (count == 0)
                        registerAudio.launch(permissions.toArray(new String[0]));
                    else {
                        try {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                        if (takeAudioCallback != null) takeAudioCallback.cancel();
                    }
                }
            });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private final String spReqPermissionCalendarKey = "request_permission_count_calendar";

    /**
     * Preference key for the combined camera and microphone flow, counted separately from the
     * single-permission flows.
     */
    private final String spReqPermissionCameraAudioKey = "request_permission_count_camera_audio";
    private ActivityResultLauncher registerCameraAudio;
    private PermissionCallback takeCameraAudioCallback;

    /**
     * Same handling as registerAudio, including dismissing any tracked dialog on denial, answered
     * through takeCameraAudioCallback.
     */
    public void registerCameraAudio() {
        registerCameraAudio = registerForContextPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result != null && result.size() > 0) {
                    boolean needAlert = false;
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue() == null || entry.getValue()) {
                            continue;
                        }
                        needAlert = true;
                        break;
                    }
                    if (!needAlert) {
                        if (takeCameraAudioCallback != null) takeCameraAudioCallback.agreed();
                    } else {
                        try {
                            if (permissionFragment != null)
                                permissionFragment.dismiss();
                            permissionFragment = null;
                        } catch (Exception e) {
                        }

                        try {
                            if (activity.getString(R.string.use_app_store).equals("1")) {
                                long now = System.currentTimeMillis();
                                SimpleDateFormat sdfz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long limit = sdfz.parse(activity.getString(R.string.app_store_date)).getTime();
                                if (now < limit) {
                                    needAlert = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (needAlert) {
                            // First denial stores 1; later denials try the camera-and-microphone
                            // dialog.
                            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0);
                            if (count > 0) {
                                boolean showed = tryShowTakeCameraAudio(null);
                                if (showed) return;
                            } else {
                                CWSharedPreferencesUtils.putInt(activity, spReqPermissionCameraAudioKey, 1);
                            }
                        }
                        if (takeCameraAudioCallback != null) takeCameraAudioCallback.cancel();
                    }
                }
            }
        });
    }

    /**
     * Requests CAMERA and RECORD_AUDIO together, so the missing list holds zero, one or two
     * entries, and only those are launched.
     */
    public void takeCameraAudio(PermissionCallback callback) {
        takeCameraAudioCallback = callback;
        List<String> permissions = new ArrayList<String>();
        permissions.add(CAMERA);
        permissions.add(RECORD_AUDIO);

        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        boolean hasAllPermission = missingPermissions.size() == 0;
        if (hasAllPermission) {
            if (takeCameraAudioCallback != null) takeCameraAudioCallback.agreed();
        } else {
            // Same counter rule: 0 shows the dialog first, anything else launches
            // registerCameraAudio directly.
            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0);
            if (count == 0) {
                if (!tryShowTakeCameraAudio(missingPermissions) && takeCameraAudioCallback != null) {
                    takeCameraAudioCallback.cancel();
                }
            } else {
                registerCameraAudio.launch(missingPermissions.toArray(new String[0]));
            }
        }
    }

    /**
     * Builds the camera-and-microphone dialog from the app name only; its buttons follow the same
     * OK and cancel rules as the other fixed flows.
     */
    private boolean tryShowTakeCameraAudio(List<String> permissions) {
        try {
            permissionFragment = ReqPermissionFragment.newInstance(
                    String.format("\u4e3a\u4fdd\u969c\u8fde\u9ea6\u529f\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-%s-\u6743\u9650\u4e2d\u5f00\u542f\u6444\u50cf\u5934\u3001\u9ea6\u514b\u98ce\u6743\u9650\u3002",
                            activity.getString(com.beldetor.R.string.app_name)));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    permissionFragment.dismiss();
                    if (takeCameraAudioCallback != null) takeCameraAudioCallback.cancel();
                }

                @Override
                public void onOk() {
                    permissionFragment.dismiss();
                    // At 0 the captured missing list is requested; above 0 settings opens and the
                    // flow cancels right away.
                    int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionCameraAudioKey, 0);
                    if (count == 0)
                        registerCameraAudio.launch(permissions.toArray(new String[0]));
                    else {
                        try {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                        if (takeCameraAudioCallback != null) takeCameraAudioCallback.cancel();
                    }
                }
            });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Preference key shared by every takeCustom call, whatever permissions are passed, so one
     * recorded denial switches all later custom requests to the direct-launch path.
     */
    private final String spReqPermissionCustomKey = "request_permission_count_custom";
    private ActivityResultLauncher registerCustom;
    /**
     * Launches the settings screen so that returning from it comes back through
     * onCustomRegisterForResult(false).
     */
    private ActivityResultLauncher registerSettingCustom;
    private PermissionCallback takeCustomCallback;
    /**
     * Saved so onCustomRegisterForResult can re-check the full list and re-show the same intro
     * after a launcher returns.
     */
    private List<String> takeCustomRequestPermissions;
    private String takeCustomIntro;

    /**
     * Registers two launchers. The permission launcher ignores its result map and re-checks the
     * grant state instead. The settings launcher also re-checks, but it is called with autoAlert
     * false and so never opens a dialog.
     */
    public void registerCustom() {
        registerCustom = registerForContextPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                onCustomRegisterForResult(true);
            }
        });

        // The ActivityResult from settings is ignored; only the current grant state decides
        // between agreed and cancel.
        registerSettingCustom = registerForActivityResult(new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                onCustomRegisterForResult(false);
            }
        });
    }

    /**
     * requestPermissions must be non-null; an empty list counts as all granted and calls agreed
     * immediately.
     */
    public void takeCustom(List<String> requestPermissions, String intro, PermissionCallback callback) {
        takeCustomRequestPermissions = requestPermissions;
        takeCustomIntro = intro;
        takeCustomCallback = callback;
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : requestPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        boolean hasAllPermission = missingPermissions.size() == 0;
        if (hasAllPermission) {
            if (takeCustomCallback != null) takeCustomCallback.agreed();
        } else {
            // First time: the intro dialog precedes the system prompt. Later: the system prompt is
            // launched directly, and a denial may bring the dialog back.
            int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionCustomKey, 0);
            if (count == 0) {
                if (!tryShowTakeCustom(intro, missingPermissions) && takeCustomCallback != null) {
                    takeCustomCallback.cancel();
                }
            } else {
                registerCustom.launch(missingPermissions.toArray(new String[0]));
            }
        }
    }

    /**
     * The caller's intro, passed through Utils.toString, is the whole dialog message; there is no
     * app-name format as in the fixed flows.
     */
    private boolean tryShowTakeCustom(String intro, List<String> permissions) {
        try {
            permissionFragment = ReqPermissionFragment.newInstance(Utils.toString(intro));
            permissionFragment.setListener(new ReqPermissionFragment.OnListener() {
                @Override
                public void onCancel() {
                    permissionFragment.dismiss();
                    if (takeCustomCallback != null) takeCustomCallback.cancel();
                }

                @Override
                public void onOk() {
                    permissionFragment.dismiss();
                    // At count 0 the list given to the dialog is requested; above 0 the settings
                    // page opens through a launcher.
                    int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionCustomKey, 0);
                    if (count == 0)
                        registerCustom.launch(permissions.toArray(new String[0]));
                    else {
                        // Unlike the fixed flows, settings is opened through
                        // registerSettingCustom, so the outcome arrives later in
                        // onCustomRegisterForResult(false) instead of an immediate cancel. Cancel
                        // is reported here only if the launch throws.
                        try {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(uri);
                            registerSettingCustom.launch(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (takeCustomCallback != null) takeCustomCallback.cancel();
                        }
                    }
                }
            });
            permissionFragment.show(activity.getSupportFragmentManager(), "RequestPermissionFragment");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decides the custom outcome from the current grant state rather than from a launcher's
     * result. With autoAlert true (after a system prompt) it may re-show the dialog or record the
     * first denial; with false (back from settings) it only reports agreed or cancel. Example:
     * returning from settings with one permission still missing gives cancel and no dialog.
     */
    private void onCustomRegisterForResult(boolean autoAlert) {
        List<String> missingPermissions = new ArrayList<>();
        // Reads the list saved by the latest takeCustom call, not only the permissions that were
        // missing at launch time.
        for (String permission : takeCustomRequestPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        boolean hasAllPermission = missingPermissions.size() == 0;
        if (!hasAllPermission) {
            // Any tracked dialog is closed before a new one may be shown; errors while dismissing
            // are ignored.
            try {
                if (permissionFragment != null)
                    permissionFragment.dismiss();
                permissionFragment = null;
            } catch (Exception e) {
            }

            boolean needAlert = autoAlert;
            if (needAlert) {
                // Same quiet-denial window as the fixed flows, applied only after a system prompt.
                try {
                    if (activity.getString(R.string.use_app_store).equals("1")) {
                        long now = System.currentTimeMillis();
                        SimpleDateFormat sdfz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long limit = sdfz.parse(activity.getString(R.string.app_store_date)).getTime();
                        if (now < limit) {
                            needAlert = false;
                        }
                    }
                } catch (Exception e) {
                }
                if (needAlert) {
                    int count = CWSharedPreferencesUtils.getInt(activity, spReqPermissionCustomKey, 0);
                    if (count > 0) {
                        // Re-shows with the full saved list rather than only the missing entries;
                        // with the count above 0, OK takes the settings route, so the list is not
                        // requested again.
                        boolean showed = tryShowTakeCustom(takeCustomIntro, takeCustomRequestPermissions);
                        if (showed) return;
                    } else {
                        CWSharedPreferencesUtils.putInt(activity, spReqPermissionCustomKey, 1);
                    }
                }
            }
            // Reached when the alert was suppressed, on the first recorded denial, after returning
            // from settings, or when the dialog could not be shown.
            if (takeCustomCallback != null) takeCustomCallback.cancel();
        } else {
            if (takeCustomCallback != null) takeCustomCallback.agreed();
        }
    }

    /**
     * Registers a RequestMultiplePermissions launcher on registerActivity if set, otherwise on
     * registerFragment. It returns null when neither host is set, which is why setRegister must
     * come before any register method.
     */
    private ActivityResultLauncher registerForContextPermissions(ActivityResultCallback<Map<String, Boolean>> callback) {
        if (registerActivity != null) {
            return registerActivity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
        }
        if (registerFragment != null) {
            return registerFragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
        }
        return null;
    }

    /**
     * Same host choice as registerForContextPermissions, but with the StartActivityForResult
     * contract, used for the custom flow's settings screen.
     */
    private ActivityResultLauncher registerForActivityResult(ActivityResultCallback<ActivityResult> callback) {
        if (registerActivity != null) {
            return registerActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
        }
        if (registerFragment != null) {
            return registerFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
        }
        return null;
    }

    /**
     * Dismisses the tracked dialog and unregisters every launcher, nulling each field. Each step
     * has its own try block, so one failure does not skip the rest. Callback and custom-request
     * fields keep their values.
     */
    public void release() {
        try {
            if (permissionFragment != null)
                permissionFragment.dismiss();
            permissionFragment = null;
        } catch (Exception e) {
        }

        try {
            if (registerTakePhoto != null)
                registerTakePhoto.unregister();
            registerTakePhoto = null;
        } catch (Exception e) {
        }

        try {
            if (registerStorage != null)
                registerStorage.unregister();
            registerStorage = null;
        } catch (Exception e) {
        }

        try {
            if (registerAudio != null)
                registerAudio.unregister();
            registerAudio = null;
        } catch (Exception e) {
        }

        try {
            if (registerCameraAudio != null)
                registerCameraAudio.unregister();
            registerCameraAudio = null;
        } catch (Exception e) {
        }

        try {
            if (registerCustom != null)
                registerCustom.unregister();
            registerCustom = null;
        } catch (Exception e) {
        }

        try {
            if (registerSettingCustom != null)
                registerSettingCustom.unregister();
            registerSettingCustom = null;
        } catch (Exception e) {
        }
    }
}
