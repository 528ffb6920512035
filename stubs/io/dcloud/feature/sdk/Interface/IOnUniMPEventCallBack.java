// Stand-in for io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack of the DCloud uni-MP SDK.
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

/** An event the mini program sends to the host (uni.sendNativeEvent). */
public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
}
