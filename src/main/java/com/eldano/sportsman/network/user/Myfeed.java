/*
 * Immutable value for one feed photo that can travel between Android components as a Parcelable;
 * its identity is the feed id alone.
 */
package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user's feed list: the feed id, its photo key and its date (created_at millis).
 */
public final class Myfeed implements Parcelable {

    /**
     * Parcelable requires this static CREATOR; it must read the strings back in the order
     * writeToParcel writes them: id, photo, date.
     */
    public static final Creator CREATOR = new MyfeedCreator();

    private final String id;
    private final String photo;
    private final String date;

    public Myfeed(String id, String photo, String date) {
        this.id = id;
        this.photo = photo;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        // Two feeds with the same id are equal even when photo or date differ, matching hashCode,
        // which also uses only id.
        return o instanceof Myfeed && id.equals(((Myfeed) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(photo);
        dest.writeString(date);
    }
}
