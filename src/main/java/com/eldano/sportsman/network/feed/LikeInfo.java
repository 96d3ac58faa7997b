/*
 * A user id and avatar for one like on a feed, set only by the constructor. GetFeedListRequest
 * creates these and stores them in FeedBack.likes. writeToParcel writes them as two strings, user
 * id first.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

public final class LikeInfo implements Parcelable {

    private String userId;

    private String avatar;

    public LikeInfo(String userId, String avatar) {
        this.userId = userId;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Likes compare by user id only, so the same user with a different avatar counts as equal.
        if (o instanceof LikeInfo) {
            return this.userId.equals(((LikeInfo)o).getUserId());
        } else {
            return super.equals(o);
        }
    }

    public static final Parcelable.Creator CREATOR = new LikeInfoCreator();

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(userId);
        out.writeString(avatar);
    }

}
