// Stand-in for io.dcloud.feature.uniapp.bridge.UniJSCallback of the DCloud uni-MP SDK.
package io.dcloud.feature.uniapp.bridge;

/** The mini program's callback for a module call: invoke answers once, invokeAndKeepAlive may answer again. */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
