package com.eldano.sportsman.network.feed;

/**
 * Content of a new comment, plus the target user, passed to CreateCommentRequest.buildCommentBody.
 */
public final class CommentDraft {

    private String content;

    private String toUser;

    private String replyId;

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToUser() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }


}
