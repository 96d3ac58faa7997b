/*
 * Mutable holder for a comment's text and target user. CreateCommentRequest.buildCommentBody reads
 * these into the "content" and "to_user" JSON fields.
 */
package com.eldano.sportsman.network.feed;

public final class CommentDraft {

    private String toUser;

    private String feedId;

    private String content;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
