/*
 * Parcelable holder for one image of a detection item, carrying the upload key, codes, image path
 * or URL, sort order and two defect lists. Only the scalar fields and localSelectedImgPathOrUrl
 * cross a Parcel. After a round trip through an Intent or Bundle, list and localSelectedDefectList
 * come back null and must be attached again by the receiver.
 */
package com.beldetor.detection.data.entity.detection

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * 检测图片元素
 */
data class DetectionTemplateModuleItemImgDefect(var id: String? = null,      //表主键，零件关联的图片主键
                                                var storagemapid: String? = null,   //图片上传时返回的主键
                                                var c_code: String? = null,
                                                var c_name: String? = null,
                                                var defect_image: String? = null,   //本地path或远程url
                                                var imagesort: Int = 0,
                                                var list: ArrayList<DetectionTemplateModuleItemDefect>? = null,       //默认状态-则使用零件的缺陷列表，自己单独处理的-则使用单独选择状态-用户选取缺陷之后为本地改变状态-直到提交
                                                var localSelectedImgPathOrUrl: String? = null,      //本地专用-本地已选中的图片-路径或URL
                                                var localSelectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>? = null       //本地专用-本地已选中的缺陷-单独处理时使用
) : Parcelable {
    // Reads the fields in the order written by writeToParcel; the lists are not parcelled
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            null,
            parcel.readString(),
            null) {

    }

    /**
     * The write order is the read order of the Parcel constructor; adding, removing or reordering
     * a field here without the same change there shifts every later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(storagemapid)
        parcel.writeString(c_code)
        parcel.writeString(c_name)
        parcel.writeString(defect_image)
        parcel.writeInt(imagesort)
        parcel.writeString(localSelectedImgPathOrUrl)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field when it unparcels the class; it
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DetectionTemplateModuleItemImgDefect> {
        override fun createFromParcel(parcel: Parcel): DetectionTemplateModuleItemImgDefect {
            return DetectionTemplateModuleItemImgDefect(parcel)
        }

        override fun newArray(size: Int): Array<DetectionTemplateModuleItemImgDefect?> {
            return arrayOfNulls(size)
        }
    }


}
