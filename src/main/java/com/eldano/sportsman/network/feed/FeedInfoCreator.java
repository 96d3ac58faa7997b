/*
 * Restores a FeedInfo from a Parcel by reading title, photo, description and the tag list in the
 * order writeToParcel writes them. Tags are rebuilt through TagInfo.CREATOR.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

class FeedInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFeedInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newFeedInfoArray(size);
    }

    public FeedInfo readFeedInfo(Parcel in) {
        FeedInfo info = new FeedInfo();
        info.title = in.readString();
        info.photo = in.readString();
        info.description = in.readString();
        // After unparcelling, tags is always a list object, even though a newly constructed
        // FeedInfo starts with null tags.
        info.tags = new LinkedList();
        in.readTypedList(info.tags, TagInfo.CREATOR);
        return info;
    }

    public FeedInfo[] newFeedInfoArray(int size) {
        return new FeedInfo[size];
    }

}
