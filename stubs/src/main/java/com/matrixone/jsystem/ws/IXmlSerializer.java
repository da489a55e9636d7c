/*
 * Stand-in for the host platform (web-service toolkit): writes one value as an XML element.
 * nsPrefixes maps the namespace URIs already declared by enclosing elements to their prefixes.
 */
package com.matrixone.jsystem.ws;

import java.io.Writer;
import java.util.Map;

public interface IXmlSerializer {

    void serialize(Object value, String elementName, Map nsPrefixes, Writer out) throws XmlSerializationException;
}
