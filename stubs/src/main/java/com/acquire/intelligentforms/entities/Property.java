/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms.entities;

import com.acquire.intelligentforms.data.SessionDictionary;

/**
 * A data item, on its own or in a data group.
 */
public class Property {

    private final String name;
    private PropertyGroup group;

    public Property(String name) {
        this.name = name;
    }

    void setGroup(PropertyGroup group) {
        this.group = group;
    }

    public String getDisplayString() {
        return name;
    }

    /**
     * @return the item's name, or for an item in a group a key naming the group's current instance
     * in the session, e.g. Results[2].DOCID
     */
    public String getPropertyKey(SessionDictionary sessionDictionary) {
        if (group == null) {
            return name;
        }
        String groupName = group.getEntityDisplayName();
        return groupName + "[" + sessionDictionary.getCurrentInstanceCount(groupName) + "]." + name;
    }
}
