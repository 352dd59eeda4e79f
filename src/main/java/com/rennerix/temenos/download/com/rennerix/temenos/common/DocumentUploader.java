/*
 * Posts a document file to the DM upload servlet as a form-encoded body and returns the numeric
 * document ID from the response. upload builds the parameter string once. Each retry attempt then
 * opens a new connection, and post writes the parameters followed by the file content, which is
 * Base64 encoded and then URL encoded by URLEncodingWriter. processResponse parses the reply.
 * Settings come either as arguments or from a PropertyBasedConfiguration, whose password is
 * decrypted first.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DocumentUploader {

    private static final Logger log = Logger.getLogger(DocumentUploader.class);

    /**
     * Form field names. The document-file field is written last, because the file data follows
     * directly after it as its value.
     */
    private static final String ATTR_DOCUMENT_DEFINITION = "document-definition";
    private static final String ATTR_DOCUMENT_FILE = "document-file";
    private static final String ATTR_DOCUMENT_FILE_EXTENSION = "document-file-extension";

    private final String url;
    private final String username;
    private final String password;
    private final int retries;
    private final int waitTimeSeconds;

    public DocumentUploader(PropertyBasedConfiguration configuration) {
        this.url = configuration.getUrl();
        this.username = configuration.getUsername();
        // A password in ENC(...) form is decrypted here, so a bad key or value makes construction
        // fail.
        this.password = new PasswordDecryption().decryptIfNecessary(configuration.getPassword(), configuration.getPasswordEncryptionConfig());
        this.retries = configuration.getRetries();
        this.waitTimeSeconds = configuration.getWaitTime();
    }

    public DocumentUploader(String url, String username, String password, int retries, int waitTimeSeconds) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.retries = retries;
        this.waitTimeSeconds = waitTimeSeconds;
    }

    public Long upload(final Document document) throws IOException {
        // url is the host only, and the servlet path is appended to it.
        final URL dmUrl = new URL(url + "/pdm/servlet/TemenosDocumentUploadServlet");
        log.debug(String.format("Sending request to URL: %s", dmUrl.toString()));

        // Only username and password are URL encoded. The file type, definition and key string are
        // appended exactly as the Document gives them.
        StringBuilder sbParams = new StringBuilder();
        sbParams.append("username=").append(URLEncoder.encode(username, "UTF-8"));
        sbParams.append("&");
        sbParams.append("password=").append(URLEncoder.encode(password, "UTF-8"));
        sbParams.append("&");
        sbParams.append(ATTR_DOCUMENT_FILE_EXTENSION).append("=").append(document.getFileType()); // file extension
        sbParams.append("&");
        sbParams.append(ATTR_DOCUMENT_DEFINITION).append("=").append(document.getDocumentDefinition()); // Document definition
        // getKeyString is inserted as ready-made key=value pairs.
        sbParams.append("&").append(document.getKeyString());
        sbParams.append("&");
        sbParams.append(ATTR_DOCUMENT_FILE);
        sbParams.append("="); // Set name of <input type="file" name="" > field in HTML Form
        final String params = sbParams.toString();

        // Each IOException, including an error status, waits waitTimeSeconds and tries again.
        // After the last failure, the same-package WithRetry throws RuntimeException.
        return WithRetry.attempt(new Function<Long>() {
            @Override
            public Long apply() throws IOException {
                // A new connection is opened on each attempt, because an HttpURLConnection can
                // send its body only once.
                HttpURLConnection connection = (HttpURLConnection) dmUrl.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                // The file is opened and read again in full on each attempt.
                post(connection, params, document.getFile());

                return processResponse(connection);
            }
        }, retries, waitTimeSeconds);
    }

    private void post(HttpURLConnection connection, String params, File file) throws IOException {
        log.debug("Doing post");
        InputStream is = null;
        OutputStream os = null;

        try {
            os = new DataOutputStream(connection.getOutputStream());
            // The parameters go first. The encoded file bytes written next complete the
            // document-file value.
            os.write(params.getBytes("UTF-8"));

            is = new FileInputStream(file);
            streamEncoded(is, os);
        } finally {
            IOUtils.closeQuietly(is);
            // Closing the output stream ends the request body. The response is read afterwards in
            // processResponse.
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Closing the writer also closes os, so nothing can be written to the connection after this
     * call returns.
     */
    void streamEncoded(InputStream is, OutputStream os) throws IOException {
        log.debug("Streaming file data");
        Writer writer = null;

        try {
            is = new Base64InputStream(new BufferedInputStream(is), true);
            writer = new URLEncodingWriter(os);
            IOUtils.copy(is, writer);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * An empty body gives -1. A non-numeric body throws NumberFormatException, which WithRetry
     * does not retry.
     */
    private Long processResponse(HttpURLConnection connection) throws IOException {
        InputStream is = null;

        try {
            is = connection.getInputStream();
            String docId = IOUtils.toString(is);

            log.debug(String.format("DM returned docId: %s", docId));

            if ((docId == null) || (docId.length() == 0)) {
                return -1L;
            } else {
                return Long.parseLong(docId);
            }
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Each write URL encodes its chars with UTF-8 and writes the result as bytes. URLEncoder
     * output is ASCII, so getBytes gives the same bytes in any platform charset.
     */
    private class URLEncodingWriter extends Writer {

        private static final String UTF_8 = "UTF-8";
        private OutputStream os;

        URLEncodingWriter(OutputStream os) {
            this.os = os;
        }

        @Override
        public void write(int c) throws IOException {
            os.write(URLEncoder.encode(String.valueOf((char) c), UTF_8).getBytes());
        }

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            String stringToWrite = String.valueOf(chars, offset, length);
            os.write(URLEncoder.encode(stringToWrite, UTF_8).getBytes());
        }

        @Override
        public void write(String str, int offset, int length) throws IOException {
            os.write(URLEncoder.encode(str.substring(offset, offset + length), UTF_8).getBytes());
        }

        @Override
        public void flush() throws IOException {
            os.flush();
        }

        @Override
        public void close() throws IOException {
            // This closes the connection's output stream, not just the writer.
            os.close();
        }


    }
}
