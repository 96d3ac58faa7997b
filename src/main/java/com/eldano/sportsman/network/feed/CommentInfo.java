/*
 * Mutable holder for one comment under a feed: author id, name and avatar, target user id and
 * name, comment id, creation time and text. GetCommentsRequest builds these from the "results"
 * entries, and FeedBack.addComment collects them. Every field is a String.
 */
package com.eldano.sportsman.network.feed;

public final class CommentInfo {

    private String userId;

    private String name;

    private String avatar;

    private String id;

    private String toUser;

    private String toUserName;

    /**
     * Kept as the text received, with no date parsing here.
     */
    private String createdAt;

    private String content;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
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

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

}
