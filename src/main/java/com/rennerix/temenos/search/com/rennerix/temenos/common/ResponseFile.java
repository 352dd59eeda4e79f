/*
 * Holds a DM HTTP response whose body is copied into a temporary file when the object is built,
 * keeping the status code and content type alongside. The body is read back through a stream that
 * deletes the file when closed, unless the EFS_T24_KEEP_TEMP_FILES environment variable is exactly
 * "true". So in the normal case the body can be read only once.
 */
package com.rennerix.temenos.search.com.rennerix.temenos.common;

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
     * Read once when the class loads; changing the variable later has no effect in a running
     * process.
     */
    private static final boolean keepTempFiles = "true".equals(System.getenv(EFS_T24_KEEP_TEMP_FILES));
    private final int statusCode;
    private final String contentType;
    private final File response;

    public ResponseFile(final int statusCode, final String contentType,
                        final InputStream responseData) throws IOException {
        this.statusCode = statusCode;
        this.contentType = contentType;

        // Each response gets its own temp file in the platform's default temp directory.
        response = File.createTempFile("efs_t24_integration_", ".tmp");
        final OutputStream os = FileUtils.openOutputStream(response);
        try {
            IOUtils.copy(responseData, os);
        } catch (IOException e) {
            // A failed copy removes the partial file before the exception propagates, so no temp
            // file is left behind.
            response.delete();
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

    /**
     * Opens a new stream on the file on each call; once a stream has been closed and the file
     * deleted, a further call fails with a RuntimeException wrapping FileNotFoundException.
     */
    public InputStream getResponse() {
        try {
            return new FileDeletingInputStream(response);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Goes through getResponse and closes the stream, so it also uses up the body;
     * IOUtils.toString without a charset decodes with the platform default.
     */
    public String getResponseAsString() {
        final InputStream is = getResponse();
        try {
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

    private static final class FileDeletingInputStream extends FilterInputStream {
        private File fileToDelete;

        public FileDeletingInputStream(final File fileToDelete) throws FileNotFoundException {
            super(new BufferedInputStream(new FileInputStream(fileToDelete)));
            this.fileToDelete = fileToDelete;
        }

        @Override
        public void close() throws IOException {
            // Deletion sits in finally so the file is removed even if closing the underlying
            // stream fails.
            try {
                super.close();
            } finally {
                if (!keepTempFiles) {
                    fileToDelete.delete();
                }
            }
        }
    }
}
