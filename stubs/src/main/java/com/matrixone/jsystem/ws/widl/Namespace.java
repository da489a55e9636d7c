/*
 * Stand-in for the host platform (web-service toolkit): the namespaces of the web-service types.
 * Each local part is the namespace's default prefix.
 */
package com.matrixone.jsystem.ws.widl;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public class Namespace {

    public static final QName NS_NS = new QName(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns");
    public static final QName NS_XSI = new QName(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi");
    public static final QName NS_3DXML = new QName("http://www.3ds.com/xsd/3DXML", "xs3d");
    public static final QName NS_PLM = new QName("http://www.3ds.com/xsd/3DXML/PLM", "plm");
    public static final QName NS_ERRORS = new QName("http://www.3ds.com/xsd/3DXML/Errors", "err");
}
