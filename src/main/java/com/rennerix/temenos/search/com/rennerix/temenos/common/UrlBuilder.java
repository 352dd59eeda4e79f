/*
 * Builds a DM GET URL carrying credentials and a request string as query parameters;
 * DocumentRequest sends its request to this URL.
 */
package com.rennerix.temenos.search.com.rennerix.temenos.common;

import org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class UrlBuilder {
    private static final String CHARSET_UTF8 = "UTF-8";

    public URL build(final String url, final String username, final String password, final String params) {
        try {
            // The request string is sent as hex of its UTF-8 bytes, e.g. "a=1" becomes "613d31",
            // so it needs no URL encoding.
            final String encodedParams = new String(Hex.encodeHex(params.getBytes(CHARSET_UTF8)));
            // Username and password are form URL-encoded, e.g. a space becomes "+".
            return new URL(url + "?username=" + URLEncoder.encode(username, CHARSET_UTF8) +
                    "&password=" + URLEncoder.encode(password, CHARSET_UTF8) +
                    "&params=" + encodedParams);
        } catch (MalformedURLException e) {
            // Both checked exceptions are rethrown unchecked, so callers see only
            // RuntimeException.
            throw new RuntimeException("Invalid url params: " + params, e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported encoding: " + CHARSET_UTF8, e);
        }
    }
}
