/*
 * Holds one picture's id, name, urls, type, address and time as nullable strings and passes it
 * between Android components as a Parcelable. writeToParcel writes the eight fields in constructor
 * order, and CREATOR reads them back in that same order, so the two lists must stay aligned.
 */
package com.beldetor.detection.data.request

import android.os.Parcel
import android.os.Parcelable

data class VehiclePic(
    var cfg_att_id: String? = null //图片id
    , var cfg_att_name: String? = null //名称
    , var cfg_att_url: String? = null //url
    , var cfg_type: String? = null //类型
    , var cfg_att_ps_url: String? = null
    , var cfg_att_wm_url: String? = null
    , var cfg_att_address: String? = null //地址
    , var cfg_att_time: String? = null //时间
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString accepts null, so any field may be missing and still come back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cfg_att_id)
        dest.writeString(cfg_att_name)
        dest.writeString(cfg_att_url)
        dest.writeString(cfg_type)
        dest.writeString(cfg_att_ps_url)
        dest.writeString(cfg_att_wm_url)
        dest.writeString(cfg_att_address)
        dest.writeString(cfg_att_time)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VehiclePic> {
            // Values are read by position, so adding, removing or reordering a field here without
            // the same change in writeToParcel shifts every later value.
            override fun createFromParcel(parcel: Parcel): VehiclePic = VehiclePic(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<VehiclePic?> = arrayOfNulls(size)
        }
    }
}
