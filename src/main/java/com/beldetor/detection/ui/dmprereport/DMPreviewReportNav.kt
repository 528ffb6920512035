/*
 * Callbacks through which the preview view model reports the submit outcome.
 */
package com.beldetor.detection.ui.dmprereport

interface DMPreviewReportNav {
    fun onSubmitSuccess(reportUrl: String)
    fun onSubmitFail(msg: String?)
}
