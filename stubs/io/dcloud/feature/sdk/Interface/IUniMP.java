// Stand-in for io.dcloud.feature.sdk.Interface.IUniMP of the DCloud uni-MP SDK.
package io.dcloud.feature.sdk.Interface;

/** An opened mini program, as the host holds it. */
public interface IUniMP {
    boolean closeUniMP();

    boolean sendUniMPEvent(String event, Object data);
}
