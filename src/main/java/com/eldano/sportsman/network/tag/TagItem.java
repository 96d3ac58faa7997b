/*
 * Identifier and label pair whose equality with another TagItem depends only on id.
 */
package com.eldano.sportsman.network.tag;

public class TagItem {

    public String id;
    public String label;

    @Override
    public boolean equals(Object o) {
        // Any other type falls back to the identity comparison in Object.equals.
        if (o instanceof TagItem)
            return id.equals(((TagItem) o).id);
        else
            return super.equals(o);
    }
}
