package com.eldano.sportsman.widget.filter;

/**
 * One entry of the filter panel: its name, its icon and the type FilterManager.createFilter takes.
 */
public class FilterItem {

    public final String name;
    public final int iconRes;
    public final int type;

    public FilterItem(String name, int iconRes, int type) {
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
    }
}
