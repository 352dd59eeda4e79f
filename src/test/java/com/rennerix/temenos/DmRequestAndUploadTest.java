/*
 * Starts two local DmServer instances on port 0, reads each bound port back with getPort, and
 * writes one 70,000-byte file. For the search package and then the download package, it uploads
 * that file twice, fetches it back, and checks the refusals for a wrong password. Configurations
 * read the class's properties under a per-test prefix. The anonymous PropertyBasedConfiguration
 * subclasses rewrite the PORT token in every value, so the file can hold fixed URLs. The fields
 * are static because the BeforeAll method fills them before any test runs.
 */
package com.rennerix.temenos;

import com.rennerix.temenos.download.com.rennerix.temenos.common.PropertyBasedConfiguration;
import com.rennerix.temenos.search.com.rennerix.temenos.common.Document;
import com.rennerix.temenos.search.com.rennerix.temenos.common.DocumentRequestBuilder;
import com.rennerix.temenos.search.com.rennerix.temenos.common.DocumentUploader;
import com.rennerix.temenos.search.com.rennerix.temenos.common.Response;
import com.rennerix.temenos.search.com.rennerix.temenos.common.SimpleConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.DmServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Each library copy uploads to and reads back from the DM stand-in, with settings read from the
 * test's properties file; the upload passwords there are given as ENC(...), and the download copy's
 * password needs URL encoding.
 */
class DmRequestAndUploadTest {

    private static DmServer searchDm;
    private static DmServer downloadDm;
    private static byte[] content;
    private static File file;

    @BeforeAll
    static void startDm(@TempDir File folder) throws IOException {
        // The two servers accept different passwords, so a configuration aimed at the wrong server
        // fails to authenticate instead of passing by accident.
        searchDm = new DmServer(0, "dmuser", "dm pass");
        downloadDm = new DmServer(0, "dmuser", "dm pass&1");
        searchDm.start();
        downloadDm.start();
        // The content spans several typical buffer sizes, so the round-trip comparison covers
        // multi-chunk transfers. The cast (byte) (i * 31) gives a varied, repeating pattern; for
        // example, i = 9 gives 279, which is stored as 23.
        content = new byte[70_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        file = new File(folder, "statement.pdf");
        Files.write(file.toPath(), content);
    }

    @AfterAll
    static void stopDm() {
        searchDm.stop();
        downloadDm.stop();
    }

    /**
     * Returns the base URL with no path; the DocumentUploader constructors that take a host use
     * this form.
     */
    private static String host(DmServer dm) {
        return "http://127.0.0.1:" + dm.getPort();
    }

    /**
     * Returns the full servlet URL, which SimpleConfiguration takes where DocumentUploader takes
     * only the host.
     */
    private static String downloadServlet(DmServer dm) {
        return host(dm) + "/pdm/servlet/TemenosDocumentDownloadServlet";
    }

    /** Reads the test's properties file, with the stand-in's port in place. */
    private static Properties withPort(Properties properties, DmServer dm) {
        // Every value is rewritten, not only URLs, so any property may carry the PORT token.
        for (String key : properties.stringPropertyNames()) {
            properties.setProperty(key, properties.getProperty(key).replace("PORT", String.valueOf(dm.getPort())));
        }
        return properties;
    }

    private static com.rennerix.temenos.search.com.rennerix.temenos.common.PropertyBasedConfiguration searchCopyConfiguration(String prefix) {
        // The fully qualified name is needed here because the imported PropertyBasedConfiguration
        // is the one from the download package.
        return new com.rennerix.temenos.search.com.rennerix.temenos.common.PropertyBasedConfiguration(DmRequestAndUploadTest.class, prefix) {
            @Override
            protected Properties getProperties(Class clazz) {
                // The properties are read through the superclass first, and then the search
                // server's actual port is substituted.
                return withPort(super.getProperties(clazz), searchDm);
            }
        };
    }

    private static PropertyBasedConfiguration downloadCopyConfiguration(String prefix) {
        return new PropertyBasedConfiguration(DmRequestAndUploadTest.class, prefix) {
            @Override
            protected Properties getProperties(Class clazz) {
                return withPort(super.getProperties(clazz), downloadDm);
            }
        };
    }

    private static byte[] read(InputStream body) throws IOException {
        // try-with-resources closes the response body even if reading it fails.
        try (InputStream is = body) {
            return is.readAllBytes();
        }
    }

    @Test
    void searchCopyUploadsAndReadsTheDocumentBack() throws Exception {
        DocumentUploader uploader = new DocumentUploader(searchCopyConfiguration("search.upload"));
        Document document = new Document(file, "pdf", "STATEMENT", Collections.singletonMap("CUK", "C-1"));
        long id = uploader.upload(document);
        // The ids rise by one per upload, even for identical content. The cast unboxes the result
        // so that the long overload of assertEquals is used.
        assertEquals(id + 1, (long) uploader.upload(document));

        // DOCID selects the document by the id that upload returned.
        Response response = new DocumentRequestBuilder().getRequest(searchCopyConfiguration("search")).getResponse("DOCID=" + id);
        assertEquals(200, response.getStatusCode());
        assertArrayEquals(content, read(response.getResponse()));

        // Both uploads carry STATEMENT and CUK C-1 with the same bytes, so whichever match the
        // server returns, the content compares equal.
        Response simple = new DocumentRequestBuilder()
                .getRequest(new SimpleConfiguration(downloadServlet(searchDm), "dmuser", "dm pass", 1, 0))
                .getResponse("SEARCH=STATEMENT,CUK=C-1");
        assertArrayEquals(content, read(simple.getResponse()));

        Response refused = new DocumentRequestBuilder()
                .getRequest(new SimpleConfiguration(downloadServlet(searchDm), "dmuser", "wrong", 1, 0))
                .getResponse("DOCID=" + id);
        // With a wrong password, a request returns a 401 status rather than throwing. The
        // uploader, by contrast, throws a RuntimeException whose cause is an IOException.
        assertEquals(401, refused.getStatusCode());
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> new DocumentUploader(host(searchDm), "dmuser", "wrong", 2, 0).upload(document));
        assertInstanceOf(IOException.class, thrown.getCause());
    }

