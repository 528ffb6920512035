// Stand-in for yanzhenjie AndPermission 2.0.0-rc4: readable names of permissions.
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Permission {

    private Permission() {
    }

    /** One name per permission group, in the order first met. */
    public static List<String> transformText(Context context, List<String> permissions) {
        // The names are fixed Chinese strings and the context is ignored, whereas AndPermission
        // reads them from its string resources.
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            switch (permission) {
                case Manifest.permission.CAMERA:
                    name = "相机";
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    name = "存储";
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    name = "位置信息";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    name = "麦克风";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                    name = "电话";
                    break;
                default:
                    name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
