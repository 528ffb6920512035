/*
 * Holds one detection template as an xUtils entity; only _id, code, name and localUserId are
 * marked as det_template columns, so the module, question and answer lists and the other unmarked
 * fields live on the object only.
 */
package com.beldetor.detection.data.entity.detection

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**
 * As a data class, equals and hashCode include the private _id, so otherwise equal templates
 * differ once their ids differ.
 */
@Table(name = "det_template")
data class DetectionTemplate(
    @Column(name = "_id", isId = true, autoGen = true)
    private var _id: Int = 0,

    @Column(name = "code")
    var code: String? = null,

    @Column(name = "name")
    var name: String? = null,

    var tempVersion: Double? = null,

    var list: MutableList<DetectionTemplateModule>? = null,
    var questionlist: List<DetectionTemplateQItem>? = null,
    var answerlist: List<DetectionTemplateAItem>? = null,

    var vehicle_id: String? = null,
    var map_id: String? = null,
    var createuserid: String? = null,
    var createusername: String? = null,
    var starttime: String? = null,
    var detectionremark: String? = null,
    var iscarwaterin: String? = null,
    var isnewenergy: Int = 0,

    @Column(name = "localUserId")
    var localUserId: String? = null,
    var local_starttime: String? = null,
)
