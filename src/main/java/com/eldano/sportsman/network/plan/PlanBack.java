/*
 * Mutable holder for one plan of a user, filled through its setters; each field stays null or 0
 * until its setter runs.
 */
package com.eldano.sportsman.network.plan;

/**
 * One plan of a user: type 1 long (course), 2 group, 0 any other kind.
 */
public class PlanBack {
    private String id;
    private String name;
    /**
     * Kind code as the class describes it: 1, 2 or 0.
     */
    private int type;
    /**
     * duration and calorie are stored as given, with no range check.
     */
    private int duration;
    private int calorie;
    private String cover;
    private String description;
    /**
     * video and cover keep the strings passed to their setters unchanged.
     */
    private String video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
