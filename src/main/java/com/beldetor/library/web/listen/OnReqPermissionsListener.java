package com.beldetor.library.web.listen;

/**
 * Dynamic permission application result callback
 * */
public interface OnReqPermissionsListener {
    /**
     * Reports the request code together with the permission it concerns.
     */
    void onReqPermissions(int requestCode, String permission);
}
