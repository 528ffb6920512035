package com.beldetor.library.util.permission;

/**
 * Outcome of a permission request.
 */
public interface PermissionCallback {
    /**
     * 权限被授予时调用
     */
    void agreed();

    /**
     * 权限被用户拒绝时调用
     */
    void denied();

    void cancel();
}
