/*
 * Runs the search and download rules through RunRule against one local DmServer preloaded with
 * four documents, then checks what each rule left in the session or on disk. The upload order in
 * the BeforeAll method fixes the ids the assertions expect: the two LOAN documents have ids 1 and
 * 2, in upload order. Every rule setting is passed as a name=value string. dmUrl is built once,
 * because it depends on the port the server bound.
 */
package com.rennerix.temenos;

import com.acquire.intelligentforms.data.DataDictionary;
import com.acquire.intelligentforms.data.SessionDictionary;
import com.acquire.intelligentforms.entities.Property;
import com.acquire.intelligentforms.entities.PropertyGroup;
import com.rennerix.temenos.search.com.rennerix.temenos.common.Document;
import com.rennerix.temenos.search.com.rennerix.temenos.common.DocumentUploader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.DmServer;
import stubs.RunRule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Runs each rule as the start joins it, over the host stand-in, against the DM stand-in.
 */
class RulesTest {

    private static final String SEARCH_RULE = "com.rennerix.temenos.search.DocumentSearchRule";
    private static final String DOWNLOAD_RULE = "com.rennerix.temenos.download.DocumentDownloadRule";

    private static DmServer dm;
    private static String dmUrl;
    private static final byte[] LOAN_CONTENT = "loan agreement".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void uploadDocuments(@TempDir File folder) throws IOException {
        // The uploader here and every rule call below use this password, '&' included, so the
        // rules must pass it through intact to authenticate.
        dm = new DmServer(0, "dmuser", "dm pass&1");
        dm.start();
        dmUrl = "DmUrl=http://127.0.0.1:" + dm.getPort();
        DocumentUploader uploader = new DocumentUploader("http://127.0.0.1:" + dm.getPort(), "dmuser", "dm pass&1", 1, 0);
        upload(uploader, folder, "LOAN", "Ann", LOAN_CONTENT);
        upload(uploader, folder, "LOAN", "Bob", "second loan".getBytes(StandardCharsets.UTF_8));
        upload(uploader, folder, "MORTGAGE", "Ann", "mortgage".getBytes(StandardCharsets.UTF_8));
        // The customer value of the NOTE document contains '=', and the search test expects it
        // back unchanged in the Results group.
        upload(uploader, folder, "NOTE", "Ann=Anne", "note".getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(DocumentUploader uploader, File folder, String definition, String customer, byte[] content) throws IOException {
        // createTempFile gives each upload its own file name inside the folder.
        File file = File.createTempFile("document", ".txt", folder);
        Files.write(file.toPath(), content);
        uploader.upload(new Document(file, "txt", definition, Collections.singletonMap("CUSTOMER", customer)));
    }

    @AfterAll
    static void stopDm() {
        dm.stop();
    }

    private static SessionDictionary newSession() {
        // A fresh dictionary per test keeps Results instances created in one test out of another
        // test's assertions.
        return new SessionDictionary(new DataDictionary());
    }

    @Test
    void searchRuleFillsOneResultsInstancePerMatchingDocument() throws Exception {
        SessionDictionary session = newSession();
        // Results names the properties each Results instance receives. Two LOAN documents match,
        // so instances 1 and 2 are filled, in id order, and no third instance exists.
        assertEquals(1, RunRule.run(session, SEARCH_RULE, dmUrl, "DmUsername=dmuser", "DmPassword=dm pass&1",
                "retries=1", "wait-time=0", "SearchString=SEARCH=LOAN", "Results=DOCID,CUSTOMER"));

        assertEquals("1", session.getPropertyValue("Results[1].DOCID"));
        assertEquals("Ann", session.getPropertyValue("Results[1].CUSTOMER"));
        assertEquals("2", session.getPropertyValue("Results[2].DOCID"));
        assertEquals("Bob", session.getPropertyValue("Results[2].CUSTOMER"));
        assertNull(session.getPropertyValue("Results[3].DOCID"));

        SessionDictionary notes = newSession();
        RunRule.run(notes, SEARCH_RULE, dmUrl, "DmUsername=dmuser", "DmPassword=dm pass&1",
                "retries=1", "wait-time=0", "SearchString=SEARCH=NOTE", "Results=CUSTOMER");
        assertEquals("Ann=Anne", notes.getPropertyValue("Results[1].CUSTOMER"));
    }

    @Test
    void searchRuleRefusesAResultsGroupWithASubGroup() {
        SessionDictionary session = newSession();
        // The Results group is added to the dictionary up front with a nested Address group, and
        // no Results setting is passed. The rule is expected to throw IllegalArgumentException
        // rather than fill that group.
        session.getDataDictionary().addPropertyGroup(
                new PropertyGroup("Results", new Property("DOCID"), new PropertyGroup("Address", new Property("STREET"))));

        assertThrows(IllegalArgumentException.class, () -> RunRule.run(session, SEARCH_RULE, dmUrl,
                "DmUsername=dmuser", "DmPassword=dm pass&1", "retries=1", "wait-time=0", "SearchString=SEARCH=LOAN"));
    }

    @Test
    void downloadRuleWritesTheDocumentUnderANewFolder(@TempDir File folder) throws Exception {
        // The parent folders of the target do not exist yet, so the rule must create them before
        // writing the file.
        File target = new File(folder, "new/folder/loan.txt");
        // Only one document has LOAN with that customer, so the bytes written must be the first
        // upload's content.
        assertEquals(1, RunRule.run(newSession(), DOWNLOAD_RULE, dmUrl, "Username=dmuser", "Password=dm pass&1",
                "retries=1", "wait-time=0", "queryString=SEARCH=LOAN,CUSTOMER=Ann", "filePath=" + target.getPath()));

        assertArrayEquals(LOAN_CONTENT, Files.readAllBytes(target.toPath()));
    }

    @Test
    void downloadRuleEndsInIOExceptionWhenNothingMatchesAfterItsRetries(@TempDir File folder) {
        File target = new File(folder, "missing.txt");
        // No uploaded document has customer Nobody, so every attempt finds nothing. With retries=2
        // and wait-time=0 the rule stops quickly and throws the IOException whose message is
        // checked below.
        IOException thrown = assertThrows(IOException.class, () -> RunRule.run(newSession(), DOWNLOAD_RULE, dmUrl,
                "Username=dmuser", "Password=dm pass&1", "retries=2", "wait-time=0", "queryString=CUSTOMER=Nobody",
                "filePath=" + target.getPath()));

        assertEquals("Maximum retries exceeded while trying action", thrown.getMessage());
        // A failed download must not leave any target file behind.
        assertFalse(target.exists());
    }
}
