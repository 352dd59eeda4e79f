/*
 * Operation yielding a T that may fail with an IOException.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import java.io.IOException;

public interface Function<T> {

    T apply() throws IOException;

}
