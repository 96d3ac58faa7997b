package com.eldano.sportsman.network.history;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of history: its date (yyyyMMdd), the day's calories and its items.
 */
public final class DayRecord {
    String date;
    int calorie;
    List<HistoryItem> items = new ArrayList<HistoryItem>();

    public String getDate() {
        return date;
    }

    public int getCalorie() {
        return calorie;
    }

    public List<HistoryItem> getItems() {
        return items;
    }
}
