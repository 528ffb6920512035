// Stand-in for yanzhenjie AndPermission 2.0.0-rc4: the entry point.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /** True when all the permissions are granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        return Request.deniedOf(context, java.util.Arrays.asList(permissions)).isEmpty();
    }

    /** True when a denied permission can no longer be asked for (no rationale to show). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : Request.deniedOf(context, permissions)) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app's details page in the system settings. */
    public static SettingService permissionSetting(final Context context) {
        return new SettingService() {
            @Override
            public void execute() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void cancel() {
            }
        };
    }
}
