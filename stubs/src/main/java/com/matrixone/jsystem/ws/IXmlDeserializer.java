/*
 * Stand-in for the host platform (web-service toolkit): reads one value from an XML document
 * whose root element is the value's element.
 */
package com.matrixone.jsystem.ws;

import java.io.Reader;

public interface IXmlDeserializer {

    Object deserialize(Reader in) throws XmlDeserializationException;
}
