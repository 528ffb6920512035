package com.beldetor.detection.data.entity.detection

import java.util.ArrayList

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**
 * 检测项
 */
@Table(name = "det_template_module_item")
data class DetectionTemplateModuleItem(
        @Column(name = "_id", isId = true, autoGen = true)
        private var _id: Int = 0,
        @Column(name = "t_code")
        var t_code: String? = null,
        @Column(name = "m_code")
        var m_code: String? = null,
        @Column(name = "name")
        var name: String? = null,
        @Column(name = "code")
        var code: String? = null,
        @Column(name = "sort")
        var sort: Int = 0,
        @Column(name = "d_sample")
        var d_sample: String? = null,
        @Column(name = "is_skip")
        var is_skip: String? = null,
        @Column(name = "is_check")
        var is_check: Int? = null,
        @Column(name = "is_upload")
        var is_upload: Int? = null,
        @Column(name = "is_save")
        var is_save: Int? = null,
        @Column(name = "maxcount")
        var maxcount: Int = 0,
        /**
         * 本地用户编号
         */
        @Column(name = "localUserId")
        var localUserId: String? = null,

        //region properties without a table column
        /**
         * 缺陷列表
         */
        var list: ArrayList<DetectionTemplateModuleItemDefect>? = null,
        var listimg: ArrayList<DetectionUserModuleItemImgDefect>? = null,
        /**
         * 本地已选缺陷
         */
        var localSelectedList: ArrayList<DetectionTemplateModuleItemDefect>? = null,

        var check_type: Int? = null,
        var defect_count: Int? = null,
        var localModuleItemPriCount: Int = 0,
        /**
         * 本地缺陷总数
         */
        var localModuleItemDefectCount: Int = 0,

        var localChecked: Boolean = false

        //endregion
) {
}
