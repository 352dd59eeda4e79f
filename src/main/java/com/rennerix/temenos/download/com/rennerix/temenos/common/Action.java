/*
 * Operation with no result that may fail with an IOException; Function is its value-returning
 * counterpart.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import java.io.IOException;

/**
 * A descrption of an action that can be done. Retries etc. can pe prformed by the caller independently
 */
public interface Action {
    void apply() throws IOException;
}
