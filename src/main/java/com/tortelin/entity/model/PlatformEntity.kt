/*
 * Carries a download URL, version and id, and implements Parcelable so Android can pass it between
 * components.
 */
package com.tortelin.entity.model

import android.os.Parcel
import android.os.Parcelable

data class PlatformEntity(
    val download_url: String,
    val version: String,
    val id: Int
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, and the !! throws if either string
     * arrives null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(download_url)
        parcel.writeString(version)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field named CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PlatformEntity> {
        override fun createFromParcel(parcel: Parcel): PlatformEntity {
            return PlatformEntity(parcel)
        }

        override fun newArray(size: Int): Array<PlatformEntity?> {
            return arrayOfNulls(size)
        }
    }
}
