/*
 * A plain holder for one user search result, filled field by field by UserSearch.
 */
package com.eldano.sportsman.network.search;

public class UserInfo2 {
    public String userId;
    public String userName;
    public String avatarUrl;
    public int gender;
    public String description;
    public int role;
}
