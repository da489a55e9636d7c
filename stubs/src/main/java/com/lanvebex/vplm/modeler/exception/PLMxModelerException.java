/*
 * Stand-in for the host platform (PLM platform): the checked error the modelers raise, naming the
 * method that failed and why.
 */
package com.lanvebex.vplm.modeler.exception;

public class PLMxModelerException extends Exception {

    public PLMxModelerException(String method, String message) {
        super(method + ": " + message);
    }
}
