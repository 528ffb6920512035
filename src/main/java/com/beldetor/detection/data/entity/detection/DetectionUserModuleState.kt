/*
 * Row type stored through the xUtils database layer. It records an integer state per module code
 * for a given local car and local user.
 */
package com.beldetor.detection.data.entity.detection

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**
 * Mapped to the det_user_module_state table; the database fills _id because autoGen is set.
 */
@Table(name = "det_user_module_state")
class DetectionUserModuleState(
    @Column(name = "_id", isId = true, autoGen = true) private var _id: Int = 0,
    @Column(name = "t_code") var t_code: String? = null,
    @Column(name = "code") var code: String? = null,
    @Column(name = "state") var state: Int = 0,
    @Column(name = "localCarId") var localCarId: String? = null,
    @Column(name = "localUserId") var localUserId: String? = null,
)
