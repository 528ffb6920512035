/*
 * Finishes the given CustomerPhotoActivity when the alert holding this callback calls afterAlert,
 * closing the photo screen with it.
 */
package com.beldetor.business.common.photo;

import com.beldetor.library.util.Utils;

/**
 * 弹窗关闭时关闭当前Activity
 */
class FinishAfterAlertCallback implements Utils.AlertCallback {
    private final CustomerPhotoActivity activity;

    FinishAfterAlertCallback(CustomerPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterAlert() {
        activity.finish();
    }
}
