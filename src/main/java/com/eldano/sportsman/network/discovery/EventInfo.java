/*
 * Plain holder for an event's id, cover, name and numeric type.
 */
package com.eldano.sportsman.network.discovery;

public class EventInfo {
    public String id;
    public String cover;
    public String name;
    public int type;

    public EventInfo() {
    }
}
