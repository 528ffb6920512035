// Stand-in for io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback of the DCloud uni-MP SDK.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean isSuccess);
}
