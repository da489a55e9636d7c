/*
 * Stand-in for the host platform (web-service toolkit): a value could not be written as XML.
 */
package com.matrixone.jsystem.ws;

public class XmlSerializationException extends Exception {

    public XmlSerializationException(String message) {
        super(message);
    }

    public XmlSerializationException(Throwable cause) {
        super(cause);
    }
}
