/*
 * One feed entry, filled by GetFeedListRequest.parseFeed and passed between Android components as
 * a Parcelable. writeToParcel and FeedBackCreator.readFeedBack must handle the fields in exactly
 * the same order. Identity is the feed id: equals and hashCode both use it, so hashed collections
 * treat two objects with the same feedId as one.
 */
package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FeedBack implements Parcelable {

    public boolean liked;

    public String avatar;

    public String commentsCount;

    public String description;

    public String feedId;

    public String name;

    public String likesCount;

    public String photo;

    public String createdAt;

    public String userId;

    public int role;

    public String relation;

    public String extra;

    /**
     * Created lazily by addComment, so it is null until the first comment is added. It is not
     * written to the parcel, and neither are extra, tagsJson or likesJson, so all four are null
     * after unparcelling.
     */
    public List comments;

    /**
     * Unlike comments, likes and tags start as empty lists. FeedBackCreator replaces them with new
     * lists when reading a parcel.
     */
    public List likes = new LinkedList();

    public List tags = new LinkedList();

    /**
     * Raw tags array text, set by GetFeedListRequest only when it was built with keepRawJson;
     * likesJson is set the same way.
     */
    public String tagsJson;

    public String likesJson;

    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedBack) {
            // Two entries are equal when their feed ids match. A non-FeedBack argument falls back
            // to identity comparison.
            return feedId.equals(((FeedBack)o).feedId);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return feedId == null ? 0 : feedId.hashCode();
    }

    public void addComment(CommentInfo commentInfo) {
        if (comments == null) {
            comments = new ArrayList();
        }
        comments.add(commentInfo);
    }

    public void addLike(LikeInfo info) {
        likes.add(info);
    }

    public void addTag(TagInfo tag) {
        tags.add(tag);
    }

    public String getCommentsCount() {
        // Never returns null: a missing count reads as "", and getLikesCount below does the same.
        return commentsCount == null ? "" : commentsCount;
    }

    public String getLikesCount() {
        return likesCount == null ? "" : likesCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new FeedBackCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            // The boolean is written as a one-element array, and readFeedBack reads it back into a
            // boolean[1].
            out.writeBooleanArray(new boolean[] { liked });
            out.writeString(avatar);
            out.writeString(commentsCount);
            out.writeString(description);
            out.writeString(feedId);
            out.writeString(name);
            out.writeString(likesCount);
            out.writeString(photo);
            out.writeString(createdAt);
            out.writeString(userId);
            out.writeString(relation);
            out.writeInt(role);
            out.writeTypedList(likes);
            out.writeTypedList(tags);
        } catch (Exception e) {
            // Any failure during writing is reported and swallowed, which leaves the parcel
            // partially written.
            Logger.reportError(e);
        }
    }

}
