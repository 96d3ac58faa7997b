/*
 * Rebuilds GetUserBack objects from a Parcel and serves as their CREATOR.
 */
package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

class GetUserBackCreator implements Parcelable.Creator {

    @Override
    public GetUserBack createFromParcel(Parcel parcel) {
        // Reads all twelve fields in the exact order writeToParcel writes them, including readInt
        // for role between avatar and relation. A change to either side must be mirrored on the
        // other, or later fields receive shifted values.
        GetUserBack back = new GetUserBack();
        back.name = parcel.readString();
        back.gender = parcel.readString();
        back.location = parcel.readString();
        back.description = parcel.readString();
        back.followingCount = parcel.readString();
        back.fansCount = parcel.readString();
        back.userId = parcel.readString();
        back.likesCount = parcel.readString();
        back.feedsCount = parcel.readString();
        back.avatar = parcel.readString();
        back.role = parcel.readInt();
        back.relation = parcel.readString();
        return back;
    }

    @Override
    public GetUserBack[] newArray(int size) {
        return new GetUserBack[size];
    }


}
