/*
 * Copies a response body into a temporary file at construction, so the body can be read after the
 * source stream is gone. Each read opens a new stream over that file, and closing the stream
 * deletes the file unless the EFS_T24_KEEP_TEMP_FILES environment variable is "true". By default
 * the body can therefore be read only once: after getResponseAsString, or after a getResponse
 * stream is closed, later reads fail.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResponseFile implements Response {
    private static final String EFS_T24_KEEP_TEMP_FILES = "EFS_T24_KEEP_TEMP_FILES";

    /**
     * This is read once when the class loads, so changes to the environment afterwards have no
     * effect.
     */
    private static final boolean keepTempFiles = "true".equals(System.getenv(EFS_T24_KEEP_TEMP_FILES));

    private final int statusCode;
    private final String contentType;
    private final File response;

    public ResponseFile(int statusCode, String contentType, InputStream responseData) throws IOException {
        this.statusCode = statusCode;
        this.contentType = contentType;
        // File.createTempFile gives a unique name in the default temporary directory.
        this.response = File.createTempFile("efs_t24_integration_", ".tmp");

        final OutputStream os = FileUtils.openOutputStream(this.response);
        try {
            IOUtils.copy(responseData, os);
        } catch (IOException e) {
            // A partly copied file is removed before the exception is rethrown, so no truncated
            // temp file is left behind.
            this.response.delete();
            throw e;
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getResponse() {
        try {
            // A missing file, such as one deleted when an earlier stream was closed, surfaces here
            // as an unchecked exception.
            return new FileDeletingInputStream(this.response);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getResponseAsString() {
        InputStream is = getResponse();
        try {
            // IOUtils.toString with no charset argument decodes using the platform default
            // charset.
            return IOUtils.toString(is);
        } catch (IOException e) {
            throw new RuntimeException("Error reading DM response", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    @Override
    public String toString() {
        return "ResponseFile{" +
                "statusCode=" + statusCode +
                ", contentType='" + contentType + '\'' +
                ", response=" + response +
                '}';
    }

    private final static class FileDeletingInputStream extends FilterInputStream {
        private File fileToDelete;

        public FileDeletingInputStream(File fileToDelete) throws FileNotFoundException {
            super(new BufferedInputStream(new FileInputStream(fileToDelete)));
            this.fileToDelete = fileToDelete;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                if (!keepTempFiles) {
                    // Deletion sits in finally, so it still runs when closing the underlying
                    // stream throws.
                    fileToDelete.delete();
                }
            }

        }
    }
}
