// Stand-in for yanzhenjie AndPermission 2.0.0-rc4 (com.yanzhenjie.permission), whose served AAR
// refers to the support-library Fragment: the answer to a permission request.
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
