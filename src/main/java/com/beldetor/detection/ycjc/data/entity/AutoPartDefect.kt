package com.beldetor.detection.ycjc.data.entity

/**
 * A defect type of the template's defectList. wordColor colours the part's defect label,
 * imgColor the swatch of the legend; both are "#RRGGBB" strings.
 */
class AutoPartDefect {
    var id: Int? = null
    var name: String? = null
    var wordColor: String? = null
    var imgColor: String? = null
}
