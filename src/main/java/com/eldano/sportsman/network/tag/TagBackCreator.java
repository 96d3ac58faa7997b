/*
 * Rebuilds TagBack objects from a Parcel by assigning their fields directly, which works because
 * both classes share a package.
 */
package com.eldano.sportsman.network.tag;

import android.os.Parcel;
import android.os.Parcelable;

class TagBackCreator implements Parcelable.Creator {

    @Override
    public TagBack createFromParcel(Parcel parcel) {
        // Reads id, name, description, cover, then type. This order must match the order in which
        // TagBack writes them, or values land in the wrong fields.
        TagBack back = new TagBack();
        back.id = parcel.readString();
        back.name = parcel.readString();
        back.description = parcel.readString();
        back.cover = parcel.readString();
        back.type = parcel.readInt();
        return back;
    }

    @Override
    public TagBack[] newArray(int size) {
        return new TagBack[size];
    }


}
