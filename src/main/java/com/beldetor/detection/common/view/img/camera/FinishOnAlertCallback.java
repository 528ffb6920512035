/*
 * Alert callback holding a CustomerPhotoActivity; when the alert completes, afterAlert finishes
 * that activity.
 */
package com.beldetor.detection.common.view.img.camera;

import com.beldetor.library.util.Utils;

class FinishOnAlertCallback implements Utils.AlertCallback {

    final CustomerPhotoActivity activity;

    FinishOnAlertCallback(CustomerPhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterAlert() {
        activity.finish();
    }

}
