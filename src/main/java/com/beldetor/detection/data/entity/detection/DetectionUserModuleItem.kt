package com.beldetor.detection.data.entity.detection

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**用户检测中间项表，存储各检测项检测情况**/
@Table(name = "det_user_module_item")
data class DetectionUserModuleItem(
    @Column(name = "_id", isId = true, autoGen = true)
    private var _id: Int = 0,
    @Column(name = "t_code")
    var t_code: String? = null,   /*大类*/
    @Column(name = "m_code")
    var m_code: String? = null,   /*小类*/
    @Column(name = "code")
    var code: String? = null,     /*评估项code*/
    @Column(name = "is_save")
    var is_save: Int? = null,     /*是否保存*/
    @Column(name = "check_type")
    var check_type: Int? = null,  /*检测状态*/
    @Column(name = "defect_count")
    var defect_count: Int? = null, /*缺陷个数*/
    @Column(name = "localState")
    var localState: Int? = null,   /*本地数据状态*/
    @Column(name = "localCarId")
    var localCarId: String? = null,
    @Column(name = "localUserId")
    var localUserId: String? = null,
)
