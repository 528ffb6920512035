/*
 * Response envelope with status code, success flag, message, payload and optional total.
 */
package com.beldetor.common.base.network2.entity

data class APIResponse<out T>(
    val errorcode: Int,
    val success: Boolean,
    val msg: String?,
    val data: T,
    val total :Int?,
)
