// Stand-in for uCrop 2.2.x (com.yalantis.ucrop), whose UCropFragment API is not served.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
