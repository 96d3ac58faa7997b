package com.eldano.sportsman.network.action;

import org.json.JSONObject;

/**
 * One exercise (a section) of an action group. count is the reps of a set (0 for a timed one),
 * duration the seconds of a timed set, videoDuration the seconds of one rep, exgroup the sets.
 */
public class ActionItem {
    public String id;
    public String name;
    public String cover;
    public String video;
    public String bodyPart;
    public String equipment;
    public String description;
    public int duration;
    public int videoDuration;
    public int count;
    public int exgroup;
    public int lever;

    /** Reads one action object of the API. */
    public static ActionItem fromJson(JSONObject object) {
        ActionItem item = new ActionItem();
        item.id = object.optString("id");
        item.name = object.optString("name");
        item.cover = object.optString("cover");
        item.video = object.optString("video");
        item.bodyPart = object.optString("body_part");
        item.equipment = object.optString("equipment");
        item.description = object.optString("description");
        item.duration = object.optInt("duration");
        item.videoDuration = object.optInt("video_duration");
        item.count = object.optInt("count");
        item.exgroup = object.optInt("exgroup", 1);
        item.lever = object.optInt("lever");
        return item;
    }
}
