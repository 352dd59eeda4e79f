/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms;

import com.acquire.intelligentforms.data.SessionDictionary;

/**
 * One user's session of a form.
 */
public class FormSession {

    private final SessionDictionary sessionDictionary;

    public FormSession(SessionDictionary sessionDictionary) {
        this.sessionDictionary = sessionDictionary;
    }

    public SessionDictionary getSessionDictionary() {
        return sessionDictionary;
    }
}
