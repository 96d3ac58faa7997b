/*
 * A Parcelable value object for one tag, filled by the tag and search requests and compared by id
 * only. writeToParcel writes id, name, description, cover and type in that order. Whatever reads
 * the parcel back must read the fields in the same order, because a Parcel has no field names.
 */
package com.eldano.sportsman.network.tag;

import android.os.Parcel;
import android.os.Parcelable;

public  final class TagBack implements Parcelable {
    String id;
    String name;
    String cover;
    int type;
    String description;
    private int feedsCount;

    @Override
    public boolean equals(Object o) {
        // Two TagBacks are equal when both ids are null or when the ids are equal strings. Name,
        // cover and the other fields are ignored. Any other kind of object falls back to
        // Object.equals, which is identity.
        if (o instanceof TagBack) {
            TagBack that = (TagBack) o;
            return id == null ? that.id == null : id.equals(that.id);
        }
        return super.equals(o);
    }

    public int getFeedsCount() {
        return feedsCount;
    }

    public void setFeedsCount(int feedsCount) {
        this.feedsCount = feedsCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.cover);
        dest.writeInt(this.type);
    }


    /**
     * The public static CREATOR field that Android's Parcelable contract requires for rebuilding
     * instances from a parcel.
     */
    public static final Creator CREATOR = new TagBackCreator();
}
