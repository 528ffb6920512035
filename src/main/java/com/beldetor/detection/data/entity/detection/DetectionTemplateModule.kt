/*
 * Maps one template module to the det_template_module table; every field except list has a column,
 * and list is held on the object only.
 */
package com.beldetor.detection.data.entity.detection

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**
 * A plain class, so equality is by reference; is_check and c_count may be null, while sort,
 * is_open_camera and state default to 0.
 */
@Table(name = "det_template_module")
class DetectionTemplateModule(
    @Column(name = "_id", isId = true, autoGen = true)
    private var _id: Int = 0,

    @Column(name = "t_code")
    var t_code: String? = null,

    @Column(name = "code")
    var code: String? = null,

    @Column(name = "name")
    var name: String? = null,

    @Column(name = "sort")
    var sort: Int = 0,

    @Column(name = "is_skip")
    var is_skip: String? = null,

    @Column(name = "is_check")
    var is_check: Int? = null,

    @Column(name = "is_open_camera")
    var is_open_camera: Int = 0,

    @Column(name = "c_count")
    var c_count: Int? = null,

    @Column(name = "state")
    var state: Int = 0,

    @Column(name = "localUserId")
    var localUserId: String? = null,

    var list: MutableList<DetectionTemplateModuleItem>? = null
)
