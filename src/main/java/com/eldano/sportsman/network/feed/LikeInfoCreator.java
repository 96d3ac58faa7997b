/*
 * Rebuilds LikeInfo objects from a Parcel by reading the user id and then the avatar as two
 * strings. It also hands out empty LikeInfo arrays on request.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

class LikeInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createLikeInfo(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createLikeInfoArray(i);
    }

    public LikeInfo createLikeInfo(Parcel parcel) {
        String userId = parcel.readString();
        String avatar = parcel.readString();
        LikeInfo likeinfo = new LikeInfo(userId, avatar);
        return likeinfo;
    }

    /**
     * Every element is null until the caller fills it.
     */
    public LikeInfo[] createLikeInfoArray(int i) {
        return new LikeInfo[i];
    }
}
