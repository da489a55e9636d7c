/*
 * Builds LogicalEntitiesType values from EntityType objects and relation maps, writes them with
 * the registered serializer, and reads the text back with the matching deserializer. It then
 * compares ids, attributes and relation rows. The other tests feed hand-written XML: indentation
 * between relation elements, an unknown field that must be refused, and a child in another
 * namespace that must be skipped together with its content.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.ws.types.LogicalEntitiesType;
import com.lanvebex.VPLMJWebServices.ws.types.LogicalRepRefType;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/** Logical entities as the service writes them can be sent back: the written form reads back equal. */
class LogicalEntitiesTypeTest {

    /**
     * This QName selects both the serializer and the deserializer; its namespace URI is also the
     * one bound to the p prefix in the hand-written XML.
     */
    private static final QName ENTITIES = new QName(Namespace.NS_PLM.getNamespaceURI(), "LogicalEntitiesType");

    private static EntityType entity(String name, String type) {
        // The id bytes follow PLMIDv0(name,U+name,logical/type,PLMx), so entity("A",
        // "LogicalReference") gets PLMIDv0(A,UA,logical/LogicalReference,PLMx).
        EntityType entity = new EntityType(name, ("PLMIDv0(" + name + ",U" + name + ",logical/" + type + ",PLMx)").getBytes(), 1);
        Hashtable attributes = new Hashtable();
        // Only PLM_ExternalID is set, holding the name, and the round trip checks that it
        // survives.
        attributes.put("PLM_ExternalID", name);
        entity.setAttributes(attributes);
        return entity;
    }

    private static Object read(String xml) throws Exception {
        return XmlSupport.getInstance().getDeserializer(ENTITIES).deserialize(new StringReader(xml));
    }

    @Test
    void referencesAndRepresentationsWithTheirRelationsComeBack() throws Exception {
        // One relation row: wsi maps to a list of plain ids and the other keys map to strings; the
        // row that is read back must equal it key for key.
        Map relation = new HashMap(Map.of("wsi", List.of("UA", "UB"), "Index", "2", "Role", "Subject", "Category", "Specification"));
        // The second argument is null, and after the round trip getLogicalInst is still null
        // rather than an empty list.
        LogicalEntitiesType value = new LogicalEntitiesType(List.of(entity("A", "LogicalReference")), null,
                List.of(new LogicalRepRefType(entity("S", "LogicalRepReference"), List.of(relation))), null);
        StringWriter xml = new StringWriter();
        XmlSupport.getInstance().getSerializer(ENTITIES).serialize(value, "value", new HashMap(), xml);

        LogicalEntitiesType back = (LogicalEntitiesType) read(xml.toString());
        // The id must come back byte for byte.
        assertEquals("PLMIDv0(A,UA,logical/LogicalReference,PLMx)", new String(((EntityType) back.getLogicalRef().get(0)).getIdentificator()));
        assertEquals("A", ((EntityType) back.getLogicalRef().get(0)).getAttributes().get("PLM_ExternalID"));
        LogicalRepRefType rep = (LogicalRepRefType) back.getLogicalRepRef().get(0);
        assertEquals("S", rep.getEntityType().getName());
        // The relation rows come back equal, including the order of the two wsi ids.
        assertEquals(List.of(relation), rep.getSRTable());
        assertEquals(null, back.getLogicalInst());
    }

    @Test
    void indentedRelationsAreReadAndAnUnknownFieldIsRefused() throws Exception {
        // The newlines and spaces between elements must be ignored; the wsi is sent in Base64 form
        // and comes back as the plain id.
        String xml = "<v xmlns:p=\"" + ENTITIES.getNamespaceURI() + "\">\n <p:RepReference>\n  <p:SR>\n   <p:wsi>"
                + Base64.getEncoder().encodeToString("UA".getBytes()) + "</p:wsi>\n   <p:Index>2</p:Index>\n  </p:SR>\n </p:RepReference>\n</v>";
        LogicalRepRefType rep = (LogicalRepRefType) ((LogicalEntitiesType) read(xml)).getLogicalRepRef().get(0);
        assertEquals(Map.of("wsi", List.of("UA"), "Index", "2"), rep.getSRTable().get(0));
        // Renaming Index to Weight gives the relation reader an element it does not know, and the
        // exception names that element with its prefix.
        Exception e = assertThrows(XmlDeserializationException.class, () -> read(xml.replace("p:Index", "p:Weight")));
        assertTrue(e.getMessage().contains("Unknown element:p:Weight"), e.getMessage());
    }

    @Test
    void aChildInAnotherNamespaceIsSkippedWhole() throws Exception {
        // The wsi is in Base64 form, and the xsi:type prefix x is bound to a namespace other than
        // p.
        String ref = "<p:Reference name=\"A\" wsi=\"UEE=\" id=\"1\" xsi:type=\"x:LogicalReferenceType\"/>";
        // x:Note belongs to another namespace and must be skipped along with its text; the two
        // identical references after it are both kept.
        LogicalEntitiesType back = (LogicalEntitiesType) read("<v xmlns:p=\"" + ENTITIES.getNamespaceURI() + "\" xmlns:x=\"urn:plm:logical\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><x:Note>n</x:Note>" + ref + ref + "</v>");
        assertEquals(2, back.getLogicalRef().size());
    }
}
