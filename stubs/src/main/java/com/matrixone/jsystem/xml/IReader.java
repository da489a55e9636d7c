/*
 * Stand-in for the host platform (XML toolkit): a pull reader. next() gives 1 for a start
 * element, 2 for an end element, 3 for text and 7 at the end of the document. The xmlns
 * declarations of an element are among its attributes, in the xmlns namespace.
 */
package com.matrixone.jsystem.xml;

public interface IReader {

    int next() throws ReaderException;

    String getLocalName();

    String getNamespaceUri();

    String getName();

    String getText();

    int getAttributeCount() throws ReaderException;

    String getAttributeNamespaceUri(int i) throws ReaderException;

    String getAttributeLocalName(int i) throws ReaderException;

    String getAttributeValue(int i) throws ReaderException;

    /**
     * Returns the current element, with the namespaces in scope declared on it, as a document of
     * its own, and moves past its end tag.
     */
    String subtree() throws ReaderException;
}
