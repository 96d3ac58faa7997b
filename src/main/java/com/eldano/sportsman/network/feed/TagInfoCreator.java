/*
 * Rebuilds TagInfo objects from a Parcel and hands out empty TagInfo arrays.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

class TagInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTagInfo(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createTagInfoArray(i);
    }
    /**
     * Reads x and y as floats, type as an int, then name, direction and user id as strings. Parcel
     * reads are sequential, so the writer must use exactly this order and these types.
     */
    public TagInfo createTagInfo(Parcel parcel) {
        TagInfo info = new TagInfo();
        info.x = parcel.readFloat();
        info.y = parcel.readFloat();
        info.type = parcel.readInt();
        info.name = parcel.readString();
        info.direction = parcel.readString();
        info.userId = parcel.readString();
        return info;
    }

    public TagInfo[] createTagInfoArray(int i) {
        return new TagInfo[i];
    }

}
