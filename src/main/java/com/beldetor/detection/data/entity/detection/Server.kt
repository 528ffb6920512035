/*
 * Carries one nullable service time string, which defaults to null.
 */
package com.beldetor.detection.data.entity.detection

data class Server(var servicetime: String? = null)
