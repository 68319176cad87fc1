/*
 * Carries the two start settings and can travel in a Parcel. The fields have getters only. The
 * no-arg constructor leaves is_betting at 0 and page at null, while the parcel constructor reads
 * them back in the order writeToParcel writes them.
 */
package com.tortelin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Start config: is_betting 1 shows the web tab, which opens page.
 */
public class StarConfigsEntity implements Parcelable {
    private int is_betting;
    private String page;

    public StarConfigsEntity() {
    }

    protected StarConfigsEntity(Parcel in) {
        is_betting = in.readInt();
        page = in.readString();
    }

    public int getIs_betting() {
        return is_betting;
    }

    public String getPage() {
        return page;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the int first, then the string.
        dest.writeInt(is_betting);
        dest.writeString(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StarConfigsEntity> CREATOR = new Creator<StarConfigsEntity>() {
        @Override
        public StarConfigsEntity createFromParcel(Parcel in) {
            return new StarConfigsEntity(in);
        }

        @Override
        public StarConfigsEntity[] newArray(int size) {
            return new StarConfigsEntity[size];
        }
    };
}
