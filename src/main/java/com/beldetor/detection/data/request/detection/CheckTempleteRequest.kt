/*
 * Data class pairing a template code with its last update time.
 */
package com.beldetor.detection.data.request.detection

data class CheckTempleteRequest(
    //模板编码
    var templeteCode:String? = null,

    //最后一次更新时间
    var lastDateTime:String? = null,

)
