package com.eldano.sportsman.network.discovery;

/**
 * One discovery user, shown as a banner: the user and the photo of their newest feed.
 */
public class User {
    public String userId;
    public String name;
    public String avatar;
    public String photo;
    public String description;
    public String createdAt;
    public int role;
    public int gender;
}
