/*
 * Stand-in for the host platform (web-service toolkit): one SOAP call as a service operation sees
 * it, its inputs read in order and its outputs written in order.
 */
package com.matrixone.jsystem.ws;

public interface IMethodData {

    Object readNextInputParam() throws XmlDeserializationException;

    void writeNextOutputParam(Object value) throws XmlSerializationException;
}
