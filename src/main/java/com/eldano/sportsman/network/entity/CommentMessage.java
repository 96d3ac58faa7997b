/*
 * Carries one entry of the messages/comments list as eight strings and an int type, each with a
 * plain getter and setter; CommentMessageRequest fills all nine from one JSON object per array
 * element.
 */
package com.eldano.sportsman.network.entity;

public final class CommentMessage {
    private String messageId;
    private String userId;
    private String name;
    private String avatar;
    /**
     * Read with getInt, so the reply must carry a number here; the values it can take are not
     * interpreted anywhere in this class.
     */
    private int type;
    private String feedId;
    private String photo;
    /**
     * Filled from the comment key; like every string field it is required in the reply, because
     * the parser uses getString rather than optString.
     */
    private String comment;
    private String createdAt;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
