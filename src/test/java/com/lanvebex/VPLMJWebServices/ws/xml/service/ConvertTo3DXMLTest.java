/*
 * Tests the 3DXML conversion helpers by their output. The get3DXML variants return zip bytes,
 * which entries unpacks into names and contents in archive order. Those are checked for entry
 * names, escaped UTF-8 text, and geometry that is either inline or in a separate entry.
 * get3DXMLWSRepresentation is driven with hand-built reverse-expand trees to check id numbering,
 * the IsAggregatedBy and IsInstanceOf links, and the root and reference element names each call
 * writes for its arguments. The last test calls valuateAttributes directly to check Extension
 * grouping and how a RelativeMatrix is assembled from row columns.
 */
package com.lanvebex.VPLMJWebServices.ws.xml.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.PLMxJReverseExpandSet;
import com.matrixone.jsystem.ws.widl.Namespace;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class ConvertTo3DXMLTest {

    private static Map<String, byte[]> entries(byte[] zip) throws Exception {
        // LinkedHashMap keeps the archive order, so keySet().toString() can be compared with an
        // expected list in order.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                // readAllBytes stops at the end of the current entry, because ZipInputStream
                // reports end of data per entry.
                entries.put(e.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    void get3DXMLInlinesTheGeometryInOneFlatEntry() throws Exception {
        byte[] geometry = { 1, 2, 3, 4, 5 };
        // Both the slash and the dot in the name become dashes in the entry name, and only one
        // entry is written.
        Map<String, byte[]> entries = entries(ConvertTo3DXML.get3DXML("parts/a.b", geometry));
        assertEquals("[parts-a-b.3dxml]", entries.keySet().toString());
        String text = new String(entries.get("parts-a-b.3dxml"));
        assertTrue(text.contains("<Title>parts/a.b 3DXml File</Title>"), text);
        // The geometry bytes are Base64-encoded into AssociatedData instead of being stored as an
        // entry of their own.
        assertTrue(text.contains("<AssociatedData>" + Base64.getEncoder().encodeToString(geometry) + "</AssociatedData>"), text);
        // Nothing may follow the closing root element.
        assertTrue(text.endsWith("</Model_3dxml>"), text);
    }

    @Test
    void get3DXMLEscapesTheNameAndWritesItInUtf8() throws Exception {
        // The entry name keeps the ampersand and the accented letters as they are; only the XML
        // text escapes the ampersand, in both the title and the name attribute.
        Map<String, byte[]> entries = entries(ConvertTo3DXML.get3DXML("Tom & J\u00e9r\u00f4me", new byte[] { 1 }));
        // Decoding explicitly as UTF-8 makes the check hold whatever the platform charset is.
        String text = new String(entries.get("Tom & J\u00e9r\u00f4me.3dxml"), StandardCharsets.UTF_8);
        assertTrue(text.contains("<Title>Tom &amp; J\u00e9r\u00f4me 3DXml File</Title>") && text.contains("name=\"Tom &amp; J\u00e9r\u00f4me\""), text);
    }

    @Test
    void get3DXMLWithExternalGeometryAddsThe3DRepEntry() throws Exception {
        byte[] rep = { 9, 8, 7 };
        Map<String, byte[]> entries = entries(ConvertTo3DXML.get3DXMLWithExternalGeometry("part.x", rep));
        // 'part.x' becomes part-x for the 3dxml entry but keeps its dot in the 3DRep entry, which
        // comes second.
        assertEquals("[part-x.3dxml, part.x.3DRep]", entries.keySet().toString());
        // The model points at the rep entry through a urn:3DXML: reference instead of inlining the
        // bytes.
        assertTrue(new String(entries.get("part-x.3dxml")).contains("associatedFile=\"urn:3DXML:part.x.3DRep\""));
        // The rep bytes are stored unchanged.
        assertArrayEquals(rep, entries.get("part.x.3DRep"));
    }

    /**
     * more holds alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static Hashtable named(String name, String... more) {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        for (int i = 0; i < more.length; i += 2) {
            attributes.put(more[i], more[i + 1]);
        }
        return attributes;
    }

    @Test
    void anInstanceWhoseOwnerComesLaterIsNumberedAfterTheTree() {
        String bike = "PLMIDv0(B,1,cust/Product,PLMx)", frame = "PLMIDv0(F,2,cust/Part,PLMx)", wheel = "PLMIDv0(W,3,cust/Part,PLMx)";
        // The root has no instance, so its instance id and instance attributes are null.
        PLMxJReverseExpandNode root = new PLMxJReverseExpandNode(bike, named("Bike"), null, null);
        // The frame's instance is aggregated by the wheel, which the walk meets after it.
        root.addChild(new PLMxJReverseExpandNode(frame, named("Frame"), "PLMIDv0(FI,4,cust/ProductInstance,PLMx)",
                named("Frame.1", "V_Owner", wheel)));
        // Wheel.1 has no V_Owner, and the expected output has it aggregated by the root, id 1.
        root.addChild(new PLMxJReverseExpandNode(wheel, named("Wheel"), "PLMIDv0(WI,5,cust/ProductInstance,PLMx)", named("Wheel.1")));
        // The map goes from namespace URI to prefix, so 3DXML elements are written with the x
        // prefix.
        Map<String, String> prefixes = new HashMap<>(Map.of(Namespace.NS_3DXML.getNamespaceURI(), "x",
                Namespace.NS_PLM.getNamespaceURI(), "p", Namespace.NS_XSI.getNamespaceURI(), "xsi"));
        // The expected numbering is 1, 2 and 3 for Bike, Frame and Wheel in walk order, then 4 for
        // Wheel.1, whose owner already has an id, then 5 for Frame.1, held back until its owner
        // Wheel has been numbered.
        String xml = ConvertTo3DXML.get3DXMLWSRepresentation(new PLMxJReverseExpandSet(root, null), 1, 0, null, prefixes).toString();
        for (String expected : new String[] { "name=\"Bike\" id=\"1\"", "name=\"Frame\" id=\"2\"", "name=\"Wheel\" id=\"3\"",
                "name=\"Wheel.1\" id=\"4\"", "<x:IsAggregatedBy>1</x:IsAggregatedBy><x:IsInstanceOf>3</x:IsInstanceOf>",
                "name=\"Frame.1\" id=\"5\"", "<x:IsAggregatedBy>3</x:IsAggregatedBy><x:IsInstanceOf>2</x:IsInstanceOf>" }) {
            assertTrue(xml.contains(expected), expected + " in " + xml);
        }
        // The instance whose owner comes later is written after the other instance, not in walk
        // order.
        assertTrue(xml.indexOf("name=\"Wheel.1\"") < xml.indexOf("name=\"Frame.1\""), xml);
    }

    @Test
    void eachRepresentationCallSetsItsOwnPrefixesAndNeedsNoOutputDefinition() {
        // A tree with a single node: the bike alone, with no instance.
        PLMxJReverseExpandSet bike = new PLMxJReverseExpandSet(new PLMxJReverseExpandNode("PLMIDv0(B,1,cust/Product,PLMx)", named("Bike"), null, null), null);
        Map<String, String> prefixes = new HashMap<>(Map.of(Namespace.NS_3DXML.getNamespaceURI(), "x", Namespace.NS_XSI.getNamespaceURI(), "xsi",
                Namespace.NS_PLM.getNamespaceURI(), "p", "http://www.3ds.com/xsd/3DXML_WSUPRTypes", "u"));
        // A call with a prefix map comes first; the later calls get null and must still write
        // their own prefixes rather than any kept from this call.
        ConvertTo3DXML.get3DXMLWSRepresentation(bike, 1, 0, null, new HashMap<>(prefixes));
        String xml = ConvertTo3DXML.get3DXMLWSRepresentation(bike, 2, 0, null, null).toString();
        // Called with 2, the root element is ProductStructure and Reference3D has no prefix.
        assertTrue(xml.startsWith("<ProductStructure root=\"1\"><Reference3D xsi:type=\""), xml);
        // Called with 1 and no map, the result element still carries the plm prefix.
        assertTrue(ConvertTo3DXML.get3DXMLWSRepresentation(bike, 1, 0, null, null).toString().startsWith("<plm:result root=\"1\"><Reference3D xsi:type="));
        ConvertTo3DXMLBase.get3DXMLWSRepresentation(bike, 1, 0, null, new HashMap<>(prefixes));
        String base = ConvertTo3DXMLBase.get3DXMLWSRepresentation(bike, 2, 0, null, new HashMap<>(prefixes)).toString();
        // ConvertTo3DXMLBase writes Reference instead of Reference3D under the same
        // ProductStructure root.
        assertTrue(base.startsWith("<ProductStructure root=\"1\"><Reference xsi:type=\""), base);
        String upr = ConvertTo3DXMLBase.get3DXMLWSRepresentation(bike, 1, 0, null, null).toString();
        // With no map, the base form writes both result and Reference with the upr prefix.
        assertTrue(upr.startsWith("<upr:result root=\"1\"><upr:Reference xsi:type="), upr);
    }

    @Test
    void attributesKeepEachExtensionAndTheMatrixOfAnUnnamedTable() throws Exception {
        // Maps element names to the prefix they are written with; Extension and RelativeMatrix
        // both use x.
        Hashtable prefix = new Hashtable(Map.of("Extension", "x", "RelativeMatrix", "x"));
        // Three Ext(...) keys of three different types, yet exactly two Extension elements are
        // expected, each opened and closed once.
        Hashtable values = new Hashtable(Map.of("Ext(cust/FctProcess).V_methodology", "lean", "Ext(cust/FctProcessInstance).a", "b",
                "Ext(cust/Unknown).c", "d"));
        StringWriter out = new StringWriter();
        // The second vector gives Extension an empty type; the values are read from a Hashtable of
        // names to strings.
        AttributesSerializationService.valuateAttributes(prefix, new Vector(List.of("Extension")), new Vector(List.of("")), values, out,
                new HashMap(Map.of(Namespace.NS_XSI.getNamespaceURI(), "xsi")));
        String xml = out.toString();
        assertEquals(2, xml.split("<x:Extension ", -1).length - 1, xml);
        assertEquals(2, xml.split("</x:Extension>", -1).length - 1, xml);
        // The part after the dot becomes the child element name, holding its value.
        assertTrue(xml.contains(":V_methodology>lean<"), xml);
        // The anonymous row answers only columns starting with V_matrix_ and returns what follows
        // those nine characters, so V_matrix_1 gives 1.
        PLMxJResultSet row = new PLMxJResultSet(null, "cust/ProductInstance", new Vector(), List.of()) {
            public Object getRowValue(String column) {
                return column.startsWith("V_matrix_") ? column.substring(9) : null;
            }
        };
        out = new StringWriter();
        // For RelativeMatrix read from a row, the twelve V_matrix_ columns 1 to 12 are joined with
        // a space after each, as the expected text shows.
        AttributesSerializationService.valuateAttributes(prefix, new Vector(List.of("RelativeMatrix")), new Vector(List.of("xs:string")), row, out, new HashMap());
        assertEquals("<x:RelativeMatrix>1 2 3 4 5 6 7 8 9 10 11 12 </x:RelativeMatrix>", out.toString());
    }
}
