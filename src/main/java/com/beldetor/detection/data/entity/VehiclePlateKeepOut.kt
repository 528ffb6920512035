/*
 * Holds a nullable, mutable keepOutList of VehiclePlateKeepOutItem that stays null until assigned.
 */
package com.beldetor.detection.data.entity

import java.util.ArrayList

class VehiclePlateKeepOut {
    var keepOutList: ArrayList<VehiclePlateKeepOutItem>? = null
}
