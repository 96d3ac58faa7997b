/*
 * Mutable holder for a tag's details and the TagItem entries added to it through addItem.
 */
package com.eldano.sportsman.network.tag;

import java.util.ArrayList;
import java.util.List;

public class TagDetail {

    public String name;
    public int type;
    public String cover;
    public String description;
    public List<TagItem> items;
    public int count;
    public boolean enabled;
    public String createdAt;

    {
        // The instance initializer creates the list for every new object, so addItem never meets a
        // null list unless items is reassigned later.
        items = new ArrayList<TagItem>();
    }

    public void addItem(TagItem item) {
        items.add(item);
    }

}
