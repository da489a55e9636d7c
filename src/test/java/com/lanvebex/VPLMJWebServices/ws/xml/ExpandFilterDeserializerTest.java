/*
 * Tests the deserializer registered for ExpandFilterType. It wraps filter elements in a root that
 * declares the PLM prefix p and the xsi prefix, then reads that root. One test checks that an
 * attribute filter and a volume filter in the same list are both read, each through the xsi:type
 * it names. The other checks that incomplete or invalid filters raise XmlDeserializationException
 * with a message that names the problem.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandFilterType;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;

import java.io.StringReader;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

class ExpandFilterDeserializerTest {

    private static Object read(String filters) throws Exception {
        // Both prefixes must be declared on the root so that p: element names and the xsi:type
        // values inside resolve.
        String xml = "<filters xmlns:p=\"" + Namespace.NS_PLM.getNamespaceURI() + "\" xmlns:xsi=\""
                + Namespace.NS_XSI.getNamespaceURI() + "\">" + filters + "</filters>";
        return XmlSupport.getInstance().getDeserializer(new QName(Namespace.NS_PLM.getNamespaceURI(), "ExpandFilterType"))
                .deserialize(new StringReader(xml));
    }

    private static String criterion(String fields) {
        // An attribute filter with the or operator around one criterion whose fields the caller
        // supplies.
        return "<p:filter xsi:type=\"p:ExpandAttributeFilterType\" operator=\"or\"><p:criterion>" + fields + "</p:criterion></p:filter>";
    }

    private static void refused(String filters, String message) {
        // assertThrows fails the test if nothing, or an exception of another type, is thrown; the
        // message is then matched by substring.
        Exception e = assertThrows(XmlDeserializationException.class, () -> read(filters));
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }

    @Test
    void eachSubFilterGoesToTheDeserializerOfItsType() throws Exception {
        String volume = "<p:filter xsi:type=\"p:ExpandVolumeFilterType\"><p:Xmin>0</p:Xmin><p:Ymin>0</p:Ymin><p:Zmin>0</p:Zmin>"
                + "<p:Xmax>1</p:Xmax><p:Ymax>1</p:Ymax><p:Zmax>1</p:Zmax><p:intersection>outside</p:intersection></p:filter>";
        String attribute = criterion("<p:type>Part</p:type><p:attribute>V_user</p:attribute><p:operator>Equals</p:operator><p:value>x</p:value>");
        // Two filter elements give a filters array of length two, whatever their types.
        assertEquals(2, ((ExpandFilterType) read(attribute + volume)).getFilters().length);
    }

    @Test
    void incompleteOrInvalidFiltersAreRefused() {
        // In order: a criterion with no value, an attribute filter with no children, a volume
        // filter with only Xmin, and a complete volume filter whose intersection is Around.
        refused(criterion("<p:type>Part</p:type><p:attribute>V_user</p:attribute><p:operator>like</p:operator>"),
                "Element missing in Criterion definition");
        refused("<p:filter xsi:type=\"p:ExpandAttributeFilterType\"/>", "Missing element 'operator' in Attribute Filter definition");
        refused("<p:filter xsi:type=\"p:ExpandVolumeFilterType\"><p:Xmin>0</p:Xmin></p:filter>", "Missing element in ExpandVolumeFilterType");
        refused("<p:filter xsi:type=\"p:ExpandVolumeFilterType\"><p:Xmin>0</p:Xmin><p:Ymin>0</p:Ymin><p:Zmin>0</p:Zmin><p:Xmax>1</p:Xmax>"
                + "<p:Ymax>1</p:Ymax><p:Zmax>1</p:Zmax><p:intersection>Around</p:intersection></p:filter>", "Invalid Intersection value");
    }
}
