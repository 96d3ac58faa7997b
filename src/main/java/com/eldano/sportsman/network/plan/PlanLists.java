/*
 * Holds two parallel lists, one of plan ids and one of plan types, which PlanPut pairs by position
 * when it builds its body. The getters return the live lists, not copies, so changes made through
 * them affect this object.
 */
package com.eldano.sportsman.network.plan;

import java.util.LinkedList;

public final class PlanLists {

    private LinkedList ids = new LinkedList();
    private LinkedList types = new LinkedList();

    public LinkedList getTypes() {
        return types;
    }

    public LinkedList getIds() {
        return ids;
    }

    public boolean containsId(String aId) {
        return ids.contains(aId);
    }

    public void addId(String aId) {
        ids.add(aId);
    }

    public void addType(String aType) {
        types.add(aType);
    }
}
