/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms;

import java.util.HashMap;
import java.util.Map;

/**
 * A rule's attribute values, as the form designer set them.
 */
public class ContextObject {

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
