/*
 * Stand-in for the host platform (XML toolkit): the Factory implementation. Its reader hands on
 * to the JDK's StAX reader; its writer writes each call straight to the output source.
 */
package com.matrixone.jsystem.xml.impl;

import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IOutputSource;
import com.matrixone.jsystem.xml.IReader;
import com.matrixone.jsystem.xml.IWriter;
import com.matrixone.jsystem.xml.ReaderException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.InputSource;

public class FactoryImpl extends Factory {

    public IReader createReader(InputSource in, Map prefixMap) throws ReaderException {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            XMLStreamReader stax = in.getCharacterStream() != null
                    ? factory.createXMLStreamReader(in.getCharacterStream())
                    : factory.createXMLStreamReader(in.getByteStream());
            return new Reader(stax);
        } catch (XMLStreamException e) {
            throw new ReaderException(e);
        }
    }

    public IWriter createWriter(IOutputSource out, Map properties) {
        Object encoding = properties == null ? null : properties.get("CATEncoding");
        return new Writer(out, Charset.forName(encoding == null ? "UTF-8" : encoding.toString()));
    }

    private static String nonEmpty(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static String qname(String prefix, String local) {
        return prefix == null || prefix.isEmpty() ? local : prefix + ":" + local;
    }

    /** StAX reader giving the toolkit's event codes, xmlns declarations seen as attributes. */
    private static final class Reader implements IReader {

        private final XMLStreamReader in;
        /** Namespace declarations of each open element, innermost first. */
        private final Deque<Map<String, String>> scopes = new ArrayDeque<>();
        private boolean leaving;

        Reader(XMLStreamReader in) {
            this.in = in;
        }

        public int next() throws ReaderException {
            try {
                if (leaving) {
                    scopes.pop();
                    leaving = false;
                }
                while (in.hasNext()) {
                    switch (in.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        scopes.push(declarations());
                        return 1;
                    case XMLStreamConstants.END_ELEMENT:
                        leaving = true;
                        return 2;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        return 3;
                    case XMLStreamConstants.END_DOCUMENT:
                        return 7;
                    default:
                        break;
                    }
                }
                return 7;
            } catch (XMLStreamException e) {
                throw new ReaderException(e);
            }
        }

        /** The namespaces that the current start tag declares, by prefix ("" for the default). */
        private Map<String, String> declarations() {
            Map<String, String> declared = new LinkedHashMap<>();
            for (int i = 0; i < in.getNamespaceCount(); i++) {
                declared.put(in.getNamespacePrefix(i) == null ? "" : in.getNamespacePrefix(i), in.getNamespaceURI(i));
            }
            return declared;
        }

        public String getLocalName() {
            return in.getLocalName();
        }

        public String getNamespaceUri() {
            return nonEmpty(in.getNamespaceURI());
        }

        public String getName() {
            return qname(in.getPrefix(), in.getLocalName());
        }

        public String getText() {
            return in.getText();
        }

        public int getAttributeCount() {
            return in.getNamespaceCount() + in.getAttributeCount();
        }

        public String getAttributeNamespaceUri(int i) {
            int n = in.getNamespaceCount();
            return i < n ? XMLConstants.XMLNS_ATTRIBUTE_NS_URI : nonEmpty(in.getAttributeNamespace(i - n));
        }

        public String getAttributeLocalName(int i) {
            int n = in.getNamespaceCount();
            if (i < n) {
                String prefix = nonEmpty(in.getNamespacePrefix(i));
                return prefix == null ? XMLConstants.XMLNS_ATTRIBUTE : prefix;
            }
            return in.getAttributeLocalName(i - n);
        }

        public String getAttributeValue(int i) {
            int n = in.getNamespaceCount();
            return i < n ? in.getNamespaceURI(i) : in.getAttributeValue(i - n);
        }

        public String subtree() throws ReaderException {
            Map<String, String> inScope = new LinkedHashMap<>();
            List<Map<String, String>> outerFirst = new ArrayList<>(scopes);
            for (int i = outerFirst.size() - 1; i >= 0; i--) {
                inScope.putAll(outerFirst.get(i));
            }
            StringBuilder xml = new StringBuilder();
            try {
                int depth = 0;
                while (true) {
                    switch (in.getEventType()) {
                    case XMLStreamConstants.START_ELEMENT:
                        xml.append('<').append(qname(in.getPrefix(), in.getLocalName()));
                        Map<String, String> declared = depth == 0 ? inScope : declarations();
                        for (Map.Entry<String, String> ns : declared.entrySet()) {
                            xml.append(' ').append(qname(XMLConstants.XMLNS_ATTRIBUTE, nonEmpty(ns.getKey())))
                                    .append("=\"").append(Util.encodeValue(ns.getValue())).append('"');
                        }
                        for (int i = 0; i < in.getAttributeCount(); i++) {
                            xml.append(' ').append(qname(in.getAttributePrefix(i), in.getAttributeLocalName(i)))
                                    .append("=\"").append(Util.encodeValue(in.getAttributeValue(i))).append('"');
                        }
                        xml.append('>');
                        depth++;
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        xml.append("</").append(qname(in.getPrefix(), in.getLocalName())).append('>');
                        depth--;
                        break;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        xml.append(Util.encodeValue(in.getText()));
                        break;
                    default:
                        break;
                    }
                    if (depth == 0) {
                        break;
                    }
                    in.next();
                }
            } catch (XMLStreamException e) {
                throw new ReaderException(e);
            }
            leaving = true;
            return xml.toString();
        }
    }

    /** Writes each call at once; a start tag stays open for attributes until content or its end. */
    private static final class Writer implements IWriter {

        private final IOutputSource out;
        private final Charset charset;
        private final Deque<String> open = new ArrayDeque<>();
        private boolean pendingStartTag;

        Writer(IOutputSource out, Charset charset) {
            this.out = out;
            this.charset = charset;
        }

        private void emit(String text) throws IOException {
            byte[] bytes = text.getBytes(charset);
            out.write(bytes, 0, bytes.length);
        }

        private void closeStartTag() throws IOException {
            if (pendingStartTag) {
                emit(">");
                pendingStartTag = false;
            }
        }

        public void writeStartElement(String qname) throws IOException {
            closeStartTag();
            emit("<" + qname);
            open.push(qname);
            pendingStartTag = true;
        }

        public void writeAttribute(String qname, String value) throws IOException {
            emit(" " + qname + "=\"" + Util.encodeValue(value) + "\"");
        }

        public void writeCharacters(String text) throws IOException {
            closeStartTag();
            emit(Util.encodeValue(text));
        }

        public void writeEndElement() throws IOException {
            String qname = open.pop();
            if (pendingStartTag) {
                emit("/>");
                pendingStartTag = false;
            } else {
                emit("</" + qname + ">");
            }
        }
    }
}
