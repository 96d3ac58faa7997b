package com.eldano.sportsman.network.history;

/**
 * One plan or sport of a day's history, summed per id. Types below 100 are plans, 100 and up are
 * check-ins.
 */
public final class HistoryItem {
    String id;
    String name;
    String image;
    int calories;
    int duration;
    int distance;
    int count;
    int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getCalories() {
        return calories;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /** Meters. */
    public int getDistance() {
        return distance;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
