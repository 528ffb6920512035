/*
 * Opens an alert that asks the user to enable the listed permissions in system settings.
 * Confirming launches the settings screen through the library's setting service, and cancelling
 * tells that service the user declined.
 */
package com.beldetor.library.util.permission;

import android.content.Context;
import android.text.TextUtils;

import com.beldetor.library.util.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public final class PermissionSetting {

    private static final int REQUEST_CODE_SETTING = 1;

    private final Context mContext;

    public PermissionSetting(Context context) {
        mContext = context;
    }

    public void showSetting(List<String> permissions) {
        // The service is created before the dialog so both callbacks act on the same instance.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String message = String.format("我们需要以下权限，请在设置中为我们开启：\n\n%1$s", TextUtils.join("\n", permissionNames));

        // Nothing is returned, so the caller learns nothing here about whether settings were
        // changed.
        Utils.fullAlert(mContext, message, new Utils.AlertFullCallback() {
            @Override
            public void okAlert() {
                settingService.execute();
            }

            @Override
            public void cancelAlert() {
                settingService.cancel();
            }
        });
    }

}
