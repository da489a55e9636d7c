/*
 * Checks the VVS paths stub: each input id gives a vvsPaths element holding path and host pairs,
 * an id without paths gives an element with only its wsi, and a list that includes an unknown id
 * faults the call. The example run supplies the RACK case, and the paths helper builds inline
 * calls for the rest.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static com.lanvebex.VPLMJWebServices.stubs.PLMDocumentServiceTest.FRAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.io.File;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class PLMVVSPathsServiceTest {

    /**
     * Sends the ids as one ListOfWSIType param, each PLMID Base64 encoded, in the given order, and
     * returns the raw runner output.
     */
    private static String paths(String... ids) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String id : ids) {
            list.append("<plm:wsi>").append(Base64.getEncoder().encodeToString(id.getBytes())).append("</plm:wsi>");
        }
        return Requests.run("<call service=\"com.lanvebex.VPLMJWebServices.stubs.PLMVVSPathsService\" operation=\"getVVSPaths\">"
                + "<param xsi:type=\"xs:string\">ctx</param><param xsi:type=\"plm:ListOfWSIType\">" + list + "</param></call>");
    }

    @Test
    void getVVSPathsListsThePathsAndHostsOfEachId() throws Exception {
        String[] example = Requests.responses(Requests.run(new File("example/documents.xml")));
        // RACK has one path and its shape two, each path followed by its host; the shape's element
        // is the last one before the close of out.
        assertTrue(example[8].contains("<ns1:path>/vvs/cust/Part/RACK.cgr</ns1:path><ns1:host>localhost:8091</ns1:host></ns1:vvsPaths>"
                + "<ns1:vvsPaths xsi:type=\"ns1:VVSPathsType\" wsi=\""), example[8]);
        assertTrue(example[8].contains("<ns1:path>/vvs/cust/Shape/RACK-SHAPE.cgr</ns1:path><ns1:host>localhost:8091</ns1:host>"
                + "<ns1:path>/vvs/cust/Shape/RACK-SHAPE.lod1.cgr</ns1:path><ns1:host>localhost:8092</ns1:host></ns1:vvsPaths></out>"), example[8]);
        assertTrue(example[9].contains("<fault code=\"1031\">"), example[9]);
    }

    @Test
    void anEntityWithoutPathsHasNoneAndAnUnknownIdIsRefused() throws Exception {
        String none = paths(FRAME);
        // FRAME has no paths, so its element is self-closing and carries only its wsi attribute.
        assertTrue(none.contains("wsi=\"" + Base64.getEncoder().encodeToString(FRAME.getBytes()) + "\"/></out>"), none);
        int open = PLMCoreModelerSession.openSessions();
        // A valid FRAME followed by an unknown id still faults the call, and the session opened
        // for it is counted as closed afterwards.
        String unknown = paths(FRAME, FRAME.replace("FRAME", "NONE"));
        assertTrue(unknown.contains("<fault code=\"1031\">java.lang.IllegalArgumentException: Unknown entity"), unknown);
        assertEquals(open, PLMCoreModelerSession.openSessions(), "the failed request's session is closed");
    }
}
