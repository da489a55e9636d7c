/*
 * Stand-in for the host platform (web-service toolkit): writes a byte[] as an element holding its
 * Base64 text.
 */
package com.matrixone.jsystem.ws.xml;

import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.io.IOException;
import java.io.Writer;
import java.util.Base64;
import java.util.Map;

public class ByteArraySerializer implements IXmlSerializer {

    public ByteArraySerializer() {
    }

    public void serialize(Object value, String elementName, Map nsPrefixes, Writer out) throws XmlSerializationException {
        try {
            out.write("<" + elementName + ">");
            out.write(Base64.getEncoder().encodeToString((byte[]) value));
            out.write("</" + elementName + ">");
        } catch (IOException | RuntimeException e) {
            throw new XmlSerializationException(e);
        }
    }
}
