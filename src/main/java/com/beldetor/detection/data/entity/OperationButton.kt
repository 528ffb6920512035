/*
 * Carries one operation button's code, name, menu code and combined menu-button code as a
 * Parcelable. writeToParcel writes the four strings in order, and Creator reads them back in that
 * same order into the constructor, so they can pass through a Parcel.
 */
package com.beldetor.detection.data.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class OperationButton(var buttonCode:String? = null,
                           var buttonName:String? = null,
                           var menuCode:String? = null,
                           var menuCode_ButtonCode:String? = null):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(buttonCode)
        out.writeString(buttonName)
        out.writeString(menuCode)
        out.writeString(menuCode_ButtonCode)
    }

    class Creator : Parcelable.Creator<OperationButton>{
        override fun createFromParcel(parcel: Parcel): OperationButton {
            return OperationButton(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<OperationButton?> {
            return arrayOfNulls<OperationButton>(size)
        }
    }

    companion object{
        /**
         * JvmField exposes this as a static CREATOR field, which is where Android's Parcelable
         * lookup expects it.
         */
        @JvmField val CREATOR:Parcelable.Creator<OperationButton> = Creator()
    }

}