    @Test
    void downloadCopyUploadsAndReadsTheDocumentBack() throws Exception {
        // Runs the same sequence using the download package's classes against the server that
        // expects the second password.
        com.rennerix.temenos.download.com.rennerix.temenos.common.DocumentUploader uploader =
                new com.rennerix.temenos.download.com.rennerix.temenos.common.DocumentUploader(downloadCopyConfiguration("download.upload"));
        com.rennerix.temenos.download.com.rennerix.temenos.common.Document document =
                new com.rennerix.temenos.download.com.rennerix.temenos.common.Document(file, "pdf", "STATEMENT", Collections.singletonMap("CUK", "C-2"));
        long id = uploader.upload(document);
        assertEquals(id + 1, (long) uploader.upload(document));

        com.rennerix.temenos.download.com.rennerix.temenos.common.Response response =
                new com.rennerix.temenos.download.com.rennerix.temenos.common.DocumentRequestBuilder()
                        .getRequest(downloadCopyConfiguration("download")).getResponse("DOCID=" + id);
        assertEquals(200, response.getStatusCode());
        assertArrayEquals(content, read(response.getResponse()));

        com.rennerix.temenos.download.com.rennerix.temenos.common.Response refused =
                new com.rennerix.temenos.download.com.rennerix.temenos.common.DocumentRequestBuilder().getRequest(
                        new com.rennerix.temenos.download.com.rennerix.temenos.common.SimpleConfiguration(downloadServlet(downloadDm), "dmuser", "wrong", 1, 0))
                        .getResponse("DOCID=" + id);
        assertEquals(401, refused.getStatusCode());
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> new com.rennerix.temenos.download.com.rennerix.temenos.common.DocumentUploader(host(downloadDm), "dmuser", "wrong", 2, 0).upload(document));
        assertInstanceOf(IOException.class, thrown.getCause());
    }
}
