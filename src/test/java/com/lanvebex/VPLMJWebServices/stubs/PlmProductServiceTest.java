/*
 * Tests the product service stub by running every request of one example file once and checking
 * each response by its position. A product-structure response is reduced by structure to a sorted
 * list of lines, one per reference and one per instance naming its owner and the element it is an
 * instance of. The assertions therefore compare shapes and not ids, attribute order or element
 * order. Responses 4 and 5 are checked for fault text instead. The last test deserializes one
 * response into the result type, serializes it back, and compares the two reduced structures as
 * sets.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.VPLMJWebServices.Requests;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PlmProductServiceTest {

    /**
     * Response texts of the example run, in request order, filled once before any test and then
     * only read.
     */
    private static String[] example;

    @BeforeAll
    static void runExample() throws Exception {
        // Runs the calls of the example file and keeps the per-call response strings that the
        // tests index; a failure here fails every test in the class.
        example = Requests.responses(Requests.run(new File("example/product.xml")));
    }

    private static String text(Element e, String child) {
        // Matches the child by local name in any namespace and at any depth below e, and takes the
        // first match in document order; with no match it returns an empty string, which the id
        // lookup in structure then turns into null.
        NodeList found = e.getElementsByTagNameNS("*", child);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }

    /** The out element of a response, as a document of its own. */
    private static String document(String output) {
        // Cuts from the first '<out' through the first '</out>' (6 is its length) and declares the
        // XML Schema instance namespace on that element, so xsi:type values still parse once they
        // are taken out of the envelope that declared xsi; with no out element, substring throws
        // StringIndexOutOfBoundsException.
        return output.substring(output.indexOf("<out"), output.indexOf("</out>") + 6)
                .replaceFirst("<out", "<out xmlns:xsi=\"" + Namespace.NS_XSI.getNamespaceURI() + "\"");
    }

    /** The 3DXML structure of an output: each reference by name, each instance as name:owner>reference. */
    static List<String> structure(String output) throws Exception {
        String out = document(output);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so that getLocalName returns the unprefixed names tested
        // below; without it getLocalName is null.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.getBytes())).getDocumentElement();
        // Every element below the root, in document order, whatever its namespace.
        NodeList all = root.getElementsByTagNameNS("*", "*");
        Map<String, String> names = new HashMap<>();
        // A first pass maps each id attribute to its name, so an instance can be resolved even
        // when it comes before its owner; a later element with the same id overwrites an earlier
        // entry.
        for (int i = 0; i < all.getLength(); i++) {
            names.put(((Element) all.item(i)).getAttribute("id"), ((Element) all.item(i)).getAttribute("name"));
        }
        List<String> structure = new ArrayList<>();
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            // Local names starting with Reference give lines such as 'Reference3D Bike'; those
            // starting with Instance give 'Instance3D Wheel.1:Bike>Wheel', with the owner resolved
            // through IsAggregatedBy and the target through IsInstanceOf; all other elements are
            // skipped.
            if (e.getLocalName().startsWith("Reference")) {
                structure.add(e.getLocalName() + " " + e.getAttribute("name"));
            } else if (e.getLocalName().startsWith("Instance")) {
                structure.add(e.getLocalName() + " " + e.getAttribute("name") + ":" + names.get(text(e, "IsAggregatedBy"))
                        + ">" + names.get(text(e, "IsInstanceOf")));
            }
        }
        // Sorting ignores the order in which the response writes elements, but duplicates are
        // kept, so an element written twice shows up twice.
        Collections.sort(structure);
        return structure;
    }

    @Test
    void expandProductStructureGivesTheStructureToTheDepth() throws Exception {
        // The first response holds only 3D references and instances: the bike aggregates one frame
        // and two instances of the same Wheel reference, with no Rep elements.
        assertEquals(List.of("Instance3D Frame.1:Bike>Frame", "Instance3D Wheel.1:Bike>Wheel", "Instance3D Wheel.2:Bike>Wheel",
                "Reference3D Bike", "Reference3D Frame", "Reference3D Wheel"), structure(example[0]));
        // The wheel, used twice, is expanded once: its shape instance is written once.
        assertEquals(List.of("Instance3D Frame.1:Bike>Frame", "Instance3D Wheel.1:Bike>Wheel", "Instance3D Wheel.2:Bike>Wheel",
                "InstanceRep FrameShape.1:Frame>FrameShape", "InstanceRep WheelShape.1:Wheel>WheelShape", "Reference3D Bike",
                "Reference3D Frame", "Reference3D Wheel", "ReferenceRep FrameShape", "ReferenceRep WheelShape"), structure(example[1]));
        // Checked as raw text, so the ns1 prefix, the space after each of the twelve numbers and
        // the trailing space are all part of what is expected.
        assertTrue(example[0].contains("<ns1:RelativeMatrix>1 0 0 0 1 0 0 0 1 550 0 350 </ns1:RelativeMatrix>"), example[0]);
    }

    @Test
    void filteredExpandKeepsWhatTheFiltersAdmit() throws Exception {
        // Response 2 leaves out the Frame reference and its instance, while the Bike root and both
        // wheel instances stay.
        assertEquals(List.of("Instance3D Wheel.1:Bike>Wheel", "Instance3D Wheel.2:Bike>Wheel", "Reference3D Bike", "Reference3D Wheel"),
                structure(example[2]));
        // Response 3 keeps the frame and only Wheel.1, so the Wheel reference stays although one
        // of its two instances is dropped.
        assertEquals(List.of("Instance3D Frame.1:Bike>Frame", "Instance3D Wheel.1:Bike>Wheel", "Reference3D Bike", "Reference3D Frame",
                "Reference3D Wheel"), structure(example[3]));
        // These two requests are refused, one with the criterion message and one with fault code
        // 1031; they carry no structure, so only their text is checked.
        assertTrue(example[4].contains("Invalid operator in Criterion definition"), example[4]);
        assertTrue(example[5].contains("<fault code=\"1031\">"), example[5]);
    }

    @Test
    void whereUsedAndReverseExpandNameTheUsers() throws Exception {
        // Both lists name the using product, Bike, together with only the instances that point at
        // the part that was asked about.
        assertEquals(List.of("Instance3D Wheel.1:Bike>Wheel", "Instance3D Wheel.2:Bike>Wheel", "Reference3D Bike", "Reference3D Wheel"),
                structure(example[6]));
        assertEquals(List.of("Instance3D Frame.1:Bike>Frame", "Reference3D Bike", "Reference3D Frame"), structure(example[7]));
    }

    @Test
    void aStructureDocumentIsWrittenBackAsItWasRead() throws Exception {
        // This QName selects the registered deserializer and serializer pair for a
        // product-structure result.
        QName type = new QName(Namespace.NS_PLM.getNamespaceURI(), "ExpandResultType");
        // The deserializer reads from the out element, with xsi declared, as extracted by
        // document.
        Object result = XmlSupport.getInstance().getDeserializer(type).deserialize(new StringReader(document(example[1])));
        StringWriter written = new StringWriter();
        // The element is named out because structure extracts the out element again from the
        // written text.
        XmlSupport.getInstance().getSerializer(type).serialize(result, "out", new HashMap(), written);
        // Read back, the instances of a reference used twice are written under each use.
        assertEquals(new TreeSet<>(structure(example[1])), new TreeSet<>(structure(written.toString())));
    }
}
