/*
 * Describes one vehicle video (ids, urls, remark and status) and carries it between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order. The two nullable Int fields are each preceded by a presence marker, because a
 * bare writeInt cannot carry null.
 */
package com.beldetor.detection.data.request

import android.os.Parcel
import android.os.Parcelable

data class VehicleVideo(
    var vid: Int? = null
    , var vehicle_id: String? = null
    , var video_id: String? = null
    , var video_url: String? = null
    , var cover_url: String? = null
    , var video_remark: String? = null
    , var video_status: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable ints are written with a presence flag first
        if (vid == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vid!!)
        }
        dest.writeString(vehicle_id)
        dest.writeString(video_id)
        dest.writeString(video_url)
        dest.writeString(cover_url)
        dest.writeString(video_remark)
        if (video_status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(video_status!!)
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VehicleVideo> {
            override fun createFromParcel(parcel: Parcel): VehicleVideo {
                return VehicleVideo(
                    if (parcel.readInt() == 0) null else parcel.readInt()
                    , parcel.readString()
                    , parcel.readString()
                    , parcel.readString()
                    , parcel.readString()
                    , parcel.readString()
                    , if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<VehicleVideo?> = arrayOfNulls(size)
        }
    }
}
