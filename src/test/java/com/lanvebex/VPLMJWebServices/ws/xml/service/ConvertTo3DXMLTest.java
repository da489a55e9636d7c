package com.lanvebex.VPLMJWebServices.ws.xml.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.PLMxJReverseExpandSet;
import com.matrixone.jsystem.ws.widl.Namespace;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class ConvertTo3DXMLTest {

    private static Map<String, byte[]> entries(byte[] zip) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                entries.put(e.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    void get3DXMLInlinesTheGeometryInOneFlatEntry() throws Exception {
        byte[] geometry = { 1, 2, 3, 4, 5 };
        Map<String, byte[]> entries = entries(ConvertTo3DXML.get3DXML("parts/a.b", geometry));
        assertEquals("[parts-a-b.3dxml]", entries.keySet().toString());
        String text = new String(entries.get("parts-a-b.3dxml"));
        assertTrue(text.contains("<Title>parts/a.b 3DXml File</Title>"), text);
        assertTrue(text.contains("<AssociatedData>" + Base64.getEncoder().encodeToString(geometry) + "</AssociatedData>"), text);
        assertTrue(text.endsWith("</Model_3dxml>"), text);
    }

    @Test
    void get3DXMLWithExternalGeometryAddsThe3DRepEntry() throws Exception {
        byte[] rep = { 9, 8, 7 };
        Map<String, byte[]> entries = entries(ConvertTo3DXML.get3DXMLWithExternalGeometry("part.x", rep));
        assertEquals("[part-x.3dxml, part.x.3DRep]", entries.keySet().toString());
        assertTrue(new String(entries.get("part-x.3dxml")).contains("associatedFile=\"urn:3DXML:part.x.3DRep\""));
        assertArrayEquals(rep, entries.get("part.x.3DRep"));
    }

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
        PLMxJReverseExpandNode root = new PLMxJReverseExpandNode(bike, named("Bike"), null, null);
        // The frame's instance is aggregated by the wheel, which the walk meets after it.
        root.addChild(new PLMxJReverseExpandNode(frame, named("Frame"), "PLMIDv0(FI,4,cust/ProductInstance,PLMx)",
                named("Frame.1", "V_Owner", wheel)));
        root.addChild(new PLMxJReverseExpandNode(wheel, named("Wheel"), "PLMIDv0(WI,5,cust/ProductInstance,PLMx)", named("Wheel.1")));
        Map<String, String> prefixes = new HashMap<>(Map.of(Namespace.NS_3DXML.getNamespaceURI(), "x",
                Namespace.NS_PLM.getNamespaceURI(), "p", Namespace.NS_XSI.getNamespaceURI(), "xsi"));
        String xml = ConvertTo3DXML.get3DXMLWSRepresentation(new PLMxJReverseExpandSet(root, null), 1, 0, null, prefixes).toString();
        for (String expected : new String[] { "name=\"Bike\" id=\"1\"", "name=\"Frame\" id=\"2\"", "name=\"Wheel\" id=\"3\"",
                "name=\"Wheel.1\" id=\"4\"", "<x:IsAggregatedBy>1</x:IsAggregatedBy><x:IsInstanceOf>3</x:IsInstanceOf>",
                "name=\"Frame.1\" id=\"5\"", "<x:IsAggregatedBy>3</x:IsAggregatedBy><x:IsInstanceOf>2</x:IsInstanceOf>" }) {
            assertTrue(xml.contains(expected), expected + " in " + xml);
        }
        assertTrue(xml.indexOf("name=\"Wheel.1\"") < xml.indexOf("name=\"Frame.1\""), xml);
    }
}
