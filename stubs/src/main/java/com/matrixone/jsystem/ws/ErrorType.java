/*
 * Stand-in for the host platform (web-service toolkit): the SOAP fault a service throws, with its
 * SOAP code, fault code and message. Unchecked, as the services add it to interface methods.
 */
package com.matrixone.jsystem.ws;

public class ErrorType extends RuntimeException {

    private final IXmlFault.SoapCode code;
    private final int faultCode;

    public ErrorType(IXmlFault.SoapCode code, int faultCode, String message) {
        super(message);
        this.code = code;
        this.faultCode = faultCode;
    }

    public int getFaultCode() {
        return faultCode;
    }
}
