/*
 * Bundles a PlatformEntity for each of ios and android and makes the pair Parcelable for passing
 * between Android components.
 */
package com.tortelin.entity

import android.os.Parcel
import android.os.Parcelable
import com.tortelin.entity.model.PlatformEntity

data class DownEntity(
    val ios: PlatformEntity,
    val android: PlatformEntity
):Parcelable {
    /**
     * Reads in the order writeToParcel writes, ios then android; swapping either side mixes up the
     * platforms, and !! throws on a null entry.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PlatformEntity::class.java.classLoader)!!,
        parcel.readParcelable(PlatformEntity::class.java.classLoader)!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ios, flags)
        parcel.writeParcelable(android, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DownEntity> {
        override fun createFromParcel(parcel: Parcel): DownEntity {
            return DownEntity(parcel)
        }
        override fun newArray(size: Int): Array<DownEntity?> {
            return arrayOfNulls(size)
        }
    }
}
