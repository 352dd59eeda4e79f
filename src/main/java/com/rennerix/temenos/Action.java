/*
 * A no-argument callback with no result that may throw IOException.
 */
package com.rennerix.temenos;

import java.io.IOException;

public interface Action {

    void apply() throws IOException;

}
