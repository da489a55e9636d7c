/*
 * Stand-in for the host platform (XML toolkit): the XML input could not be read.
 */
package com.matrixone.jsystem.xml;

public class ReaderException extends Exception {

    public ReaderException(Throwable cause) {
        super(cause);
    }
}
