/*
 * Plain mutable holder for a user's name, id, avatar and verified flag, with one getter and setter
 * per field and no other logic.
 */
package com.eldano.sportsman.network.user;

public final class UserSummary {

    private String name;
    private String id;
    /**
     * Defaults to false until setVerified is called.
     */
    private boolean verified;

    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
