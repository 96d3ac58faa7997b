package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for Myfeed. newArray exists so typed arrays can be built.
 */
class MyfeedCreator implements Parcelable.Creator {
    @Override
    public Myfeed createFromParcel(Parcel parcel) {
        // the three strings are read in the order they were written
        return new Myfeed(parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public Myfeed[] newArray(int size) {
        return new Myfeed[size];
    }
}
