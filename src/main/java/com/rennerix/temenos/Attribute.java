/*
 * Immutable description of one rule setting: its name, display text, description, editor class and
 * parameters, whether it is required, its value type and its category. Only the name, the required
 * flag and the type have getters, so the other five values are stored but cannot be read through
 * this class.
 */
package com.rennerix.temenos;

/**
 * One setting of a rule, as the forms host shows it to the form designer.
 */
public class Attribute {

    private final String name;
    private final String displayName;
    private final String description;
    private final String editorClass;
    private final String editorParameters;
    private final boolean required;
    /**
     * Tests render this through getSimpleName, which gives values such as Property or
     * PropertyGroup.
     */
    private final Class<?> type;
    private final String category;

    public Attribute(String name, String displayName, String description, String editorClass,
                     String editorParameters, boolean required, Class<?> type, String category) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.editorClass = editorClass;
        this.editorParameters = editorParameters;
        this.required = required;
        this.type = type;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public Class<?> getType() {
        return type;
    }

}
