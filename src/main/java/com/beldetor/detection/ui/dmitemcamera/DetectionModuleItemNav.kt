/*
 * Callbacks a screen implements to learn whether a save-and-submit succeeded or failed.
 */
package com.beldetor.detection.ui.dmitemcamera

interface DetectionModuleItemNav {
    fun saveAndSubmitSuccess(isGoNextOfSuccess: Boolean)

    fun saveAndSubmitFail(msg: String?)
}
