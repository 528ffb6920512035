/*
 * Paging settings where index, total and page count may be null and rows default to zero.
 */
package com.beldetor.detection.data.request

data class Pagination (
    var pageindex: Int? = null,
    var pagerows: Int = 0,
    var sortfield: String = "",
    var sorttype: String = "",
    var total: Int? = null,
    var pagecount: Int? = null)
