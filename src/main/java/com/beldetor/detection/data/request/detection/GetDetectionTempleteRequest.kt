/*
 * Data class naming a template by its code and Double version number, plus the logged-in user's
 * details.
 */
package com.beldetor.detection.data.request.detection

data class GetDetectionTempleteRequest(
    //模板编码
    var code:String? = null,

    //模板版本号
    var tempVersion:Double? = null,

    var loginUserId:String? = null,

    var loginUserName:String? = null,
)
