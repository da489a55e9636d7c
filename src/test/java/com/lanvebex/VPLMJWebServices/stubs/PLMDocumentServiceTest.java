/*
 * Checks the document stub. The example/documents.xml run gives the listing and download
 * responses, read by index, and an inline run checks faults for an unknown entity and for a
 * document asked of an entity that does not hold it. RACK, FRAME and call are shared with the
 * stream management test through static import, and FRAME also with the paths test.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.io.File;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PLMDocumentServiceTest {

    static final String RACK = "PLMIDv0(RACK,6B1C0E5A2F8D4C11A0B3D4E5F6A7B861,cust/Part,PLMx)";
    static final String FRAME = "PLMIDv0(FRAME,6B1C0E5A2F8D4C11A0B3D4E5F6A7B802,cust/Part,PLMx)";

    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        example = Requests.responses(Requests.run(new File("example/documents.xml")));
    }

    /** A call of the service on an entity, the id and then string params. */
    static String call(String service, String operation, String id, String... strings) {
        StringBuilder call = new StringBuilder("<call service=\"com.lanvebex.VPLMJWebServices.stubs." + service + "\" operation=\""
                + operation + "\"><param xsi:type=\"xs:string\">ctx</param><param xsi:type=\"xs:base64Binary\">"
                + Base64.getEncoder().encodeToString(id.getBytes()) + "</param>");
        for (String s : strings) {
            call.append("<param xsi:type=\"xs:string\">").append(s).append("</param>");
        }
        return call.append("</call>").toString();
    }

    @Test
    void getDocumentsInfoListsTheDocumentsOfTheEntity() {
        // Both documents of RACK are listed in this order, each with a nil checksum and its
        // format, id, name and size.
        assertTrue(example[0].contains("<out><item><checksum xsi:nil=\"true\"/><format>pdf</format><id>RACK-DRAWING</id>"
                + "<name>rack-drawing.pdf</name><size>44</size></item><item><checksum xsi:nil=\"true\"/><format>txt</format>"
                + "<id>RACK-NOTES</id><name>rack-notes.txt</name><size>41</size></item></out>"), example[0]);
    }

    @Test
    void getDocumentGivesTheStoredBytes() {
        // The whole out must equal the Base64 of the stored text, so the bytes come back
        // unchanged; RACK-MANUAL is not a document of RACK and gives fault 1041.
        String bytes = Base64.getEncoder().encodeToString("Rack: aluminium tubes, load up to 25 kg.\n".getBytes());
        assertTrue(example[1].contains("<out>" + bytes + "</out>"), example[1]);
        assertTrue(example[2].contains("<fault code=\"1041\">java.lang.IllegalArgumentException: Unknown document RACK-MANUAL"), example[2]);
    }

    @Test
    void documentsHangOnTheirEntity() throws Exception {
        // Taken before the run so that the two failing calls can be shown to have closed their
        // sessions.
        int open = PLMCoreModelerSession.openSessions();
        // Replacing RACK with NONE keeps the form of the PLMID while naming no entity; RACK-NOTES
        // asked of FRAME gets the same code as an unknown document, and FRAME's own listing is
        // empty rather than a fault.
        String[] out = Requests.responses(Requests.run(call("PLMDocumentService", "getDocumentsInfo", RACK.replace("RACK", "NONE"))
                + call("PLMDocumentService", "getDocument", FRAME, "RACK-NOTES")
                + call("PLMDocumentService", "getDocumentsInfo", FRAME)));
        assertTrue(out[0].contains("<fault code=\"1042\">java.lang.IllegalArgumentException: Unknown entity"), out[0]);
        assertTrue(out[1].contains("<fault code=\"1041\">"), out[1]);
        assertTrue(out[2].contains("<out></out>"), out[2]);
        assertEquals(open, PLMCoreModelerSession.openSessions(), "the failed requests' sessions are closed");
    }
}
