/*
 * Checks the upload and download parameter operations of the stream management stub. Upload takes
 * two steps: getFCSUploadServletParameters issues a transaction id and an upload token, and
 * commitFCSUploadTransaction then turns the upload into a document of the entity. The shared
 * documents example is read at indices 3 to 7, after those the document service test reads, and
 * the inline runs check which commits are refused and how the FCS_URL and UID_OUT_WS system
 * properties change the download parameters.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static com.lanvebex.VPLMJWebServices.stubs.PLMDocumentServiceTest.FRAME;
import static com.lanvebex.VPLMJWebServices.stubs.PLMDocumentServiceTest.RACK;
import static com.lanvebex.VPLMJWebServices.stubs.PLMDocumentServiceTest.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PLMStreamManagementServiceTest {

    private static final String SERVICE = "PLMStreamManagementService";

    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        example = Requests.responses(Requests.run(new File("example/documents.xml")));
    }

    /**
     * Returns the text of the first element whose name attribute equals name, failing the test
     * with the whole response if none matches; [^<]* also accepts an empty value.
     */
    private static String parameter(String out, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    private static String commit(String id, String transaction, String file, String token) {
        // The checksum and size are fixed, so between the calls below only the entity,
        // transaction, file name and token differ; the strings go in the order transaction, file,
        // checksum, size, token.
        return call(SERVICE, "commitFCSUploadTransaction", id, transaction, file, "0cc175b9", "12", token);
    }

    @Test
    void anUploadCommittedWithTheIssuedTokenBecomesADocument() {
        assertEquals("http://localhost:8080/fcs", parameter(example[3], "url"));
        assertEquals(RACK, parameter(example[3], "plmid"));
        assertEquals("rack-fitting.pdf", parameter(example[3], "fileName"));
        assertEquals("FCS1", parameter(example[3], "transactionId"));
        // A successful commit writes an empty response, and the next listing shows the upload as a
        // document named rack-fitting.pdf whose id is the transaction id FCS1.
        assertTrue(example[5].contains("\"commitFCSUploadTransaction\"></response>"), example[5]);
        assertTrue(example[6].contains("<item><checksum>9e107d9d372bb6826bd81d3542a419d6</checksum><format>application/pdf</format>"
                + "<id>FCS1</id><name>rack-fitting.pdf</name><size>48213</size></item></out>"), example[6]);
    }

    @Test
    void aTokenNeverIssuedIsRefused() {
        // The refused commit of the example names transaction FCS1 in its message and gets fault
        // 1052.
        assertTrue(example[4].contains("<fault code=\"1052\">java.lang.IllegalArgumentException: No upload transaction FCS1"), example[4]);
    }

    @Test
    void downloadParametersNameTheFileAndTheEntity() {
        assertEquals("http://localhost:8080/fcs", parameter(example[7], "url"));
        assertEquals(RACK, parameter(example[7], "plmid"));
        assertEquals("rack-drawing.pdf", parameter(example[7], "fileName"));
    }

    @Test
    void aTransactionCommitsOnceForItsEntityAndFile() throws Exception {
        String issued = Requests.run(call(SERVICE, "getFCSUploadServletParameters", RACK, "a.txt", "text/plain"));
        String transaction = parameter(issued, "transactionId");
        String token = parameter(issued, "uploadToken");
        // Against the transaction issued for RACK and a.txt, a commit with another file name or
        // for another entity faults, the matching one succeeds, and repeating it faults, so a
        // transaction accepts a single commit.
        String[] out = Requests.responses(Requests.run(commit(RACK, transaction, "b.txt", token) + commit(FRAME, transaction, "a.txt", token)
                + commit(RACK, transaction, "a.txt", token) + commit(RACK, transaction, "a.txt", token)));
        assertTrue(out[0].contains("fault code=\"1052\"") && out[1].contains("fault code=\"1052\""), out[0] + out[1]);
        assertTrue(out[2].contains("\"></response>"), out[2]);
        assertTrue(out[3].contains("fault code=\"1052\""), out[3]);
    }

    @Test
    void theSettingsNameTheServerAndTheFormOfTheIds() throws Exception {
        // Both properties are cleared in finally, so a failing call cannot leave them set for
        // later tests in the same JVM.
        System.setProperty("FCS_URL", "http://localhost:9090/files");
        System.setProperty("UID_OUT_WS", "true");
        String out;
        try {
            // With UID_OUT_WS set, the bare RACK id is accepted and the full PLMID comes back as
            // plmid, and the url comes from FCS_URL.
            out = Requests.run(call(SERVICE, "getFCSDownloadServletParameters", "RACK", "rack-notes.txt"));
        } finally {
            System.clearProperty("FCS_URL");
            System.clearProperty("UID_OUT_WS");
        }
        assertEquals("http://localhost:9090/files", parameter(out, "url"));
        assertEquals(RACK, parameter(out, "plmid"));
        // With the properties cleared, the bare id is unknown again, and a file RACK has no
        // document for gets the same code 1051.
        String[] refused = Requests.responses(Requests.run(call(SERVICE, "getFCSDownloadServletParameters", "RACK", "rack-notes.txt")
                + call(SERVICE, "getFCSDownloadServletParameters", RACK, "rack-manual.pdf")));
        assertTrue(refused[0].contains("<fault code=\"1051\">java.lang.IllegalArgumentException: Unknown entity RACK<"), refused[0]);
        assertTrue(refused[1].contains("<fault code=\"1051\">java.lang.IllegalArgumentException: No file rack-manual.pdf"), refused[1]);
    }
}
