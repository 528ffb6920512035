package com.beldetor.detection.common.utils.permission;

/**
 * Permission callback.
 */
public interface PermissionCallback {
    /**
     * 同意
     */
    void agreed();

    /**
     * 拒绝
     */
    void denied();

    /**
     * 取消
     */
    void cancel();
}
