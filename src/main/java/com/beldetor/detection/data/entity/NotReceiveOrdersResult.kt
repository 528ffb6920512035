/*
 * Wraps one nullable count, quantity, which is null until assigned.
 */
package com.beldetor.detection.data.entity

data class NotReceiveOrdersResult (
    var quantity: Int? = null
)
