/*
 * Describes one part that can be inspected, with its id, code, name and maxDetectionCount. The
 * local fields are client-side state, and this class is not Serializable.
 */
package com.beldetor.detection.ycjc.data.entity

import java.util.ArrayList

class AutoPart {
    var id: Int? = null
    var code: String? = null
    var name: String? = null
    var maxDetectionCount: Int? = null
    /**
     * 本地缓存：用于存储点击了'手动标记'状态的部件标签
     */
    var localCheckedHandClicked = false
    /**
     * 本地缓存：用于存储部件标签选中的缺陷类型
     */
    var localCheckedDefectId: Int? = null
    /**
     * 本地缓存：用于存储部件标签选中的缺陷类型
     */
    var localCheckedDefectName: String? = null
    /**
     * 本地缓存：用于存储部件标签的缺陷类型颜色
     */
    var localCheckedDefectColor: String? = null
    /**
     * 本地缓存：用于存储部件标签的检测列表
     */
    var localDetectionList: ArrayList<AutoPartDetection>? = null
}
