/*
 * Stand-in for the host platform (XML toolkit): a streaming writer. Each call goes straight to
 * the output; writing text, even empty, closes a pending start tag.
 */
package com.matrixone.jsystem.xml;

import java.io.IOException;

public interface IWriter {

    void writeStartElement(String qname) throws IOException;

    void writeAttribute(String qname, String value) throws IOException;

    void writeCharacters(String text) throws IOException;

    void writeEndElement() throws IOException;
}
