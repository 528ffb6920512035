/*
 * Holds a map id, a vehicle id and a report JSON URL, each a nullable string.
 */
package com.beldetor.detection.data.entity.detection

data class SaveDataStepABC(var map_id: String? = null,
                                var vehicle_id: String? = null,
                                var reportjsonurl: String? = null)
