package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tag placed on a feed photo: its position as fractions of the photo width, its label and
 * type (1 tag, 2 user), the side it points to and, for a user tag, the user id.
 */
public final class TagInfo implements Parcelable {

    public float x;

    public float y;

    public String name;

    public int type;

    public String direction;

    public String userId;

    public static final Parcelable.Creator CREATOR = new TagInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TagInfoCreator reads x, y, type, name, direction and userId in this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeInt(type);
        out.writeString(name);
        out.writeString(direction);
        out.writeString(userId);
    }
}
