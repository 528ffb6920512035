/*
 * Holds a template code with its update time and an integer update flag that defaults to 0.
 */
package com.beldetor.detection.data.entity.detection

data class CheckTempleteResult(
    var templetecode: String? = null,
    var updatetime: String? = null,
    var isupdate:Int = 0
)
