package com.eldano.sportsman.network.entity;

/**
 * New message counts per category and the server's latest time of each.
 */
public class NoticeCount {
    public int systemCount;
    public int atCount;
    public int likesCount;
    public int commentsCount;
    public long systemTime;
    public long atTime;
    public long likesTime;
    public long commentsTime;
}
