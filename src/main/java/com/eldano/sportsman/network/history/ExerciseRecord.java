package com.eldano.sportsman.network.history;

import org.json.JSONArray;

/**
 * A sport that can be checked in: calories per minute (percal), icon key and the input fields it
 * asks for.
 */
public class ExerciseRecord {
    public String id;
    public String name;
    public float percal;
    public String icon;
    public JSONArray fields;
}
