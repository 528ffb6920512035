// Stand-in for yanzhenjie AndPermission 2.0.0-rc4: opens (execute) or skips (cancel) the app's
// permission settings.
package com.yanzhenjie.permission;

public interface SettingService {
    void execute();

    void cancel();
}
