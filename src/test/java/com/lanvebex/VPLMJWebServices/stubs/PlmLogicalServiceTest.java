/*
 * Checks the logical stub: creating, expanding, where-used lookup, modifying and deleting logical
 * references, instances, representations and their relations. example/logical.xml creates a system
 * holding an instance of Braking and of the representation BrakingSpec, then works on them, so
 * later responses of that run reflect earlier calls, and the fixed UUIDs here are those it
 * creates. Inline runs build entity params by hand through entities, entity and links, and compare
 * the names of the response in document order.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;
import com.lanvebex.VPLMJWebServices.interfaces.IPlmLogicalServiceTyped;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlmLogicalServiceTest {

    /**
     * UUIDs of entities created by the example run; wsi builds the PLMID the service gives each
     * one, while entity and links refer to them by Base64 of the bare UUID.
     */
    private static final String SYSTEM = "5D3A7C1E9B2F4E60A1B2C3D4E5F60001";
    private static final String BRAKING = "5D3A7C1E9B2F4E60A1B2C3D4E5F60002";
    private static final String BRAKING_1 = "5D3A7C1E9B2F4E60A1B2C3D4E5F60011";
    private static final String SPEC = "5D3A7C1E9B2F4E60A1B2C3D4E5F60021";
    /**
     * The first %s is the operation and the second its params after the ctx string.
     */
    private static final String CALL = "<call service=\"com.lanvebex.VPLMJWebServices.stubs.PlmLogicalService\" operation=\"%s\">"
            + "<param xsi:type=\"xs:string\">ctx</param>%s</call>";

    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        example = Requests.responses(Requests.run(new File("example/logical.xml")));
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** The wsi of the logical entity created with that UUID. */
    private static String wsi(String uuid, String type) {
        return b64("PLMIDv0(" + uuid + "," + uuid + ",logical/" + type + ",PLMx)");
    }

    /** The names of the entities of a response, in order. */
    private static List<String> names(String out) {
        List<String> names = new ArrayList<>();
        for (Matcher m = Pattern.compile(" name=\"([^\"]*)\"").matcher(out); m.find();) {
            names.add(m.group(1));
        }
        return names;
    }

    /**
     * Wraps content in a LogicalEntitiesType param and binds the lg prefix used by the attribute
     * elements inside.
     */
    private static String entities(String content) {
        return "<param xsi:type=\"plm:LogicalEntitiesType\" xmlns:lg=\"urn:plm:logical\">" + content + "</param>";
    }

    /** An entity element of a request: its attributes are the given elements. */
    private static String entity(String tag, String uuid, String type, String content) {
        // The element is plm:tag with xsi:type lg:<type>Type, name x and id 0, and its wsi is
        // Base64 of the bare UUID rather than of a PLMID.
        return "<plm:" + tag + " name=\"x\" wsi=\"" + b64(uuid) + "\" id=\"0\" xsi:type=\"lg:" + type + "Type\">" + content + "</plm:" + tag + ">";
    }

    private static String links(String parent, String target, String targetKey) {
        // Links to the parent and to the instanced entity under targetKey, wsiOfInstanciatedRef
        // for instances and wsiOfInstanciatedRep for representation instances, each as Base64 of
        // the given UUID.
        return "<lg:wsiOfParentRef>" + b64(parent) + "</lg:wsiOfParentRef><lg:" + targetKey + ">" + b64(target) + "</lg:" + targetKey + ">";
    }

    @Test
    void createGivesTheFourGroupsWithTheirPLMIDsAndTheRelation() {
        String created = example[0];
        assertEquals(List.of("BikeSystem", "Braking", "Braking.1", "BrakingSpec", "BrakingSpec.1"), names(created));
        assertTrue(created.contains("name=\"BikeSystem\" wsi=\"" + wsi(SYSTEM, "LogicalReference") + "\""), created);
        assertTrue(created.contains("<ns3:V_discipline>Mechanical</ns3:V_discipline>"), created);
        assertTrue(created.contains("name=\"Braking.1\" wsi=\"" + wsi(BRAKING_1, "LogicalInstance") + "\""), created);
        // The instance links to SYSTEM as parent and BRAKING as its reference, both as Base64 of
        // the bare UUID, unlike its wsi attribute, which holds the PLMID.
        assertTrue(created.contains("<ns3:wsiOfParentRef>" + b64(SYSTEM) + "</ns3:wsiOfParentRef><ns3:wsiOfInstanciatedRef>" + b64(BRAKING)), created);
        assertTrue(created.contains("name=\"BrakingSpec\" wsi=\"" + wsi(SPEC, "LogicalRepReference") + "\""), created);
        // The relation has BRAKING_1 as subject, index 1 and category Specification.
        assertTrue(created.contains("<plm:SR><plm:wsi>" + b64(BRAKING_1)
                + "</plm:wsi><plm:Index>1</plm:Index><plm:Role>Subject</plm:Role><plm:Category>Specification</plm:Category></plm:SR>"), created);
        assertTrue(created.contains("<ns3:wsiOfParentRef>" + b64(SYSTEM) + "</ns3:wsiOfParentRef><ns3:wsiOfInstanciatedRep>" + b64(SPEC)), created);
    }

    @Test
    void expandListsTheStructureUnderTheReference() {
        String expanded = example[1];
        assertEquals(List.of("BikeSystem", "Braking", "Braking.1", "BrakingSpec", "BrakingSpec.1"), names(expanded));
        assertTrue(expanded.contains("<plm:wsi>" + b64(BRAKING_1) + "</plm:wsi><plm:Index>1</plm:Index>"), expanded);
        assertTrue(example[6].contains("<fault code=\"1031\">java.lang.NullPointerException"), example[6]);
    }

    @Test
    void whereUsedNamesTheReferencesUsingIt() {
        // The response names Braking, then BikeSystem and the instance Braking.1.
        assertEquals(List.of("Braking", "BikeSystem", "Braking.1"), names(example[2]));
    }

    @Test
    void modifyChangesTheAttributesThatTheNextExpandShows() {
        assertTrue(example[3].contains("<ns1:V_description>Logical system of the e-bike</ns1:V_description><ns3:V_discipline>Mechanical"), example[3]);
        assertTrue(example[5].contains("<ns1:V_description>Logical system of the e-bike</ns1:V_description>"), example[5]);
    }

    @Test
    void deleteWritesNothingAndRemovesTheInstance() {
        assertEquals("<response operation=\"deleteLogicalEntities\"></response>", example[4]);
        // After the delete, the expand no longer shows Braking or Braking.1, only the system and
        // the representation with its instance.
        assertEquals(List.of("BikeSystem", "BrakingSpec", "BrakingSpec.1"), names(example[5]));
    }

    @Test
    void aRelationIndexThatIsNoNumberFailsTheWholeCreation() throws Exception {
        assertTrue(example[7].contains("<fault code=\"1031\">java.lang.NumberFormatException: For input string: &quot;first&quot;"), example[7]);
        // The follow-up whereUsed on this UUID must fault with 1031 as well.
        String out = Requests.run(String.format(CALL, "whereUsed", "<param xsi:type=\"xs:base64Binary\">" + b64("5D3A7C1E9B2F4E60A1B2C3D4E5F60031") + "</param>"));
        assertTrue(out.contains("<fault code=\"1031\">"), out);
    }

    @Test
    void instancesMayPointAtCommittedEntitiesAndAreSkippedWhenTheirParentIsUnknown() throws Exception {
        // Of three new entities, the second has parent NONE and is left out of the response; the
        // other two point at entities the example run committed, and the representation instance
        // hangs under BRAKING.
        String out = Requests.run(String.format(CALL, "createLogicalEntities", entities(
                entity("Instance", "5D3A7C1E9B2F4E60A1B2C3D4E5F60012", "LogicalInstance", "<lg:PLM_ExternalID>Braking.2</lg:PLM_ExternalID>" + links(SYSTEM, BRAKING, "wsiOfInstanciatedRef"))
                + entity("Instance", "5D3A7C1E9B2F4E60A1B2C3D4E5F60013", "LogicalInstance", "<lg:PLM_ExternalID>Lost.1</lg:PLM_ExternalID>" + links("NONE", BRAKING, "wsiOfInstanciatedRef"))
                + entity("RepInstance", "5D3A7C1E9B2F4E60A1B2C3D4E5F60023", "LogicalRepInstance", "<lg:PLM_ExternalID>BrakingSpec.2</lg:PLM_ExternalID>" + links(BRAKING, SPEC, "wsiOfInstanciatedRep")))));
        assertEquals(List.of("Braking.2", "BrakingSpec.2"), names(out));
        out = Requests.run(String.format(CALL, "expandLogicalStructure", "<param xsi:type=\"xs:base64Binary\">" + b64(SYSTEM) + "</param><param xsi:type=\"xs:int\">0</param>"));
        // The depth-0 expand shows Braking again through Braking.2, and BrakingSpec twice, since
        // BikeSystem and Braking now each hold a representation instance of it.
        assertEquals(List.of("BikeSystem", "Braking", "Braking.2", "BrakingSpec", "BrakingSpec", "BrakingSpec.1", "BrakingSpec.2"), names(out));
    }

    @Test
    void modifyTakesARepresentationWithItsRelationsAndDeleteSkipsUnknownIds() throws Exception {
        // A relation placed in the RepReference element beside the entity, with SYSTEM as subject
        // at index 2.
        String sr = "<plm:SR><plm:wsi>" + b64(SYSTEM) + "</plm:wsi><plm:Index>2</plm:Index><plm:Role>Subject</plm:Role><plm:Category>Specification</plm:Category></plm:SR>";
        String out = Requests.run(String.format(CALL, "modifyLogicalEntities", entities("<plm:RepReference>"
                + entity("BaseType", SPEC, "LogicalRepReference", "<lg:V_description>Braking requirements</lg:V_description>") + sr + "</plm:RepReference>")));
        assertTrue(out.contains("<ns1:V_description>Braking requirements</ns1:V_description>"), out);
        // Calling the typed interface directly with an unknown id and a null holder must return
        // without throwing; the test checks nothing more.
        IPlmLogicalServiceTyped typed = new PlmLogicalService();
        typed.deleteLogicalEntities("ctx", new ListOfWSIType(List.of(b64("NONE"))), null);
    }

    @Test
    void modifyStoresNoRelationKeyOfARepresentationInstance() throws Exception {
        // The modify is followed in the same run by a query through the search stub: the new
        // description is found, and the wsiOfInstanciatedRep column does not appear in the result.
        String out = Requests.run(String.format(CALL, "modifyLogicalEntities", entities(entity("RepInstance", "5D3A7C1E9B2F4E60A1B2C3D4E5F60022", "LogicalRepInstance",
                "<lg:V_description>Braking use</lg:V_description>" + links(SYSTEM, SPEC, "wsiOfInstanciatedRep"))))
                + "<call service=\"com.lanvebex.VPLMJWebServices.stubs.PlmSearchService\" operation=\"query\"><param xsi:type=\"xs:string\">ctx</param>"
                + "<param xsi:type=\"xs:string\">SELECT T.V_description, T.wsiOfInstanciatedRep FROM logical/LogicalRepInstance T WHERE T.PLM_ExternalID=BrakingSpec.1</param>"
                + "<param xsi:type=\"xs:boolean\">true</param><param xsi:type=\"xs:int\">1</param></call>");
        String found = Requests.responses(out)[1];
        assertTrue(found.contains(">Braking use<") && !found.contains("wsiOfInstanciatedRep"), found);
    }
}
