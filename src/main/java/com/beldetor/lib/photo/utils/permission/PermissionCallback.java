/*
 * Callback contract for the three outcomes of a permission request: granted, refused or cancelled.
 */
package com.beldetor.lib.photo.utils.permission;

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
