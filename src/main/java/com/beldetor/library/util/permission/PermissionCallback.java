package com.beldetor.library.util.permission;

/**
 * Outcome of a permission request: agreed, denied or cancelled, as the photo module's.
 */
public interface PermissionCallback extends com.beldetor.lib.photo.utils.permission.PermissionCallback {
}
