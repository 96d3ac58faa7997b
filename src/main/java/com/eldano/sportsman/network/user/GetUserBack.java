/*
 * Carries a user profile as public fields and moves it in two forms. toJson and fromJson use a
 * compact JSON array string, and writeToParcel and the shared CREATOR use an Android Parcel. The
 * JSON form holds ten values and leaves out location and relation, while the Parcel form holds all
 * twelve fields.
 */
package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class GetUserBack implements Parcelable {

    public static final Creator CREATOR = new GetUserBackCreator();
    public int role;
    public String name;
    public String gender;
    public String location;
    public String description;
    public String followingCount;
    public String fansCount;
    public String userId;
    public String likesCount;
    public String feedsCount;
    public String avatar;
    public String relation;

    /**
     * Writes fields by position, not by key, with role last as a string; for role 2 the array ends
     * with "2". user must not be null, because its fields are read directly.
     */
    public static String toJson(GetUserBack user) {
        String jsonResult = null;
        ArrayList toJson = new ArrayList(10);
        toJson.add(user.name);
        toJson.add(user.gender);
        toJson.add(user.description);
        toJson.add(user.followingCount);
        toJson.add(user.fansCount);
        toJson.add(user.userId);
        toJson.add(user.likesCount);
        toJson.add(user.feedsCount);
        toJson.add(user.avatar);
        toJson.add(String.valueOf(user.role));
        jsonResult = new JSONArray(toJson).toString();
        return jsonResult;
    }

    /**
     * Reads the same positions toJson writes, in the same order, so the two methods must change
     * together. A null input gives null, and a non-numeric last value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static GetUserBack fromJson(String json) throws JSONException {
        GetUserBack back = null;
        if (json != null) {
            JSONArray fromJson = new JSONArray(json);
            back = new GetUserBack();
            int index = 0;
            back.name = fromJson.getString(index++);
            back.gender = fromJson.getString(index++);
            back.description = fromJson.getString(index++);
            back.followingCount = fromJson.getString(index++);
            back.fansCount = fromJson.getString(index++);
            back.userId = fromJson.getString(index++);
            back.likesCount = fromJson.getString(index++);
            back.feedsCount = fromJson.getString(index++);
            back.avatar = fromJson.getString(index++);
            back.role = Integer.parseInt(fromJson.getString(index));
        }
        return back;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the reads in GetUserBackCreator, with role as an int between
        // avatar and relation.
        parcel.writeString(name);
        parcel.writeString(gender);
        parcel.writeString(location);
        parcel.writeString(description);
        parcel.writeString(followingCount);
        parcel.writeString(fansCount);
        parcel.writeString(userId);
        parcel.writeString(likesCount);
        parcel.writeString(feedsCount);
        parcel.writeString(avatar);
        parcel.writeInt(role);
        parcel.writeString(relation);
    }


}
