/*
 * One paint reading, made of a material name and a thickness, plus the local part id and colour.
 */
package com.beldetor.detection.ycjc.data.entity

class AutoPartDetection {
    var materialName: String? = null
    var paintThickness: Double? = null

    /**
     * 本地缓存：用于存储所属部件
     */
    var localPartId: Int? = null
    /**
     * 本地缓存：用于存储油漆颜色
     */
    var localColor: String? = null
}
