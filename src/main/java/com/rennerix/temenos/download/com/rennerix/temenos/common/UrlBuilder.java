package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class UrlBuilder {
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Params are encoded as lowercase hex of their UTF-8 bytes, so "ab" becomes "6162". The
     * username and password are URL encoded, and the url is appended as given.
     */
    public URL build(String url, String username, String password, String params) {
        try {
            // params are sent hex-encoded
            final String encodedParams = new String(Hex.encodeHex(params.getBytes(CHARSET_UTF8)));
            return new URL(url + "?username=" + URLEncoder.encode(username, CHARSET_UTF8) + "&password=" + URLEncoder.encode(password, CHARSET_UTF8) + "&params=" + encodedParams);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Invalid url params: " + params, e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported encoding: " + CHARSET_UTF8, e);
        }
    }
}
