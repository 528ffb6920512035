// Stand-in for io.dcloud.feature.uniapp.UniSDKInstance of the DCloud uni-MP SDK.
package io.dcloud.feature.uniapp;

import android.content.Context;

/** The running mini program as its modules see it: the activity it shows in. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
