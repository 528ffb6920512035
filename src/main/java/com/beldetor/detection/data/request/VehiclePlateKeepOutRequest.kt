/*
 * Plain holder for a business category, a logo url and a list of image urls.
 */
package com.beldetor.detection.data.request

import java.util.ArrayList

class VehiclePlateKeepOutRequest {
    var businessCategory: String? = null
    var keepOutLogoUrl: String? = null
    var imageUrlList: ArrayList<String>? = null
}
