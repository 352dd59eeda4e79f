package com.rennerix.temenos.search.com.rennerix.temenos.common;

import java.io.IOException;

/**
 * A Function to apply
 * @param <T> the return type of the function
 */
public interface Function<T> {
    /**
     * Apply the function and return a result
     * @return The result of the function
     * @throws IOException If there is an error while applying
     */
    T apply() throws IOException;
}
