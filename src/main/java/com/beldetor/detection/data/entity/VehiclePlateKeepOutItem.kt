/*
 * Pairs an image URL with the URL of its cut-out version; both may be null.
 */
package com.beldetor.detection.data.entity

import java.io.Serializable

class VehiclePlateKeepOutItem : Serializable {
    var oldUrl: String? = null

    // 抠出后的图片
    var keepOutUrl: String? = null
}
