package com.eldano.sportsman.network.course;

/**
 * One course as the detail screen shows it and the courses table caches it. Durations are in
 * seconds.
 */
public class CourseDetail {
    public String name;
    public String image;
    public String description;
    public int calorie;
    public int duration;
    public String equipment;
    public String video;
    public int lever;
    public String cover;
    public String thumbnail;
    public String coachAvatar;
    public String coachDescription;
    public String coachId;
    public String coachName;
    public int coachRole;
}
