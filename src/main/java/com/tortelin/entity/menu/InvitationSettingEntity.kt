/*
 * Holds an invitation setting's id, title and date flag, and lets Android pass it between
 * components as a Parcel by writing and reading the fields in one fixed order.
 */
package com.tortelin.entity.menu

import android.os.Parcel
import android.os.Parcelable

data class InvitationSettingEntity(var id:Int,var title:String,var  showDate:Boolean) :Parcelable{
    /**
     * Reads the fields in the same order that writeToParcel writes them; a null title makes the !!
     * throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(id)
        dest?.writeString(title)
        dest?.writeByte(if (showDate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvitationSettingEntity> {
        override fun createFromParcel(parcel: Parcel): InvitationSettingEntity {
            return InvitationSettingEntity(parcel)
        }

        override fun newArray(size: Int): Array<InvitationSettingEntity?> {
            return arrayOfNulls(size)
        }
    }
}
