/*
 * Mutable holder for three nullable password strings, each null until set.
 */
package com.beldetor.detection.data.request

class ChangePswdRequest {
    var oldpwd:String? = null
    var newpwd:String? = null
    var confirmnewpwd:String? = null
}
