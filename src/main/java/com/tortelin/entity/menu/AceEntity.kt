/*
 * Makes an id and title pair Parcelable; the parcel constructor reads id then title, matching the
 * order writeToParcel writes them, so both must change together.
 */
package com.tortelin.entity.menu

import android.os.Parcel
import android.os.Parcelable

data class AceEntity(var id: Int, var title: String) : Parcelable {
    /**
     * Throws if the parcel holds a null title, because of the !! on readString.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    /**
     * When the parcel is null, nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(id)
        parcel?.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AceEntity> {
        override fun createFromParcel(parcel: Parcel): AceEntity {
            return AceEntity(parcel)
        }

        override fun newArray(size: Int): Array<AceEntity?> {
            return arrayOfNulls(size)
        }
    }
}
