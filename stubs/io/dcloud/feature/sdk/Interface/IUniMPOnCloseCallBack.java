// Stand-in for io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack of the DCloud uni-MP SDK.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appid);
}
