package com.rennerix.temenos.search.com.rennerix.temenos.common;

import java.io.IOException;

/**
 * An action that can throw an IOException
 */
public interface Action {
    /**
     * Perform the action
     * @throws IOException If there is an error while performing the action
     */
    void apply() throws IOException;
}
