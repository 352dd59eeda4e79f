/*
 * Builds a list of attributes per instance and publishes a snapshot of it into one static map,
 * shared by all instances and keyed by a rule identifier; the static lookup then reads from that
 * map. Every addAttribute call must come before configure, because only the attributes present at
 * that moment go into the snapshot.
 */
package com.rennerix.temenos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects a rule's attributes and registers them under the rule's class identifier, where the
 * forms host reads them.
 */
public class Configuration {

    /**
     * A ConcurrentHashMap lets registration and lookup run from different threads without extra
     * locking.
     */
    private static final Map<String, List<Attribute>> registered = new ConcurrentHashMap<String, List<Attribute>>();

    private final List<Attribute> attributes = new ArrayList<Attribute>();

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    /**
     * Registers the attributes added so far, in the order they were added, under the given name
     *
     * @param name the rule's class identifier
     */
    public void configure(String name) {
        // The list is copied and then wrapped, so later addAttribute calls cannot change what was
        // registered, and neither can callers of getAttributes. Configuring the same name again
        // replaces the earlier list.
        registered.put(name, Collections.unmodifiableList(new ArrayList<Attribute>(attributes)));
    }

    /**
     * @param name the rule's class identifier
     * @return the attributes registered under the name, or null if none were
     */
    public static List<Attribute> getAttributes(String name) {
        return registered.get(name);
    }

}
