package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlBuilder {
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Only params is encoded, as lowercase hex of its UTF-8 bytes, so "ab" becomes "6162". The
     * url, username and password are appended as given.
     */
    public URL build(String url, String username, String password, String params) {
        try {
            // params are sent hex-encoded
            final String encodedParams = new String(Hex.encodeHex(params.getBytes(CHARSET_UTF8)));
            return new URL(url + "?username=" + username + "&password=" + password + "&params=" + encodedParams);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Invalid url params: " + params, e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported encoding: " + CHARSET_UTF8, e);
        }
    }
}
