/*
 * Mutable data holder for one question whose answer options sit in answerlist, shown as a row in a
 * multi-type list adapter.
 */
package com.beldetor.detection.data.entity.detection

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetectionTemplateQItem(
    var id: String? = null,
    var question_code: String? = null,
    var question_name: String? = null,
    var question_type: Int = 0,
    var answer_type: Int = 0,
    var question_sort: Int = 0, //排序号
    var is_relation_show: Int = 0, //是否有关联检测项显示
    var answerlist: MutableList<DetectionTemplateQChildItem>? = null,
    var local_itemType: Int = 1,
    var local_show: Boolean = false,
): MultiItemEntity {
    /**
     * Returns local_itemType, 1 by default; because it is a var, the row's view type can be
     * changed after construction.
     */
    override fun getItemType() = local_itemType
}
