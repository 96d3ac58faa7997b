/*
 * Mutable holder for one user as listed by the fan and following requests. It is filled through
 * its setters during parsing, and PutUser reads it when building an update body.
 */
package com.eldano.sportsman.network.user;

public final class UserItem {
    private String id;
    private String avatar;
    private String name;
    private String description;
    private String relation;
    /**
     * When filled by GetFanList or GetFollowingList it comes from optString, so a missing key
     * leaves an empty string rather than null.
     */
    private String gender;
    private String location;
    /**
     * Set from is_partner by GetFollowingList; GetFanList leaves it false.
     */
    private boolean partner;

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
