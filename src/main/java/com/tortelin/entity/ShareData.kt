/*
 * Parcelable record of an Int number and a shareCode string, written and read as int then string.
 */
package com.tortelin.entity

import android.os.Parcel
import android.os.Parcelable

data class ShareData(
    val number: Int,
    val shareCode: String
):Parcelable {
    /**
     * Must read in the writeToParcel order, int before string; !! throws if the string was written
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(number)
        parcel.writeString(shareCode)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<ShareData> {
        override fun createFromParcel(parcel: Parcel): ShareData {
            return ShareData(parcel)
        }
        override fun newArray(size: Int): Array<ShareData?> {
            return arrayOfNulls(size)
        }
    }
}
