/*
 * Groups one event's info with its Feed items; feeds starts empty so parsers can add to it
 * directly.
 */
package com.eldano.sportsman.network.discovery;

import java.util.ArrayList;
import java.util.List;

public class Event {

    public EventInfo info;
    public List feeds;

    public Event() {
        super();
        feeds = new ArrayList();
    }
}
