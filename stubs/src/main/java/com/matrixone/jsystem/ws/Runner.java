/*
 * Stand-in for the host platform (SOAP engine): runs the calls of a requests file (see the README)
 * against the service classes. For each call it reads the params by their xsi:type, invokes the
 * operation with itself as the IMethodData, and prints one response holding the outputs written by
 * the registered serializers (an object with none as a plain bean: one element per property), or
 * the fault of an ErrorType. All calls share one PLM database.
 */
package com.matrixone.jsystem.ws;

import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.matrixone.jsystem.ws.xml.ByteArraySerializer;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Runner implements IMethodData {

    private static final String XS = XMLConstants.W3C_XML_SCHEMA_NS_URI;
    private static final String XSI = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;

    private final List<Object> inputs;
    private int nextInput;
    private final Writer outputs;

    private Runner(List<Object> inputs, Writer outputs) {
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public static void main(String[] args) throws Exception {
        Writer out = new OutputStreamWriter(System.out, StandardCharsets.UTF_8);
        run(new File(args[0]), out);
        out.flush();
    }

    /** Runs every call of the requests file and writes the responses. */
    public static void run(File requests, Writer out) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element calls = factory.newDocumentBuilder().parse(requests).getDocumentElement();
        if (calls.hasAttribute("data") && System.getProperty("plm.data") == null) {
            System.setProperty("plm.data", new File(requests.getAbsoluteFile().getParentFile(), calls.getAttribute("data")).getPath());
        }
        out.write("<responses xmlns:xsi=\"" + XSI + "\">\n");
        for (Element call : children(calls, "call")) {
            String service = call.getAttribute("service");
            String operation = call.getAttribute("operation");
            StringWriter response = new StringWriter();
            try {
                List<Object> inputs = new ArrayList<>();
                for (Element param : children(call, "param")) {
                    inputs.add(readParam(param));
                }
                Object target = Class.forName(service).getDeclaredConstructor().newInstance();
                target.getClass().getMethod(operation, IMethodData.class).invoke(target, new Runner(inputs, response));
            } catch (InvocationTargetException e) {
                response = fault(e.getCause());
            } catch (Exception e) {
                response = fault(e);
            }
            out.write("<response operation=\"" + operation + "\">" + response + "</response>\n");
            out.flush();
        }
        out.write("</responses>\n");
    }

    private static StringWriter fault(Throwable t) {
        StringWriter fault = new StringWriter();
        if (t instanceof ErrorType) {
            fault.write("<fault code=\"" + ((ErrorType) t).getFaultCode() + "\">" + Util.encodeValue(t.getMessage()) + "</fault>");
        } else {
            fault.write("<fault>" + Util.encodeValue(String.valueOf(t)) + "</fault>");
        }
        return fault;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                found.add((Element) n);
            }
        }
        return found;
    }

    private static Object readParam(Element param) throws Exception {
        if ("true".equals(param.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        String type = param.getAttributeNS(XSI, "type");
        int colon = type.indexOf(':');
        String uri = param.lookupNamespaceURI(colon < 0 ? null : type.substring(0, colon));
        return readValue(param, new QName(uri, type.substring(colon + 1)));
    }

    private static Class<?> javaClass(QName type) throws ClassNotFoundException {
        if (type.getLocalPart().endsWith("[]")) {
            return Array.newInstance(javaClass(itemType(type)), 0).getClass();
        }
        if (XS.equals(type.getNamespaceURI())) {
            switch (type.getLocalPart()) {
            case "int": return Integer.class;
            case "boolean": return Boolean.class;
            case "base64Binary": return byte[].class;
            default: return String.class;
            }
        }
        return XmlSupport.getInstance().getJavaClass(type);
    }

    private static QName itemType(QName arrayType) {
        return new QName(arrayType.getNamespaceURI(), arrayType.getLocalPart().substring(0, arrayType.getLocalPart().length() - 2));
    }

    private static Object readValue(Element e, QName type) throws Exception {
        if (type.getLocalPart().endsWith("[]")) {
            List<Element> items = children(e, "item");
            Object array = Array.newInstance(javaClass(itemType(type)), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, readValue(items.get(i), itemType(type)));
            }
            return array;
        }
        if (XS.equals(type.getNamespaceURI())) {
            String text = e.getTextContent();
            switch (type.getLocalPart()) {
            case "int": return Integer.valueOf(text.trim());
            case "boolean": return Boolean.valueOf(text.trim());
            case "base64Binary": return Base64.getMimeDecoder().decode(text);
            default: return text;
            }
        }
        IXmlDeserializer deserializer = XmlSupport.getInstance().getDeserializer(type);
        if (deserializer == null) {
            throw new XmlDeserializationException("No deserializer for " + type);
        }
        return deserializer.deserialize(new StringReader(toXml(e)));
    }

    /** The element as a document of its own, with the namespaces in scope declared on it. */
    private static String toXml(Element e) throws Exception {
        Element copy = (Element) e.cloneNode(true);
        for (Node n = e.getParentNode(); n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attributes = n.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())
                        && !copy.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getLocalName())) {
                    copy.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getName(), a.getValue());
                }
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter xml = new StringWriter();
        transformer.transform(new DOMSource(copy), new StreamResult(xml));
        return xml.toString();
    }

    public Object readNextInputParam() throws XmlDeserializationException {
        if (nextInput >= inputs.size()) {
            throw new XmlDeserializationException("Missing input parameter " + (nextInput + 1));
        }
        return inputs.get(nextInput++);
    }

    public void writeNextOutputParam(Object value) throws XmlSerializationException {
        write("out", value);
    }

    private void write(String name, Object value) throws XmlSerializationException {
        try {
            Map<String, String> declared = new HashMap<>();
            declared.put(XSI, "xsi");
            if (value == null) {
                outputs.write("<" + name + " xsi:nil=\"true\"/>");
            } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                outputs.write("<" + name + ">" + Util.encodeValue(value.toString()) + "</" + name + ">");
            } else if (value instanceof byte[]) {
                new ByteArraySerializer().serialize(value, name, declared, outputs);
            } else if (value.getClass().isArray()) {
                outputs.write("<" + name + ">");
                for (int i = 0; i < Array.getLength(value); i++) {
                    write("item", Array.get(value, i));
                }
                outputs.write("</" + name + ">");
            } else {
                IXmlSerializer serializer = XmlSupport.getInstance().getSerializer(value.getClass());
                if (serializer != null) {
                    serializer.serialize(value, name, declared, outputs);
                } else {
                    outputs.write("<" + name + ">");
                    for (PropertyDescriptor p : Introspector.getBeanInfo(value.getClass(), Object.class).getPropertyDescriptors()) {
                        write(p.getName(), p.getReadMethod().invoke(value));
                    }
                    outputs.write("</" + name + ">");
                }
            }
        } catch (IOException | IntrospectionException | ReflectiveOperationException e) {
            throw new XmlSerializationException(e);
        }
    }
}
