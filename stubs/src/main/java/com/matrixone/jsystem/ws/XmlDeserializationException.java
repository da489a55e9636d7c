/*
 * Stand-in for the host platform (web-service toolkit): a value could not be read from XML.
 */
package com.matrixone.jsystem.ws;

public class XmlDeserializationException extends Exception {

    public XmlDeserializationException(String message) {
        super(message);
    }

    public XmlDeserializationException(Throwable cause) {
        super(cause);
    }
}
