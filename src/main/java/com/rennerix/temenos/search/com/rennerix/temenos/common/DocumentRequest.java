package com.rennerix.temenos.search.com.rennerix.temenos.common;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Wraps a DM request
 */
public class DocumentRequest {
    private static final Logger log = Logger.getLogger(DocumentRequest.class);
    private final String url;
    private final String username;
    private final String password;
    private final int retries;
    private int waitTime;

    /**
     * Create a new DocumentRequest
     * @param url The URL of the DM request page
     * @param username The DM username
     * @param password the DM password
     * @param retries The number of retries to attempt
     * @param waitTime The time to wait between attempts
     */
    public DocumentRequest(final String url, final String username, final String password, final int retries, final int waitTime) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.retries = retries;
        this.waitTime=waitTime;
    }

    /**
     * Make a request to DM with given params
     * @param rawRequestString The raw unencoded request String
     * @return The response from DM
     */
    public Response getResponse(final String rawRequestString) {
        final UrlBuilder urlBuilder = new UrlBuilder();

        // The request string is hex encoded by UrlBuilder, so it needs no URL escaping here.
        final URL url = urlBuilder.build(this.url, username, password, rawRequestString);

        // the built url carries the credentials, so only the base url is logged
        log.debug("Built url for: " + this.url);

        // Each attempt builds a new connection. An IOException waits waitTime seconds and tries
        // again, and after retries failed attempts a RuntimeException is thrown.
        return WithRetry.attempt(new Function<Response>() {
            @Override
            public Response apply() throws IOException {
                return doRequest(url);
            }
        }, retries, waitTime);
    }

    private Response doRequest(final URL url) throws IOException {
        final long startTime = System.currentTimeMillis();
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        final int statusCode = connection.getResponseCode();
        final String contentType = connection.getContentType();

        // Status codes of 400 or more are read from the error stream, because getInputStream
        // throws for them. That would turn a DM error into a retry instead of a returned response.
        final InputStream responseData = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // The body is copied into a temp file before returning, so the connection is fully read by
        // the time the Response exists.
        final Response response = new ResponseFile(statusCode, contentType, responseData);

        log.debug("Request complete in: " + (System.currentTimeMillis() - startTime) + " milliseconds");
        log.debug("Got response: " + response);

        return response;
    }

    @Override
    public String toString() {
        return "DocumentRequest{" +
                "username='" + username + '\'' +
                ", url='" + url + '\'' +
                ", retries='" + retries + '\'' +
                '}';
    }
}
