/*
 * Stand-in for the forms host's API, which no registry serves: just what the rules call and what
 * a host needs to set a session up. Not the host itself.
 */
package com.acquire.intelligentforms.rules;

import com.acquire.intelligentforms.FormSession;

public interface IRule {

    int evaluate(FormSession formSession) throws Exception;
}
