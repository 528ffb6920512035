// Stand-in for io.dcloud.feature.unimp.config.IUniMPReleaseCallBack of the DCloud uni-MP SDK.
package io.dcloud.feature.unimp.config;

/** code 1: released (pData the run path); -1: failed (pData the reason). */
public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object pData);
}
