/*
 * Tests the search service stub in two ways: through the responses of one example file, run once
 * and indexed by request order, and through single calls built inline and run with Requests.run.
 * One test calls the typed interface directly on a new PlmSearchService, without going through
 * XML. Ids are compared in their wire form, the Base64 of the id string, as made by wsi. Two tests
 * set a system property for one call and clear it in finally.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;
import com.lanvebex.VPLMJWebServices.interfaces.IPlmSearchServiceTyped;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.PLMEntitiesHldrHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlmSearchServiceTest {

    /**
     * Ids as they are given to wsi; the responses carry only their Base64 forms.
     */
    private static final String FRAME = "PLMIDv0(FRAME,6B1C0E5A2F8D4C11A0B3D4E5F6A7B802,cust/Part,PLMx)";
    private static final String BIKE = "PLMIDv0(BIKE,6B1C0E5A2F8D4C11A0B3D4E5F6A7B801,cust/Product,PLMx)";

    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        example = Requests.responses(Requests.run(new File("example/search.xml")));
    }

    private static String wsi(String id) {
        // getBytes uses the platform charset; the ids here are ASCII, so the encoded text is the
        // same on any platform.
        return Base64.getEncoder().encodeToString(id.getBytes());
    }

    private static int count(String text, String part) {
        // Quoting makes part literal, and the limit -1 keeps trailing empty pieces, so the piece
        // count is one more than the number of occurrences even when part ends the text: 'a:result
        // b:result ' gives three pieces, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void queryGivesEveryMatchingRowWithItsAttributes() {
        // The instant is formatted in the default time zone with no zone suffix, so the expected
        // C_created text depends on the zone of the machine that runs the test.
        String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(1767225600000L));
        String found = example[0];
        // totalcount is an attribute of the whole answer, while counting ':result ' counts the
        // rows actually written; both must be two.
        assertTrue(found.contains("totalcount=\"2\""), found);
        assertEquals(2, count(found, ":result "), found);
        // Each row carries its xsi type, then its name, then its wsi as attributes, in that order.
        assertTrue(found.contains("xsi:type=\"ns2:PartType\" name=\"Frame\" wsi=\"" + wsi(FRAME) + "\""), found);
        // Attribute values are child elements; V_maturity and V_weight sit next to each other
        // under different prefixes.
        assertTrue(found.contains("<ns1:V_maturity>IN_WORK</ns1:V_maturity><ns2:V_weight>0.9</ns2:V_weight>"), found);
        assertTrue(found.contains("<ns1:C_created>" + created + "</ns1:C_created>"), found);
        // A query matching nothing answers with fault 1002 rather than with an empty result.
        assertTrue(example[1].contains("<fault code=\"1002\">No Result matches with search criteria</fault>"), example[1]);
    }

    @Test
    void getPLMEntityGivesTheEntitiesGroupedByType() {
        String found = example[2];
        // The trailing quote limits the match to attribute values that end in PLMEntityHolder, so
        // two matches mean two entities.
        assertEquals(2, count(found, "PLMEntityHolder\""), found);
        // Frame comes before Bike in the output, so the entities are grouped by type rather than
        // kept in request order.
        assertTrue(found.indexOf("name=\"Frame\" wsi=\"" + wsi(FRAME)) < found.indexOf("name=\"Bike\" wsi=\"" + wsi(BIKE)), found);
        assertTrue(found.contains("<ns2:V_description>City bike</ns2:V_description>"), found);
        // Both failures use code 1012, and the fault text carries the exception's text: a null WSI
        // list, then an unsupported style sheet value of 2.
        assertTrue(example[3].contains("<fault code=\"1012\">java.lang.Exception: Input WSI list is null</fault>"), example[3]);
        assertTrue(example[4].contains("<fault code=\"1012\">java.lang.Exception: Style Sheet value not supported: 2</fault>"), example[4]);
    }

    @Test
    void theTypedFormsAreTheServiceItself() throws Exception {
        // The stub itself implements the typed interface.
        IPlmSearchServiceTyped typed = new PlmSearchService();
        PLMEntitiesHldrHolder holder = new PLMEntitiesHldrHolder();
        // BIKE is asked for twice: the holder keeps all three entities, duplicates included, with
        // Frame first and a bike last.
        typed.getPLMEntity(null, new ListOfWSIType(List.of(wsi(BIKE), wsi(FRAME), wsi(BIKE))), 1, holder);
        assertEquals(3, holder.getEntities().length);
        assertEquals("Frame", holder.getEntities()[0].getEntity().getName());
        assertEquals("Bike", holder.getEntities()[2].getEntity().getName());
    }

    @Test
    void anUnknownIdIsRefused() throws Exception {
        // The id differs from FRAME only in its name part, and the call is refused with fault 1012
        // rather than answered with an empty list.
        String out = Requests.run("<call service=\"com.lanvebex.VPLMJWebServices.stubs.PlmSearchService\" operation=\"getPLMEntity\">"
                + "<param xsi:type=\"xs:string\">ctx</param><param xsi:type=\"plm:ListOfWSIType\"><plm:wsi>"
                + wsi(FRAME.replace("FRAME", "NONE")) + "</plm:wsi></param><param xsi:type=\"xs:int\">1</param></call>");
        assertTrue(out.contains("<fault code=\"1012\">java.lang.Exception: Cannot access targeted PLM Entities</fault>"), out);
    }

    @Test
    void withoutBasicMappingTheQueryNamesAreRewritten() throws Exception {
        // System properties are process-wide, so the finally block clears this one and later tests
        // run with basic mapping again.
        System.setProperty("PLM_NO_BASIC_MAPPING", "true");
        try {
            String out = Requests.run("<call service=\"com.lanvebex.VPLMJWebServices.stubs.PlmSearchService\" operation=\"query\">"
                    + "<param xsi:type=\"xs:string\">ctx</param><param xsi:type=\"xs:string\">SELECT T0.PLM_ExternalID, T0.V_maturity"
                    + " FROM cust/Part T0 WHERE T0.V_maturity=IN_WORK AND T0.V_user=asmith</param>"
                    + "<param xsi:type=\"xs:boolean\">true</param><param xsi:type=\"xs:int\">10</param></call>");
            // Only one part passes both conditions, and it is named Wheel.
            assertTrue(out.contains("totalcount=\"1\""), out);
            assertTrue(out.contains("<ns1:PLM_ExternalID>Wheel</ns1:PLM_ExternalID><ns1:V_maturity>IN_WORK</ns1:V_maturity>"), out);
        } finally {
            System.clearProperty("PLM_NO_BASIC_MAPPING");
        }
    }

    @Test
    void uidOutWsReadsAndWritesPids() throws Exception {
        // With UID_OUT_WS set, a wsi that encodes a bare name instead of a full id is accepted and
        // written back unchanged.
        System.setProperty("UID_OUT_WS", "TRUE");
        try {
            String out = Requests.run("<call service=\"com.lanvebex.VPLMJWebServices.stubs.PlmSearchService\" operation=\"getPLMEntity\">"
                    + "<param xsi:type=\"xs:string\">ctx</param><param xsi:type=\"plm:ListOfWSIType\"><plm:wsi>" + wsi("WHEEL")
                    + "</plm:wsi></param><param xsi:type=\"xs:int\">1</param></call>");
            assertTrue(out.contains("name=\"Wheel\" wsi=\"" + wsi("WHEEL") + "\""), out);
        } finally {
            System.clearProperty("UID_OUT_WS");
        }
    }
}
