/*
 * Pairs a list of parts with the list of AutoPartDefect entries.
 */
package com.beldetor.detection.ycjc.data.entity

class AutoPartTemplate {
    var partList: List<AutoPart>? = null
    var defectList: List<AutoPartDefect>? = null

}
