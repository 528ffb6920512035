// Stand-in for io.dcloud.feature.unimp.DCUniMPJSCallback of the DCloud uni-MP SDK.
package io.dcloud.feature.unimp;

/** The mini program's callback for an event it sent to the host. */
public interface DCUniMPJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
