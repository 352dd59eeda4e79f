/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms.data;

import com.acquire.intelligentforms.entities.PropertyGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The form's data groups, by name.
 */
public class DataDictionary {

    private final Map<String, PropertyGroup> propertyGroups = new HashMap<String, PropertyGroup>();

    public void addPropertyGroup(PropertyGroup propertyGroup) {
        propertyGroups.put(propertyGroup.getEntityDisplayName(), propertyGroup);
    }

    public PropertyGroup getPropertyGroup(String name) {
        return propertyGroups.get(name);
    }
}
