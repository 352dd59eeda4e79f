/*
 * Loads each rule class, calls its static getClassIdentifier reflectively, and compares
 * Configuration.getAttributes for that identifier with an expected list in registration order.
 * Each attribute is rendered as its name, an asterisk when it is required, and its type's simple
 * name. For example, "Results*:PropertyGroup" is a required attribute of type PropertyGroup.
 */
package com.rennerix.temenos;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RuleSettingsTest {

    /** Loads the rule class as the host does and reads what its static block registered. */
    private static List<String> registered(String ruleClass) throws Exception {
        // Class.forName initialises the class, which runs the static registration; without that
        // step, getAttributes would find nothing under the identifier.
        Class<?> rule = Class.forName(ruleClass);
        String identifier = (String) rule.getMethod("getClassIdentifier").invoke(null);
        List<String> settings = new ArrayList<String>();
        // If a rule registered nothing, getAttributes returns null and this loop throws
        // NullPointerException, which fails the test.
        for (Attribute attribute : Configuration.getAttributes(identifier)) {
            settings.add(attribute.getName() + (attribute.isRequired() ? "*" : "") + ":"
                    + attribute.getType().getSimpleName());
        }
        return settings;
    }

    @Test
    void eachRuleRegistersItsAttributesInOrderUnderItsIdentifier() throws Exception {
        assertEquals(Arrays.asList("DmUrl*:Property", "Username*:Property", "retries*:Property",
                        "wait-time*:Property", "Password*:Property", "EncryptionConfig:Property",
                        "filePath*:Property", "queryString*:Property"),
                registered("com.rennerix.temenos.download.DocumentDownloadRule"));
        assertEquals(Arrays.asList("DmUrl*:Property", "DmUsername*:Property", "DmPassword*:Property",
                        "EncryptionConfig:Property", "retries*:Property", "wait-time*:Property",
                        "SearchString*:Property", "Results*:PropertyGroup"),
                registered("com.rennerix.temenos.search.DocumentSearchRule"));
    }
}
