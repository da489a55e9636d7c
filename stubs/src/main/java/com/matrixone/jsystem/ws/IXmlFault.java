/*
 * Stand-in for the host platform (web-service toolkit): the SOAP fault codes.
 */
package com.matrixone.jsystem.ws;

public interface IXmlFault {

    enum SoapCode { CLIENT }
}
