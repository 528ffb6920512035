/*
 * Describes one content item inside a detection module, keyed by its first- and second-level
 * module codes. It also carries the item's sort order and its check, upload and camera fields.
 */
package com.beldetor.detection.data.entity.detection

/**
 * Every field is nullable and defaults to null, so an item can be partly filled; is_skip is a
 * string while the other status fields are integers.
 */
data class NextItem(var t_code: String? = null,      // 一级模块ID
                                var m_code: String? = null,      // 二级模块ID
                                var name: String? = null,      // 内容名称
                                var code: String? = null,      // 内容ID
                                var sort: Int? = null,
                                var sample: String? = null,
                                var is_skip: String? = null,      // 是否跳过
                                var is_check: Int? = null,      // 检测状态
                                var is_upload: Int? = null,      // 照片上传状态
                                var is_open_camera: Int? = null     // 是否自动打开相机
)
