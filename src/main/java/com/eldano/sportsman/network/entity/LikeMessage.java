/*
 * Carries one entry of the messages/likes list as seven strings with plain getters and setters;
 * LikeMessageRequest creates one per array element and sets all seven fields from JSON keys.
 */
package com.eldano.sportsman.network.entity;

public final class LikeMessage {
    private String messageId;
    private String userId;
    private String name;
    private String avatar;
    private String feedId;
    private String photo;
    /**
     * Stored as the created_at string from the reply, with no date parsing or validation.
     */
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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
