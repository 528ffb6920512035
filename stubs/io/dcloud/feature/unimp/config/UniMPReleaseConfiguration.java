// Stand-in for io.dcloud.feature.unimp.config.UniMPReleaseConfiguration of the DCloud uni-MP SDK.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    /** The wgt (a zip of the mini program) to release. */
    public String wgtPath;
}
