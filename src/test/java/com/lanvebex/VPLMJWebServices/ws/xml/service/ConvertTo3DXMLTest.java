package com.lanvebex.VPLMJWebServices.ws.xml.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Base64;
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
}
