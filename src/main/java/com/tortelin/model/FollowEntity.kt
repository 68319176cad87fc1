/*
 * Holds the list of followed users, and each Follow can be written to and rebuilt from a Parcel.
 * The parcel constructor reads the fields in the order writeToParcel writes them: one int, two
 * strings, then five ints. CREATOR rebuilds a Follow through that constructor. The no-arg
 * constructor leaves every field at 0 or null.
 */
package com.tortelin.model

import android.os.Parcel
import android.os.Parcelable

data class FollowEntity(val list: List<Follow>?) {
    /**
     * A followed user with the win statistics of their picks.
     */
    class Follow() : Parcelable {
        var user_id: Int = 0
        var nickname: String? = null
        var avatar_url: String? = null
        var follow: Int = 0
        var win: Int = 0
        var lost: Int = 0
        var max_continue: Int = 0
        var winrate: Int = 0

        constructor(parcel: Parcel) : this() {
            user_id = parcel.readInt()
            nickname = parcel.readString()
            avatar_url = parcel.readString()
            follow = parcel.readInt()
            win = parcel.readInt()
            lost = parcel.readInt()
            max_continue = parcel.readInt()
            winrate = parcel.readInt()
        }

        /**
         * Keep the order of the parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(user_id)
            parcel.writeString(nickname)
            parcel.writeString(avatar_url)
            parcel.writeInt(follow)
            parcel.writeInt(win)
            parcel.writeInt(lost)
            parcel.writeInt(max_continue)
            parcel.writeInt(winrate)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR turns it into the static CREATOR field that the Parcelable
         * contract looks up.
         */
        companion object CREATOR : Parcelable.Creator<Follow> {
            override fun createFromParcel(parcel: Parcel): Follow {
                return Follow(parcel)
            }

            /**
             * The slots start out null, and the caller fills them.
             */
            override fun newArray(size: Int): Array<Follow?> {
                return arrayOfNulls(size)
            }
        }
    }
}
