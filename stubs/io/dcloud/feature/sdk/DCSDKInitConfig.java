// Stand-in for io.dcloud.feature.sdk.DCSDKInitConfig of the DCloud uni-MP SDK.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    /** Whether the mini program shows the capsule (menu and close buttons). */
    final boolean capsule;
    /** Whether a closed mini program stays in the background instead of ending. */
    final boolean enableBackground;

    private DCSDKInitConfig(Builder builder) {
        this.capsule = builder.capsule;
        this.enableBackground = builder.enableBackground;
    }

    public static class Builder {
        private boolean capsule = true;
        private boolean enableBackground = false;

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
