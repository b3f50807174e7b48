/*
 * Parcelable token carrying no data: writeToParcel writes nothing and CREATOR builds a fresh
 * instance, so every round trip yields an equivalent empty object.
 */
package com.mivorio.dev741887.app873201;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };


    /**
     * Private, so CREATOR is the only way to obtain an instance.
     */
    private AudioItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
