// Stand-in for yanzhenjie AndPermission 2.0.0-rc4: shown before denied permissions are asked for.
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.List;

public interface Rationale {
    void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}
