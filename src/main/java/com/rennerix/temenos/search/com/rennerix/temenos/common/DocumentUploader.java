package com.rennerix.temenos.search.com.rennerix.temenos.common;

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

/**
 * Upload a document into Temenos DM
 */
public class DocumentUploader {
    private static final Logger log = Logger.getLogger(DocumentUploader.class);
    /**
     * Form field names sent to the DM upload servlet. document-file must stay last, because the
     * file data is appended directly after it.
     */
    private static final String ATTR_DOCUMENT_DEFINITION = "document-definition";
    private static final String ATTR_DOCUMENT_FILE = "document-file";
    private static final String ATTR_DOCUMENT_FILE_EXTENSION = "document-file-extension";

    private final String url;
    private final String username;
    private final String password;
    private final int retries;
    /**
     * Seconds, as passed to WithRetry.
     */
    private final int waitTimeSeconds;

    /**
     * Create a new uploader with the given configurateion
     */
    public DocumentUploader(final PropertyBasedConfiguration configuration) {
        this.url = configuration.getUrl();
        this.username = configuration.getUsername();
        // A password in ENC(...) form is decrypted, as DocumentRequestBuilder does.
        this.password = new PasswordDecryption().decryptIfNecessary(configuration.getPassword(), configuration.getPasswordEncryptionConfig());
        this.retries = configuration.getRetries();
        this.waitTimeSeconds = configuration.getWaitTime();
    }

    /**
     * Create a new document upload object
     * @param url The DM host (without the path)
     * @param username the username to use
     * @param password The password to use
     * @param retries The number of time to retry on error
     * @param waitTimeSeconds The time to wait between attempts
     */
    public DocumentUploader(final String url, final String username, final String password, final int retries,
                            final int waitTimeSeconds) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.retries = retries;
        this.waitTimeSeconds = waitTimeSeconds;
    }

    /**
     * Upload a document into DM
     * @param document The document to upload
     * @return The DM document ID
     * @throws IOException if there is an issue loading in to DM
     */
    public Long upload(final Document document) throws IOException {
        // url is the host only; the servlet path is appended here.
        final URL dmUrl = new URL(url + "/pdm/servlet/TemenosDocumentUploadServlet");
        log.debug(String.format("Sending request to URL: %s", dmUrl.toString()));

        // Form encoded body. Username and password are URL encoded, but file type, definition and
        // keys are inserted as given. The string ends with "document-file=", so the streamed file
        // content becomes that parameter's value. It is built once and reused by every attempt.
        final String params = "username=" + URLEncoder.encode(username, "UTF-8") +
                "&password=" + URLEncoder.encode(password, "UTF-8") + "&" +
                ATTR_DOCUMENT_FILE_EXTENSION + "=" + document.getFileType() + "&" +
                ATTR_DOCUMENT_DEFINITION + "=" + document.getDocumentDefinition() + "&" +
                document.getKeyString() +
                "&" + ATTR_DOCUMENT_FILE + "=";

        // try posting to DM, if an exception is thrown then retry until max number of retries reached
        return WithRetry.attempt(new Function<Long>() {
            @Override
            public Long apply() throws IOException {
                // A new connection for each attempt, since an HttpURLConnection cannot send its
                // body twice.
                final HttpURLConnection connection = (HttpURLConnection) dmUrl.openConnection();

                // configure connection
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                // The whole file is read again on each attempt.
                post(connection, params, document.getFile());

                // process response
                return processResponse(connection);
            }
        }, retries, waitTimeSeconds);
    }

    /**
     * Make a post request to DM
     * @param connection The connection to make a request over
     * @param params The url parameters to send
     * @param file The file to send as the 'document-file' parameter
     * @throws IOException if there is an issue during the post
     */
    private void post(final HttpURLConnection connection, final String params, final File file) throws IOException {
        log.debug("Doing post");
        InputStream is = null;
        OutputStream os = null;

        try {
            // write query params up to document-file attribute
            os = new DataOutputStream(connection.getOutputStream());
            // Params go first; the file data written next completes the document-file value.
            os.write(params.getBytes("UTF-8"));

            // pipe file data up to DM
            is = new FileInputStream(file);
            streamEncoded(is, os);


        } finally {
            IOUtils.closeQuietly(is);
            // Closing the output stream ends the request body; the response is read afterwards in
            // processResponse.
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Stream from an input stream to an output stream after encoding input with base 64 and url encoding params
     * @param is The input stream of bytes to read from
     * @param os The output stream to send the encoded data to
     * @throws IOException if there is an error during the stream
     */
    void streamEncoded(InputStream is, final OutputStream os) throws IOException {
        // Encodes as Base64 with line separators, then URL encodes it, so '+', '/', '=' and line
        // breaks survive form decoding. For example, bytes "Hi" become "SGk=" and then "SGk%3D".
        // Closing the writer also closes os, so nothing can be written after this call.
        log.debug("Streaming file data");

        Writer writer = null;

        try {
            is = new Base64InputStream(new BufferedInputStream(is), true);
            writer = new URLEncodingWriter(os);

            // encode input with base 64 and write to DM with url encoding
            IOUtils.copy(is, writer);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * The body is the plain document ID, and an empty body gives -1. Non-numeric text throws
     * NumberFormatException, which is not retried. getInputStream throws IOException for error
     * statuses, which does cause a retry.
     */
    private Long processResponse(final HttpURLConnection connection) throws IOException {
        InputStream is = null;
        try {
            is = connection.getInputStream();
            final String docId = IOUtils.toString(is);
            log.debug(String.format("DM returned docId: %s", docId));

            if (docId == null || docId.length() == 0) {
                return -1L;
            }
            return Long.parseLong(docId);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * A writer that writes url encoded data to the underlying stream
     */
    private class URLEncodingWriter extends Writer {
        private static final String UTF_8 = "UTF-8";
        private OutputStream os;

        URLEncodingWriter(final OutputStream os) {
            this.os = os;
        }

        @Override
        public void write(final int c) throws IOException {
            // URLEncoder output is ASCII, so getBytes() with the platform charset gives the same
            // bytes.
            os.write(URLEncoder.encode(String.valueOf((char) c), UTF_8).getBytes());
        }

        @Override
        public void write(final char[] chars, final int offset, final int length) throws IOException {
            final String stringToWrite = String.valueOf(chars, offset, length);
            os.write(URLEncoder.encode(stringToWrite, UTF_8).getBytes());
        }

        @Override
        public void write(final String s, final int offset, final int length) throws IOException {
            // The substring end is offset plus length, because length is a count, not an end
            // index.
            os.write(URLEncoder.encode(s.substring(offset, offset + length), UTF_8).getBytes());
        }

        @Override
        public void flush() throws IOException {
            os.flush();
        }

        @Override
        public void close() throws IOException {
            os.close();
        }
    }
}
