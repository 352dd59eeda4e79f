/*
 * Fetches a document from DM with a URL built from the base URL, the credentials and a request
 * string, retrying failed connections. It returns the status, content type and body in a
 * ResponseFile. getResponse builds the URL once and passes doRequest to WithRetry, so every
 * attempt reuses that URL but opens a new connection.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DocumentRequest {

    private static final Logger log = Logger.getLogger(DocumentRequest.class);

    private final String url;
    private final String username;
    private final String password;
    private final int retries;

    private int waitTime;

    public DocumentRequest(String url, String username, String password, int retries, int waitTime) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.retries = retries;
        this.waitTime = waitTime;
    }

    public Response getResponse(String rawRequestString) {
        UrlBuilder urlBuilder = new UrlBuilder();
        // UrlBuilder hex encodes the request string and adds the URL encoded credentials to the
        // query.
        final URL url = urlBuilder.build(this.url, username, password, rawRequestString);

        log.debug("Built url: " + url);

        // This is the same-package WithRetry, which throws RuntimeException when the attempts run
        // out, so getResponse declares no checked exception.
        return WithRetry.attempt(new Function<Response>() {
            @Override
            public Response apply() throws IOException {
                return doRequest(url);
            }
        }, retries, waitTime);

    }

    private Response doRequest(URL url) throws IOException {
        long startTime = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int statusCode = connection.getResponseCode();
        String contentType = connection.getContentType();
        // For status 400 or above the error stream is read, because getInputStream throws
        // IOException for those codes and that would cause a retry instead of returning DM's error
        // response.
        InputStream responseData = (statusCode >= 400) ? connection.getErrorStream() : connection.getInputStream();

        // The whole body is copied to a temp file before the Response is returned.
        Response response = new ResponseFile(statusCode, contentType, responseData);

        log.debug("Request complete in: " + (System.currentTimeMillis() - startTime) + " milliseconds");

        log.debug("Got response: " + response);
        return response;
    }

    @Override
    public String toString() {
        // The password is left out of this string.
        return "DocumentRequest{" + "username='" + username + '\'' +
                ", url='" + url + '\'' +
                ", retries='" + retries + '\'' +
                '}';
    }
}
