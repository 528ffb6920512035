// Stand-in for com.tencent.smtt.export.external.interfaces.PermissionRequest of Tencent X5 (TBS): a page's
// request for camera/microphone; the X5 WebView stand-in hands on the system's request.
package com.tencent.smtt.export.external.interfaces;

public abstract class PermissionRequest {
    public abstract String[] getResources();

    public abstract void grant(String[] resources);

    public abstract void deny();
}
