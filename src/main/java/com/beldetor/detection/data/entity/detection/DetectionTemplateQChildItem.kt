/*
 * Mutable data holder for one answer option of a question, made usable as a row in a multi-type
 * list adapter from BaseRecyclerViewAdapterHelper through MultiItemEntity.
 */
package com.beldetor.detection.data.entity.detection

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetectionTemplateQChildItem(
    var id: String? = null,
    var question_id: String? = null,
    var answer_code: String? = null,
    var answer_name: String? = null,
    var answer_value: String? = null,
    var answer_score: Int? = null,
    var answer_grade: String? = null,
    var answer_sort: Int = 0, //答案项排序号
    var relation_question_id: String? = null, //与其他检测项的关联检测项Id
    var answer_group: String? = null, //答案分组code
    var local_itemType: Int = 2,
    var local_answer_type: Int = 0,
    var local_checked: Boolean = false,
    var local_answer_value: String? = null,
): MultiItemEntity {
    /**
     * The adapter picks this row's view type from local_itemType, which defaults to 2, so answer
     * rows differ from question rows (default 1) unless someone reassigns the field.
     */
    override fun getItemType() = local_itemType
}
