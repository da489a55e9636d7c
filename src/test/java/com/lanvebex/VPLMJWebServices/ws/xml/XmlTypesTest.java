/*
 * Round-trips standalone XML types through their registered serializers and deserializers, writing
 * each value under the element name value and reading the text straight back. A wsi list must keep
 * its order and decode into PLM ids, and a matrix must keep its twelve doubles. Hand-written XML
 * checks the cases that must be refused: an unknown child in a wsi list and a matrix of eleven
 * numbers. It also checks that an indented expand result does not take the whitespace into its
 * attribute values.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandResult;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/** The XML types that stand alone, written and read back through the registered (de)serializers. */
class XmlTypesTest {

    /**
     * The wsi list type is in the PLM namespace and the matrix type in the 3DXML one; each QName
     * selects its serializer and deserializer pair.
     */
    private static final QName WSI_LIST = new QName(Namespace.NS_PLM.getNamespaceURI(), "ListOfWSIType");
    private static final QName MATRIX = new QName(Namespace.NS_3DXML.getNamespaceURI(), "Matrix4x3Type");

    /**
     * An exception from either the writing or the reading side propagates and fails the calling
     * test.
     */
    private static Object roundTrip(QName type, Object value) throws Exception {
        StringWriter xml = new StringWriter();
        XmlSupport.getInstance().getSerializer(type).serialize(value, "value", new HashMap(), xml);
        return XmlSupport.getInstance().getDeserializer(type).deserialize(new StringReader(xml.toString()));
    }

    @Test
    void listOfWsiComesBackInOrder() throws Exception {
        String[] wsi = { "UExNSUR2MChhKQ==", "UExNSUR2MChiKQ==" };
        // toListOfPLMID decodes each Base64 wsi, so the two strings give the two ids asserted
        // below, in the same order.
        ListOfWSIType back = (ListOfWSIType) roundTrip(WSI_LIST, new ListOfWSIType(Arrays.asList(wsi)));
        assertArrayEquals(wsi, back.getListOfWSI());
        assertArrayEquals(new String[] { "PLMIDv0(a)", "PLMIDv0(b)" }, back.toListOfPLMID());
    }

    @Test
    void listOfWsiRefusesAnotherChild() {
        // A PLM child other than wsi is refused, and the message names it with its prefix.
        String xml = "<l xmlns:p=\"" + WSI_LIST.getNamespaceURI() + "\"><p:other>x</p:other></l>";
        Exception e = assertThrows(XmlDeserializationException.class,
                () -> XmlSupport.getInstance().getDeserializer(WSI_LIST).deserialize(new StringReader(xml)));
        assertTrue(e.getMessage().contains("Unknown element:p:other"), e.getMessage());
    }

    @Test
    void expandResultKeepsValuesOfIndentedXml() throws Exception {
        // The whitespace text between elements must neither become a value nor be appended to one.
        String xml = "<r xmlns:xsi=\"" + Namespace.NS_XSI.getNamespaceURI() + "\">\n <Reference3D xsi:type=\"c:PartType\" id=\"1\">\n"
                + "  <PLM_ExternalID>Frame</PLM_ExternalID>\n  <V_description>Steel</V_description>\n </Reference3D>\n</r>";
        ExpandResult back = (ExpandResult) XmlSupport.getInstance().getDeserializer(
                new QName(Namespace.NS_PLM.getNamespaceURI(), "ExpandResultType")).deserialize(new StringReader(xml));
        // getrefhash maps a reference's id attribute to its attribute table, keyed by child
        // element name.
        Hashtable frame = (Hashtable) back.getrefhash().get("1");
        assertEquals("Frame", frame.get("PLM_ExternalID"));
        assertEquals("Steel", frame.get("V_description"));
    }

    @Test
    void matrixOfTwelveValuesComesBackEqual() throws Exception {
        // Nine values followed by three, with a negative and fractional ones, so parsing must keep
        // both sign and decimals.
        Double[] values = { 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 10.5, -2.0, 3.25 };
        PLMxRelativeMatrix back = (PLMxRelativeMatrix) roundTrip(MATRIX, new PLMxRelativeMatrix(values));
        // The values go in as boxed Double and come back as primitive doubles.
        assertArrayEquals(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1, 10.5, -2, 3.25 }, back.getValues());
    }

    @Test
    void matrixOfElevenValuesIsRefused() {
        // Eleven numbers, one short of the twelve the type needs.
        String xml = "<m>1 0 0 0 1 0 0 0 1 0 0</m>";
        Exception e = assertThrows(XmlDeserializationException.class,
                () -> XmlSupport.getInstance().getDeserializer(MATRIX).deserialize(new StringReader(xml)));
        assertTrue(e.getMessage().contains("Invalid list of double"), e.getMessage());
    }
}
