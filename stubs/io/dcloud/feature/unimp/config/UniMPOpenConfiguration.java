// Stand-in for io.dcloud.feature.unimp.config.UniMPOpenConfiguration of the DCloud uni-MP SDK.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class UniMPOpenConfiguration {
    /** The host's splash view, created while the mini program loads. */
    public Class<? extends IDCUniMPAppSplashView> splashClass;
    /** Data the mini program reads at launch (plus.runtime.arguments). */
    public JSONObject extraData;
}
