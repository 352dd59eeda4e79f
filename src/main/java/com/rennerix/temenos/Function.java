/*
 * A no-argument callback returning a value that may throw IOException.
 */
package com.rennerix.temenos;

import java.io.IOException;

/**
 * Accepts no parameters and returns something of type T
 */
public interface Function<T> {

    T apply() throws IOException;

}
