/*
 * Stand-in for the host platform (XML toolkit): a namespace-aware SAX parser (the JDK's).
 */
package com.matrixone.jsystem.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SAXReader {

    private ContentHandler contentHandler;
    private ErrorHandler errorHandler;

    public SAXReader() {
    }

    public void setContentHandler(ContentHandler handler) {
        contentHandler = handler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public void parse(InputSource in) throws IOException, SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(contentHandler);
        reader.setErrorHandler(errorHandler);
        reader.parse(in);
    }
}
