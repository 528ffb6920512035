/*
 * Immutable, all-non-null holder for a status code, two messages and a URL.
 */
package com.beldetor.detection.data.entity

data class AccurateToImage(
    val errormessageContent: String,
    val istatus: Int,
    val statusMessage: String,
    val url: String
)
