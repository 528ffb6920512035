/*
 * Holds one image slot's configuration and the details of its captured photo, and passes it
 * between Android components through a Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in exactly the same order. Each nullable Int is written as a 0/1 presence
 * flag, followed by its value only when present. Strings go straight through
 * writeString/readString, which carry null themselves. clone gives a field-by-field shallow copy.
 */
package com.beldetor.detection.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is a var with a default, so the type can be built with no arguments and filled in
 * later; equals, hashCode and copy use all of these properties.
 */
data class VehicleImgConfig(
    var cid: Int? = null,
    var id: Int? = null,
    var cfg_att_code: String? = null,
    var cfg_att_model: String? = null,
    var cfg_att_name: String? = null,
    var cfg_att_sequence: Int? = null, // 位置排序
    var cfg_att_default: String? = null,
    var cfg_att_sample: String? = null,
    var cfg_att_required: Int = 0, // 0 非必传，1 必传
    var cfg_att_description: String? = null, // 描述
    var cfg_att_suffix: String? = null,
    var cfg_att_size: String? = null,
    var cfg_att_volume: Int? = null, // 图片上传体积
    var cfg_att_tips: String? = null,
    var institution_id: String? = null,
    var create_time: String? = null,
    var cfg_att_url: String? = null, // 原图
    var cfg_att_ps_url: String? = null, // 样片
    var cfg_att_wm_url: String? = null, // 水印图
    var cfg_att_address: String? = null, // 地址
    var cfg_att_time: String? = null, // 拍摄时间
) : Cloneable, Parcelable {

    /**
     * Works because the class implements Cloneable; every field is an Int, Int? or String?, so
     * reassigning a field on the clone leaves the original unchanged.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): VehicleImgConfig {
        return super.clone() as VehicleImgConfig
    }

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence flag: cid = 5 writes 1 then 5, while null writes only 0, so the reader must
        // check the flag before reading a value.
        if (cid == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cid!!)
        }
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id!!)
        }
        dest.writeString(cfg_att_code)
        dest.writeString(cfg_att_model)
        dest.writeString(cfg_att_name)
        if (cfg_att_sequence == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cfg_att_sequence!!)
        }
        dest.writeString(cfg_att_default)
        dest.writeString(cfg_att_sample)
        // Non-null, so it is written without a flag and must stay read with a single readInt.
        dest.writeInt(cfg_att_required)
        dest.writeString(cfg_att_description)
        dest.writeString(cfg_att_suffix)
        dest.writeString(cfg_att_size)
        if (cfg_att_volume == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cfg_att_volume!!)
        }
        dest.writeString(cfg_att_tips)
        dest.writeString(institution_id)
        dest.writeString(create_time)
        dest.writeString(cfg_att_url)
        dest.writeString(cfg_att_ps_url)
        dest.writeString(cfg_att_wm_url)
        dest.writeString(cfg_att_address)
        dest.writeString(cfg_att_time)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Parcelable looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleImgConfig> = object : Parcelable.Creator<VehicleImgConfig> {
            override fun createFromParcel(source: Parcel): VehicleImgConfig {
                // Named arguments are evaluated in the order written here, which matches the write
                // order; moving one argument shifts every later read.
                return VehicleImgConfig(
                    cid = if (source.readInt() == 0) null else source.readInt(),
                    id = if (source.readInt() == 0) null else source.readInt(),
                    cfg_att_code = source.readString(),
                    cfg_att_model = source.readString(),
                    cfg_att_name = source.readString(),
                    cfg_att_sequence = if (source.readInt() == 0) null else source.readInt(),
                    cfg_att_default = source.readString(),
                    cfg_att_sample = source.readString(),
                    cfg_att_required = source.readInt(),
                    cfg_att_description = source.readString(),
                    cfg_att_suffix = source.readString(),
                    cfg_att_size = source.readString(),
                    cfg_att_volume = if (source.readInt() == 0) null else source.readInt(),
                    cfg_att_tips = source.readString(),
                    institution_id = source.readString(),
                    create_time = source.readString(),
                    cfg_att_url = source.readString(),
                    cfg_att_ps_url = source.readString(),
                    cfg_att_wm_url = source.readString(),
                    cfg_att_address = source.readString(),
                    cfg_att_time = source.readString(),
                )
            }

            // Slots start null and are filled by the caller.
            override fun newArray(size: Int): Array<VehicleImgConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
