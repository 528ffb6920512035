// Stand-in for io.dcloud.feature.uniapp.common.UniModule of the DCloud uni-MP SDK.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Base of a native module. The runtime creates one per mini program it opens, sets mUniSDKInstance and hands
 * on its activity's results, permission answers and destruction.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityDestroy() {
    }
}
