/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values one session holds, by property key, and the current instance of each data group.
 */
public class SessionDictionary {

    private final DataDictionary dataDictionary;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final Map<String, Integer> currentInstances = new HashMap<String, Integer>();

    public SessionDictionary(DataDictionary dataDictionary) {
        this.dataDictionary = dataDictionary;
    }

    public DataDictionary getDataDictionary() {
        return dataDictionary;
    }

    public Object getPropertyValue(String key) {
        return values.get(key);
    }

    public void setPropertyValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * @return every value the session holds, in the order they were first set
     */
    public Map<String, Object> getPropertyValues() {
        return Collections.unmodifiableMap(values);
    }

    public void setCurrentInstanceCount(String groupName, int count) {
        currentInstances.put(groupName, count);
    }

    public int getCurrentInstanceCount(String groupName) {
        Integer count = currentInstances.get(groupName);
        return count == null ? 1 : count;
    }
}
