/*
 * Confirming this alert saves and closes through the fragment's listener when one is attached;
 * cancelling is ignored.
 */
package com.beldetor.detection.ui.dmitemcamera

import com.beldetor.library.util.Utils

class DetectionModuleResultFragmentPhotoTagsAlertCallback
    (private var fragment: DetectionModuleResultFragment) : Utils.AlertFullCallback {

    override fun okAlert() {
        fragment.mOnResultFragmentListener?.saveAndClose()
    }

    override fun cancelAlert() {
    }
}
