// Stand-in for Alibaba Sophix (com.aliyun.ams:alicloud-android-hotfix): the hot-fix host has no
// patch server here, so a query finds no patch and loads nothing.
package com.taobao.sophix;

import android.util.Log;

public final class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
        Log.i("SophixManager", "queryAndLoadNewPatch: no patch");
    }
}
