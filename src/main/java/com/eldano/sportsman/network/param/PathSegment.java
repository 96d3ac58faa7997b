/*
 * Builds a URL path from a chain of name/value segments linked through next, rendered recursively
 * by toString.
 */
package com.eldano.sportsman.network.param;

public class PathSegment {
    PathSegment next;
    String name;
    String value;

    public PathSegment(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setNext(PathSegment next) {
        this.next = next;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("/").append(name);
        // Example: ("discovery","events") gives /discovery/events, while a null or empty value
        // gives just /discovery; any next segment is then appended.
        if (value != null && value.length() > 0) {
            builder.append("/").append(value);
        }
        if (next != null) {
            builder.append(next.toString());
        }

        return builder.toString();
    }
}
