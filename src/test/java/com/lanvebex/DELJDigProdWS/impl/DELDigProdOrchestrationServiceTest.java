/*
 * Checks the digital-production orchestration service end to end by running call documents through
 * Requests, which drives the runner and returns its response text. runExample fills example once
 * from example/digital-production.xml, and most tests read a response by its position, so the
 * order of calls in that file fixes which index each test reads. The other tests build inline
 * calls with a PLMID whose id is NONE, then check the fault codes and that the count of open
 * sessions returns to its earlier value.
 */
package com.lanvebex.DELJDigProdWS.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.io.File;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DELDigProdOrchestrationServiceTest {

    /**
     * The service attribute of every inline call names this class.
     */
    private static final String SERVICE = "com.lanvebex.DELJDigProdWS.impl.DELDigProdOrchestrationService";

    /**
     * Responses of the example run, one element per call in file order, filled once before any
     * test runs.
     */
    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        // responses splits the runner output at each response element, so example[i] is the
        // response to the i-th call of the file.
        example = Requests.responses(Requests.run(new File("example/digital-production.xml")));
    }

    /**
     * Each part must occur somewhere in the response; the failure message carries the part and the
     * whole response, so a mismatch shows what came back.
     */
    private static void has(String response, String... parts) {
        for (String part : parts) {
            assertTrue(response.contains(part), part + " in " + response);
        }
    }

    @Test
    void expandsGiveTheExecutionAndUnitStructures() {
        // The instance PressFit.1 (id 5) is tied to both ends by the ids of this response: it is
        // aggregated by id 2, WheelMounting, and is an instance of id 4, PressFit.
        has(example[0], "name=\"BikeAssembly\" id=\"1\"", "name=\"WheelMounting\" id=\"2\"", "name=\"PressFit\" id=\"4\"",
                "name=\"PressFit.1\" id=\"5\"", "<ns1:IsAggregatedBy>2</ns1:IsAggregatedBy><ns1:IsInstanceOf>4</ns1:IsInstanceOf>",
                "name=\"Robot\"");
        // The unit structure numbers its ids from 1 again and starts at the unit PressFit with its
        // ProgramCentric methodology; the next check shows it leaves out WheelMounting, the
        // process the execution expand shows above it.
        has(example[3], "name=\"PressFit\" id=\"1\"", "<ns6:V_methodology>ProgramCentric</ns6:V_methodology>");
        assertFalse(example[3].contains("name=\"WheelMounting\""), example[3]);
    }

    @Test
    void aUnitInstanceGivesItsManufacturingItemAndUnit() {
        // getMfgItem fills a list holder, so its out wraps item elements, while getUnitItem fills
        // a single entity holder and is checked by its xsi:type.
        has(example[1], "<out><item ", "name=\"WheelMounting\"");
        has(example[2], "xsi:type=\"ns3:FctProcessType\" name=\"PressFit\"");
    }

    @Test
    void resourcesInContextAreReferencesOnly() {
        // The double item nesting comes from the two-dimensional array holder, and only the Robot
        // reference may appear, never its instance Robot.1.
        has(example[4], "<out><item><item ", "name=\"Robot\"");
        assertFalse(example[4].contains("Robot.1"), example[4]);
    }

    @Test
    void anInstalledUnitShowsAmongTheUnitsInContext() {
        // Takes the first wsi of installUnitWSI's response; it is Base64 text, decoded next to
        // check that it names a cust/FctProcessInstance.
        Matcher installed = Pattern.compile("<ns1:wsi>([^<]+)</ns1:wsi>").matcher(example[5]);
        assertTrue(installed.find(), example[5]);
        assertTrue(new String(Base64.getDecoder().decode(installed.group(1))).contains("cust/FctProcessInstance"));
        // The units in context must list the newly installed id and also this PressFit instance,
        // encoded as Base64 of the PLMID bytes, the same form the service returns.
        String pressFit = "PLMIDv0(UNIT-PRESS-INST,6B1C0E5A2F8D4C11A0B3D4E5F6A7B905,cust/FctProcessInstance,PLMx)";
        has(example[6], installed.group(1), Base64.getEncoder().encodeToString(pressFit.getBytes()));
    }

    @Test
    void attributesSetAreRead() {
        has(example[9], "<item><item>V_executionStatus</item><item>Running</item></item>",
                "<item><item>V_description</item><item>Press the bearings</item></item>");
    }

    @Test
    void anUnknownIdGivesTheOperationsFaultCode() throws Exception {
        has(example[10], "<fault code=\"2001\">");
        // A PLMID with NONE as its id is expected to match no entity, so each of the three calls
        // below faults, and each operation gives its own code.
        String none = Base64.getEncoder().encodeToString("PLMIDv0(NONE,0,cust/MfgItem,PLMx)".getBytes());
        // All three calls go in one calls document; has only checks that each code occurs
        // somewhere in the output, not their order.
        String out = Requests.run("<call service=\"" + SERVICE + "\" operation=\"getUnitItem\"><param xsi:type=\"xs:string\">c</param>"
                + "<param xsi:type=\"xs:base64Binary\">" + none + "</param></call>"
                + "<call service=\"" + SERVICE + "\" operation=\"installUnitWSI\"><param xsi:type=\"xs:string\">c</param>"
                + "<param xsi:type=\"plm:ListOfWSIType\"><plm:wsi>" + none + "</plm:wsi></param>"
                + "<param xsi:type=\"xs:string\">t</param><param xsi:type=\"xs:string\">m</param></call>"
                + "<call service=\"" + SERVICE + "\" operation=\"getAttributes\"><param xsi:type=\"xs:string\">c</param>"
                + "<param xsi:type=\"xs:base64Binary\">" + none + "</param><param xsi:type=\"xs:string[]\"><item>a</item></param></call>");
        has(out, "<fault code=\"2003\">", "<fault code=\"3003\">", "<fault code=\"3006\">");
    }

    @Test
    void aFailingCallClosesItsSession() throws Exception {
        String none = Base64.getEncoder().encodeToString("PLMIDv0(NONE,0,cust/MfgItem,PLMx)".getBytes());
        String id = "<param xsi:type=\"xs:base64Binary\">" + none + "</param>";
        String wsi = "<param xsi:type=\"plm:ListOfWSIType\"><plm:wsi>" + none + "</plm:wsi></param>";
        String text = "<param xsi:type=\"xs:string\">c</param>";
        String depth = "<param xsi:type=\"xs:int\">0</param>";
        // Every operation of the service gets one call with the unknown id and parameters of the
        // types it takes: depth 0 for the two expands, a one-item name list for getAttributes and
        // a one-row pair table for setAttributes.
        String[][] calls = { { "expandExecutionStructure", id + depth }, { "expandUnitStructure", id + depth }, { "getMfgItem", id },
                { "getUnitItem", id }, { "getUnitsInContextWSI", id }, { "getResourcesInContext", id },
                { "getAttributes", id + "<param xsi:type=\"xs:string[]\"><item>a</item></param>" }, { "installUnitWSI", wsi + text + text },
                { "setExecutionStatusWSI", wsi + text }, { "setAttributes", id + "<param xsi:type=\"xs:string[][]\"><item><item>a</item><item>b</item></item></param>" } };
        for (String[] call : calls) {
            // The count is taken before each call and compared after it, with the operation name
            // in the failure message, so a failing operation that leaves its session open is
            // named.
            int before = PLMCoreModelerSession.openSessions();
            has(Requests.run("<call service=\"" + SERVICE + "\" operation=\"" + call[0] + "\">" + text + call[1] + "</call>"), "<fault code=\"");
            assertEquals(before, PLMCoreModelerSession.openSessions(), call[0]);
        }
    }
}
