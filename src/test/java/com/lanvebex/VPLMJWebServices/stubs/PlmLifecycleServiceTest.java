/*
 * Checks the lifecycle stub: maturity transitions, locks held by a context, and attribute updates,
 * on single entities and on lists. Most checks read the example/lifecycle.xml run by index, and
 * later responses there reflect earlier calls of the same run. The inline runs check that a list
 * transition failing on one entity moves none, that only the locking context can unlock, and that
 * each operation given an unknown id faults and closes its session. The PLMID constants are
 * entities of the example data, sent Base64 encoded through wsi, id and list.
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

class PlmLifecycleServiceTest {

    private static final String FRAME = "PLMIDv0(FRAME,6B1C0E5A2F8D4C11A0B3D4E5F6A7B802,cust/Part,PLMx)";
    private static final String WHEEL = "PLMIDv0(WHEEL,6B1C0E5A2F8D4C11A0B3D4E5F6A7B803,cust/Part,PLMx)";
    private static final String BIKE = "PLMIDv0(BIKE,6B1C0E5A2F8D4C11A0B3D4E5F6A7B801,cust/Product,PLMx)";
    private static final String SHAPE = "PLMIDv0(FRAME-SHAPE,6B1C0E5A2F8D4C11A0B3D4E5F6A7B821,cust/Shape,PLMx)";
    private static final String SADDLE = "PLMIDv0(SADDLE,6B1C0E5A2F8D4C11A0B3D4E5F6A7B8A1,cust/Part,PLMx)";

    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        example = Requests.responses(Requests.run(new File("example/lifecycle.xml")));
    }

    /**
     * Base64 of the PLMID bytes, the form ids take in requests and in the expected responses.
     */
    private static String wsi(String id) {
        return Base64.getEncoder().encodeToString(id.getBytes());
    }

    /** A call of the lifecycle service under a context, with an id or a list of ids and more params. */
    private static String call(String operation, String context, String ids, String more) {
        return "<call service=\"com.lanvebex.VPLMJWebServices.stubs.PlmLifecycleService\" operation=\"" + operation + "\">"
                + "<param xsi:type=\"xs:string\">" + context + "</param>" + ids + more + "</call>";
    }

    /**
     * One xs:base64Binary param for the operations that take a single id.
     */
    private static String id(String plmid) {
        return "<param xsi:type=\"xs:base64Binary\">" + wsi(plmid) + "</param>";
    }

    /**
     * One ListOfWSIType param holding each PLMID as a plm:wsi element, in the given order.
     */
    private static String list(String... plmids) {
        StringBuilder list = new StringBuilder("<param xsi:type=\"plm:ListOfWSIType\">");
        for (String plmid : plmids) {
            list.append("<plm:wsi>").append(wsi(plmid)).append("</plm:wsi>");
        }
        return list.append("</param>").toString();
    }

    @Test
    void getAvailableTransitionsGivesTheStatesReachableNow() {
        // FRAME first offers only FROZEN; the entity checked at example[2] offers RELEASED and
        // IN_WORK, in that order.
        assertTrue(example[0].contains("<out><item>FROZEN</item></out>"), example[0]);
        assertTrue(example[2].contains("<out><item>RELEASED</item><item>IN_WORK</item></out>"), example[2]);
    }

    @Test
    void applyTransitionsMovesTheEntityAndGivesItsPlmid() {
        assertTrue(example[1].contains("<out>" + wsi(FRAME) + "</out>"), example[1]);
        // There is no move from FROZEN to OBSOLETE, and the message names both states.
        assertTrue(example[3].contains("<fault code=\"1022\">java.lang.IllegalArgumentException: No transition from FROZEN to OBSOLETE</fault>"), example[3]);
    }

    @Test
    void applyTransitionsToListMovesEach() {
        assertTrue(example[4].contains("<ns1:wsi>" + wsi(WHEEL) + "</ns1:wsi><ns1:wsi>" + wsi(BIKE) + "</ns1:wsi>"), example[4]);
        // Splitting on the FROZEN maturity and taking one off the number of pieces counts its
        // occurrences: 2, one each for WHEEL and BIKE in the later list update, so the list
        // transition moved both.
        assertEquals(2, example[16].split("<ns1:V_maturity>FROZEN<").length - 1, example[16]);
    }

    @Test
    void lockSetsTheContextInLockuserUnlessAnotherHoldsIt() {
        assertTrue(example[5].contains("operation=\"lock\"></response>"), example[5]);
        // After the lock, the next response counts one entity, with LOCKUSER set to the locking
        // context VPLMDesigner.
        assertTrue(example[6].contains("totalcount=\"1\"") && example[6].contains("<ns1:LOCKUSER>VPLMDesigner</ns1:LOCKUSER>"), example[6]);
        assertTrue(example[13].contains("<fault code=\"1100\">java.lang.Exception: Cannot lock entity</fault>"), example[13]);
    }

    @Test
    void unlockClearsLockuser() {
        assertTrue(example[7].contains("operation=\"unlock\"></response>"), example[7]);
        assertTrue(example[8].contains("<fault code=\"1002\">"), example[8]);
    }

    @Test
    void lockListLocksEachAndNamesTheOnesHeldByOthers() {
        assertTrue(example[9].contains("operation=\"lockList\"></response>"), example[9]);
        assertTrue(example[10].contains("totalcount=\"2\"") && example[10].contains("name=\"Wheel\""), example[10]);
        // When a list lock meets entities held by another context, the message lists their wsi
        // values, here SADDLE's alone.
        assertTrue(example[14].contains("<fault code=\"1100\">java.lang.Exception: Cannot lock entity(ies) " + wsi(SADDLE) + "</fault>"), example[14]);
    }

    @Test
    void unlockListUnlocksEach() {
        assertTrue(example[11].contains("operation=\"unlockList\"></response>"), example[11]);
        assertTrue(example[12].contains("<fault code=\"1002\">"), example[12]);
    }

    @Test
    void updateAttributesGivesTheEntityWithTheNewValues() {
        String out = example[15];
        assertTrue(out.contains("xsi:type=\"ns3:PartType\" name=\"Frame\" wsi=\"" + wsi(FRAME) + "\" id=\"1\""), out);
        assertTrue(out.contains("<ns1:V_description>Carbon &amp; steel frame</ns1:V_description>"), out);
        assertTrue(out.contains("<ns1:V_maturity>FROZEN</ns1:V_maturity>") && out.contains("<ns3:V_weight>1.2</ns3:V_weight>"), out);
    }

    @Test
    void updateAttributesToListUpdatesEntitiesOfEachType() {
        String out = example[16];
        assertTrue(out.contains("name=\"Wheel\"") && out.contains("<ns1:V_description>29 inch wheel</ns1:V_description>"), out);
        assertTrue(out.contains("xsi:type=\"ns3:ProductType\" name=\"Bike\"") && out.contains("<ns1:V_description>Touring bike<"), out);
        assertTrue(example[17].contains("<fault code=\"1103\">java.lang.Exception: Internal error while loading entity properties [001]</fault>"), example[17]);
    }

    @Test
    void aListTransitionFailingOnOneEntityMovesNone() throws Exception {
        // BIKE can go to RELEASED but SHAPE cannot, so the list call faults with 1023; the
        // following getAvailableTransitions for BIKE still offers RELEASED and IN_WORK, which
        // shows BIKE was left in its state.
        String out = Requests.run(call("applyTransitionsToList", "VPLMDesigner", list(BIKE, SHAPE), "<param xsi:type=\"xs:string\">RELEASED</param>")
                + call("getAvailableTransitions", "VPLMDesigner", id(BIKE), ""));
        assertTrue(out.contains("<fault code=\"1023\">java.lang.IllegalArgumentException: No transition from IN_WORK to RELEASED</fault>"), out);
        assertTrue(out.contains("<out><item>RELEASED</item><item>IN_WORK</item></out>"), out);
    }

    @Test
    void onlyTheContextHoldingALockReleasesIt() throws Exception {
        // SADDLE is held by VPLMReviewer here, so VPLMDesigner's unlock faults with 1101, the
        // holder's unlock succeeds, and VPLMDesigner can then lock it.
        String[] out = Requests.responses(Requests.run(call("unlock", "VPLMDesigner", id(SADDLE), "")
                + call("unlock", "VPLMReviewer", id(SADDLE), "") + call("lock", "VPLMDesigner", id(SADDLE), "")));
        assertTrue(out[0].contains("<fault code=\"1101\">java.lang.Exception: Cannot unlock entity</fault>"), out[0]);
        assertTrue(out[1].contains("operation=\"unlock\"></response>") && out[2].contains("operation=\"lock\"></response>"), out[1] + out[2]);
    }

    @Test
    void aFailingCallLeavesNoSessionOpen() throws Exception {
        // updateAttributes takes an x3d EntityType whose wsi is the unknown id, and the list form
        // wraps the same entity as an item of the array type; V_weight gives the entity one
        // attribute to set.
        String none = FRAME.replace("FRAME", "NONE"), frozen = "<param xsi:type=\"xs:string\">FROZEN</param>";
        String x3d = "<param xmlns:x3d=\"http://www.3ds.com/xsd/3DXML\" xsi:type=\"x3d:EntityType";
        String entity = " name=\"None\" wsi=\"" + wsi(none) + "\" id=\"1\"><V_weight>1</V_weight>";
        for (String failing : new String[] { call("applyTransitions", "VPLMDesigner", id(none), frozen),
                call("getAvailableTransitions", "VPLMDesigner", id(none), ""), call("lock", "VPLMDesigner", id(none), ""),
                call("unlock", "VPLMDesigner", id(none), ""), call("updateAttributes", "VPLMDesigner", x3d + "\"" + entity + "</param>", ""),
                call("applyTransitionsToList", "VPLMDesigner", list(none), frozen), call("lockList", "VPLMDesigner", list(none), ""),
                call("unlockList", "VPLMDesigner", list(none), ""),
                call("updateAttributesToList", "VPLMDesigner", x3d + "[]\"><item" + entity + "</item></param>", "") }) {
            // Each failing call runs alone, and the open session count after it must equal the
            // count before it.
            int open = PLMCoreModelerSession.openSessions();
            String out = Requests.run(failing);
            assertTrue(out.contains("<fault code="), out);
            assertEquals(open, PLMCoreModelerSession.openSessions(), out);
        }
    }
}
