package com.rennerix.temenos.search.com.rennerix.temenos.common;

import java.io.InputStream;

/**
 * Class to wrap a response from DM
 */
public interface Response {
    /**
     * Get the status code from the response
     * @return The status code
     */
    int getStatusCode();

    /**
     * Get the content type from the response
     * @return The content type
     */
    String getContentType();

    /**
     * Get the response as an InputStream
     * @return The response as an input stream
     */
    InputStream getResponse();

    /**
     * Get the response as a String
     * @return The response as a String
     */
    String getResponseAsString();
}
