/*
 * Carries a new feed's title, photo, description and TagInfo list to
 * CreateFeedRequest.buildFeedBody, and can be parcelled. The fields are package-private so
 * FeedInfoCreator can assign them directly. writeToParcel's order must match that reader.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class FeedInfo implements Parcelable {

    /**
     * Null until setTags is called. buildFeedBody needs it non-null.
     */
    List tags;

    String title = "";

    String photo = "";

    String description = "";

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new FeedInfoCreator();

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(title);
        out.writeString(photo);
        out.writeString(description);
        out.writeTypedList(tags);
    }

}
