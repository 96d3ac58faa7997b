/*
 * Rebuilds FeedBack objects from a Parcel for the Parcelable framework, reading each field in the
 * order FeedBack.writeToParcel writes it. The nested like and tag lists are restored through
 * LikeInfo.CREATOR and TagInfo.CREATOR.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldano.sportsman.util.Logger;

import java.util.LinkedList;

class FeedBackCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFeedBack(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newFeedBackArray(size);
    }

    public FeedBack readFeedBack(Parcel in) {
        FeedBack feedBack = new FeedBack();
        try {
            // Must match the writeBooleanArray call in writeToParcel, and the array length has to
            // be 1 for the read to succeed.
            boolean[] likeIdentity = new boolean[1];
            in.readBooleanArray(likeIdentity);
            feedBack.liked = likeIdentity[0];
            feedBack.avatar = in.readString();
            feedBack.commentsCount = in.readString();
            feedBack.description = in.readString();
            feedBack.feedId = in.readString();
            feedBack.name = in.readString();
            feedBack.likesCount = in.readString();
            feedBack.photo = in.readString();
            feedBack.createdAt = in.readString();
            feedBack.userId = in.readString();
            feedBack.relation = in.readString();
            feedBack.role = in.readInt();
            // Fresh lists are given to readTypedList, which fills them from the parcel.
            feedBack.likes = new LinkedList();
            in.readTypedList(feedBack.likes, LikeInfo.CREATOR);
            feedBack.tags = new LinkedList();
            in.readTypedList(feedBack.tags, TagInfo.CREATOR);
        } catch (Exception e) {
            // A read failure is reported, and the partly filled FeedBack is returned rather than
            // null.
            Logger.reportError(e);
        }
        return feedBack;
    }

    public FeedBack[] newFeedBackArray(int size) {
        return new FeedBack[size];
    }

}
