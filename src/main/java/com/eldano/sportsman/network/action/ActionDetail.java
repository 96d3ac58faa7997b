package com.eldano.sportsman.network.action;

import java.util.ArrayList;
import java.util.List;

/**
 * One action group with its exercises, as the detail screen shows it and the actgroup and
 * sections tables cache it.
 */
public class ActionDetail {
    public String name;
    public String image;
    public String thumbnail;
    public String description;
    public String equipment;
    public int calorie;
    public int duration;
    public int lever;
    public int restInterval;
    public String coachId;
    public String coachAvatar;
    public String coachName;
    public String coachDescription;
    public int coachRole;
    public List<ActionItem> actions = new ArrayList<ActionItem>();
}
