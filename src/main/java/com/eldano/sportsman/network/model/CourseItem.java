package com.eldano.sportsman.network.model;

/**
 * One course of a catalogue list.
 */
public class CourseItem {
    public String id;
    public String name;
    public String cover;
}
