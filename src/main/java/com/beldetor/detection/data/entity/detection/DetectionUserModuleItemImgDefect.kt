/*
 * Keeps one image record for a detection defect as a row of the xUtils table
 * det_user_module_item_img, and passes it between Android components as a Parcelable.
 * writeToParcel writes the scalar columns in a fixed order and then the optional defect list.
 * CREATOR.createFromParcel reads the same sequence back and builds a new instance through the
 * primary constructor. Each nested defect is written and read by DetectionUserModuleItemDefect's
 * own parcel code, so both classes must keep their field orders in step.
 */
package com.beldetor.detection.data.entity.detection

import android.os.Parcel
import android.os.Parcelable
import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

@Table(name = "det_user_module_item_img")
data class DetectionUserModuleItemImgDefect(
    @Column(name = "_id", isId = true, autoGen = true)
    private var _id: Int = 0,
    @Column(name = "id")
    var id: String? = null,
    @Column(name = "storagemapid")
    var storagemapid: String? = null,
    @Column(name = "c_code")
    var c_code: String? = null,     /** 图片关联的缺陷点编码 **/
    @Column(name = "c_name")
    var c_name: String? = null,     /** 图片关联的缺陷点名称 **/
    @Column(name = "defect_image")
    var defect_image: String? = null, /** 图片 **/
    @Column(name = "defect_wm_image")
    var defect_wm_image: String? = null,   /**  已经加了水印的图片 **/
    @Column(name = "defect_image_address")
    var defect_image_address: String? = null,
    @Column(name = "defect_image_time")
    var defect_image_time: String? = null,
    @Column(name = "imagesort")
    var imagesort: Int = 0,
    @Column(name = "localCarId")
    var localCarId: String? = null,
    @Column(name = "localTCode")
    var localTCode: String? = null,
    @Column(name = "localMCode")
    var localMCode: String? = null,
    @Column(name = "localUserId")
    var localUserId: String? = null,

    var list: ArrayList<DetectionUserModuleItemDefect>? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(_id)
        parcel.writeString(id)
        parcel.writeString(storagemapid)
        parcel.writeString(c_code)
        parcel.writeString(c_name)
        parcel.writeString(defect_image)
        parcel.writeString(defect_wm_image)
        parcel.writeString(defect_image_address)
        parcel.writeString(defect_image_time)
        parcel.writeInt(imagesort)
        parcel.writeString(localCarId)
        parcel.writeString(localTCode)
        parcel.writeString(localMCode)
        parcel.writeString(localUserId)
        // A presence flag comes before the list so that null and empty stay distinct: null writes
        // just 0, an empty list writes 1 then 0, and a list of two writes 1, 2, then both defects.
        if(list == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The size tells the reader how many nested defects to parse, because each defect is
            // written inline with no separator.
            parcel.writeInt(list!!.size)
            list!!.forEach { defect ->
                defect.writeToParcel(parcel,flags)
            }
        }
    }

    /**
     * Returns 0, which reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectionUserModuleItemImgDefect> {
        override fun createFromParcel(parcel: Parcel): DetectionUserModuleItemImgDefect {
            // Reads must follow the write order of writeToParcel exactly, since reading a String
            // where an Int was written shifts every later field.
            val _id = parcel.readInt()
            val id = parcel.readString()
            val storagemapid = parcel.readString()
            val c_code = parcel.readString()
            val c_name = parcel.readString()
            val defect_image = parcel.readString()
            val defect_wm_image = parcel.readString()
            val defect_image_address = parcel.readString()
            val defect_image_time = parcel.readString()
            val imagesort = parcel.readInt()
            val localCarId = parcel.readString()
            val localTCode = parcel.readString()
            val localMCode = parcel.readString()
            val localUserId = parcel.readString()
            var list: ArrayList<DetectionUserModuleItemDefect>? = null
            // Any nonzero flag means a size and defects follow; a 0 leaves list null rather than
            // empty.
            if(parcel.readInt() != 0){
                val count = parcel.readInt()
                list = ArrayList(count)
                for(i in 0 until count){
                    list.add(DetectionUserModuleItemDefect.CREATOR.createFromParcel(parcel))
                }
            }
            // The arguments are positional and match the constructor's property order, including
            // the private _id.
            return DetectionUserModuleItemImgDefect(_id, id, storagemapid, c_code, c_name, defect_image, defect_wm_image, defect_image_address, defect_image_time, imagesort, localCarId, localTCode, localMCode, localUserId, list
            )
        }

        /**
         * Supplies typed arrays used when collections of these records are parceled.
         */
        override fun newArray(size: Int): Array<DetectionUserModuleItemImgDefect?> {
            return arrayOfNulls(size)
        }
    }
}
