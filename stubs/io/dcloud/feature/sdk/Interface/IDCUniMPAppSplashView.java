// Stand-in for io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView of the DCloud uni-MP SDK.
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The host's splash view, shown while the mini program loads; onCloseSplash takes it off rootView. */
public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String icon);

    void onCloseSplash(ViewGroup rootView);
}
