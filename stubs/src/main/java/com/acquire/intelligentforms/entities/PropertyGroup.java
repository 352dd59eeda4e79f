/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms.entities;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A data group: data items and sub-groups that repeat together in instances.
 */
public class PropertyGroup {

    private final String name;
    private final List<Object> children;

    /**
     * @param children the group's Property and PropertyGroup children
     */
    public PropertyGroup(String name, Object... children) {
        this.name = name;
        this.children = Collections.unmodifiableList(Arrays.asList(children));
        for (Object child : children) {
            if (child instanceof Property) {
                ((Property) child).setGroup(this);
            }
        }
    }

    public List<Object> getChildren() {
        return children;
    }

    public String getEntityDisplayName() {
        return name;
    }
}
