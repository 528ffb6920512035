/*
 * Callbacks reporting whether saving and submitting an item choice succeeded.
 */
package com.beldetor.detection.ui.dmitemchoice

interface DMItemChoiceNav {
    /**
     * 保存并提交成功回调
     */
    fun saveAndSubmitSuccess(goNextItem: Boolean, isChangeCache: Boolean)

    /**
     * 保存并提交失败回调
     */
    fun saveAndSubmitFail(msg: String?)
}
