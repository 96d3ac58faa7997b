package com.eldano.sportsman.network.entity;

/**
 * One system notice of "messages/system" as SystemMessageRequest fills it; FollowAdapter shows it.
 * photo and content may be null.
 */
public class NoticeEntity {
    public String avatar;
    public String name;
    public String photo;
    public String userId;
    public String messageId;
    public String createdAt;
    public String content;
    public int type;
}
