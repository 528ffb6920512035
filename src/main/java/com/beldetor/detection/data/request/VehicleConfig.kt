/*
 * Parcelable holder of four nullable strings and a nullable integer, so instances can be written
 * to and rebuilt from an Android Parcel. writeToParcel writes the strings in field order, then the
 * integer behind a 0/1 presence flag. CREATOR reads the values back in the same order and passes
 * them to the secondary constructor. Any change to the field order must be made in both places, or
 * the fields would be read into the wrong slots.
 */
package com.beldetor.detection.data.request

import android.os.Parcel
import android.os.Parcelable

class VehicleConfig() : Parcelable{
    var model_id:String? = null
    var cfg_category:String? = null
    var cfg_item_id:String? = null
    var cfg_item_name:String? = null
    var is_checked:Int? = null

    constructor(
        model_id:String? = null,
        cfg_category:String? = null,
        cfg_item_id:String? = null,
        cfg_item_name:String? = null,
        is_checked:Int? = null
        ) : this() {
        this.model_id = model_id
        this.cfg_category = cfg_category
        this.cfg_item_id = cfg_item_id
        this.cfg_item_name = cfg_item_name
        this.is_checked = is_checked
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.model_id);
        dest.writeString(this.cfg_category);
        dest.writeString(this.cfg_item_id);
        dest.writeString(this.cfg_item_name);
        // 先写入是否为空的标记，非空时再写入值
        val is_checked = this.is_checked
        if (is_checked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(is_checked)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object :Parcelable.Creator<VehicleConfig>{
            override fun createFromParcel(parcel: Parcel): VehicleConfig {
                return  VehicleConfig(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<VehicleConfig?> {
                return  arrayOfNulls(size)
            }

        }
    }
}
