/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms.rules;

import com.acquire.intelligentforms.ContextObject;

/**
 * A rule that the host creates with the attribute values of its place in the form.
 */
public abstract class Rule implements IRule {

    private final ContextObject context;

    public Rule(ContextObject context) {
        this.context = context;
    }

    public Object getAttribute(String name) {
        return context.getAttribute(name);
    }
}
