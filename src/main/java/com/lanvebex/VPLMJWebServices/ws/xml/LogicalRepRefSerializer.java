/*
 * Serializes a LogicalRepRefType into XML under a root element named by the caller. It first
 * declares any namespaces the caller's URI-to-prefix map does not already have in scope. It then
 * hands the entity type to the serializer registered for the 3DXML EntityType name, and writes one
 * SR element for each entry of the object's SR table. Any exception raised on the way, including
 * the null-object check, surfaces as an XmlSerializationException.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.LogicalRepRefType;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Hand-Coded serialization implementation for LogicalRepRefType
 */
public class LogicalRepRefSerializer 
implements IXmlSerializer {
    
    /** Namespace for http://www.3ds.com/xsd/3DXML */
    private static final String xs3d = "http://www.3ds.com/xsd/3DXML";
    /** Namespace for http://www.3ds.com/xsd/3DXML/PLM */
    private static final String plm = "http://www.3ds.com/xsd/3DXML/PLM";

    /**
     * @see IXmlSerializer#serialize(Object, String, Map, Writer)
     */
    public void serialize(Object object, String rootElementName, Map namespaces, Writer writer) throws XmlSerializationException {
        try {
            IWriter xmlWriter;
            String plmPrefix;

            // A new writer is created on each call with UTF-8 encoding, wrapping the caller's
            // Writer through Utils.OutputSourceWriter, so output from this writer and the nested
            // serializer lands in the same stream.
            Factory factory = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
            Map map = new HashMap();
            map.put("CATEncoding", "UTF-8");
            xmlWriter = factory.createWriter(new Utils.OutputSourceWriter(writer), map);
            xmlWriter.writeStartElement(rootElementName);

            // Declare the namespaces that are not already in scope; the PLM prefix is reused if known
            if ( null == namespaces.get(Namespace.NS_3DXML.getNamespaceURI()) ) {
                xmlWriter.writeAttribute("xmlns:" + Namespace.NS_3DXML.getLocalPart(),Namespace.NS_3DXML.getNamespaceURI());
            }
            // The map goes from namespace URI to prefix. plmPrefix is either
            // the prefix already in scope, or the default PLM local part once declared here. With
            // the PLM URI mapped to "p", children come out as "p:SR".
            if ( null == (plmPrefix = (String)namespaces.get(Namespace.NS_PLM.getNamespaceURI())) ) {
                plmPrefix = Namespace.NS_PLM.getLocalPart();
                xmlWriter.writeAttribute("xmlns:" + Namespace.NS_PLM.getLocalPart(),Namespace.NS_PLM.getNamespaceURI());
            }
            // The errors and XSI namespaces are declared when the caller lacks them, but no prefix
            // is kept because nothing written below names them.
            if ( null == namespaces.get(Namespace.NS_ERRORS.getNamespaceURI()) ) {
                xmlWriter.writeAttribute("xmlns:" + Namespace.NS_ERRORS.getLocalPart(),Namespace.NS_ERRORS.getNamespaceURI());
            }
            if ( null == namespaces.get(Namespace.NS_XSI.getNamespaceURI()) ) {
                xmlWriter.writeAttribute("xmlns:" + Namespace.NS_XSI.getLocalPart(),Namespace.NS_XSI.getNamespaceURI());
            }

            // This check runs only after the root start tag and namespace declarations have been
            // written; the exception is then rewrapped by the catch at the end.
            if (object == null) {
                throw new XmlSerializationException("Object to serialize is null");
            }

            xmlWriter.writeCharacters("");

            LogicalRepRefType repRef = (LogicalRepRefType)object;
            if ( null != repRef ) {
                EntityType type = repRef.getEntityType();
                IXmlSerializer serializer = XmlSupport.getInstance().getSerializer(new QName(xs3d,"EntityType"));
                // The nested serializer writes to the raw Writer, not through xmlWriter. It gets a
                // copy of the caller's map, so its changes cannot reach the caller's map, and the
                // copy does not hold the namespaces declared above.
                serializer.serialize(type,plmPrefix+":BaseType",new HashMap(namespaces),writer);

                List sr = repRef.getSRTable();
                if ( null != sr ) {
                    for (Iterator iter = sr.iterator(); iter.hasNext();) {
                        // Each SR table entry is a map read by the keys "wsi", "Index", "Role" and
                        // "Category"; null entries produce no SR element at all.
                        Map element = (Map) iter.next();
                        if ( null != element ) {
                            xmlWriter.writeStartElement(plmPrefix+":SR");
                            
                            List wsiList = (List)element.get("wsi");
                            if ( null != wsiList ) {
                                for (Iterator it = wsiList.iterator(); it.hasNext();) {
                                    xmlWriter.writeStartElement(plmPrefix+":wsi");
                                    // Each wsi string is turned into bytes with the platform
                                    // default charset and written Base64-encoded, one wsi element
                                    // per list item.
                                    xmlWriter.writeCharacters(CATBase64Utils.encode(((String)it.next()).getBytes()));
                                    xmlWriter.writeEndElement();
                                }
                            }
                            
                            // Index is optional and is left out entirely when the key is missing,
                            // whereas Role and Category below are written for every entry
                            // regardless.
                            String index = (String)element.get("Index");
                            if ( null != index ) {
                                xmlWriter.writeStartElement(plmPrefix+":Index");
                                xmlWriter.writeCharacters(index);
                                xmlWriter.writeEndElement();
                            }
                            
                            xmlWriter.writeStartElement(plmPrefix+":Role");
                            xmlWriter.writeCharacters((String)element.get("Role"));
                            xmlWriter.writeEndElement();

                            xmlWriter.writeStartElement(plmPrefix+":Category");
                            xmlWriter.writeCharacters((String)element.get("Category"));
                            xmlWriter.writeEndElement();

                            // Closes the SR element opened for this entry.
                            xmlWriter.writeEndElement();
                        }
                    }
                }
            }

            // Closes the root element named by rootElementName.
            xmlWriter.writeEndElement();
        } catch (Exception e) {
            // Every failure, including one thrown by the nested serializer or the null-object
            // check, is wrapped in a new XmlSerializationException with the original as its cause.
            throw new XmlSerializationException(e);
        }
    }

}
