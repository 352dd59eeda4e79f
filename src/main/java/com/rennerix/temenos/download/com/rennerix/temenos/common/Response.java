/*
 * Describes a reply by its status code and content type, with a body readable as a stream or
 * string.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import java.io.InputStream;

public interface Response {

    public int getStatusCode();

    public String getContentType();

    public InputStream getResponse();

    public String getResponseAsString();
}
