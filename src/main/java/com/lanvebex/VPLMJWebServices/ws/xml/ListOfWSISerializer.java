/*
 * Writes a ListOfWSIType as an element named elName, typed through xsi:type as ListOfWSIType in
 * the PLM namespace, with one wsi child per string. Prefixes are looked up by namespace URI in the
 * caller's nsPrefixes map. When the PLM or XSI namespace has no entry, Utils supplies a prefix and
 * the declaration is written on this element. All attributes are written straight after the start
 * element, before any child content.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * @class ListOfWSISerializer
 * 
 * This serializer specifies how a ListOfWSIType is defined in XML for the Web Services Access Module. 
 *
 */
public class ListOfWSISerializer implements IXmlSerializer {

	private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM";
	
	public ListOfWSISerializer() {

	}

	public void serialize(Object object, String elName, Map nsPrefixes,
			Writer writer) throws XmlSerializationException {

		try {
			
			Factory factory = 
				Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
			Map writerProperties = new HashMap();
			// Sets the writer's CATEncoding property to UTF-8.
			writerProperties.put("CATEncoding","UTF-8");			
			IWriter iWriter = factory.createWriter(new Utils.OutputSourceWriter(writer), writerProperties);
			iWriter.writeStartElement(elName);
			
			// A prefix already in the map means an enclosing element declared the namespace, so no
			// declaration is repeated here.
			String plmPrefix = (String) nsPrefixes.get(URI);
			if (plmPrefix == null) {
				plmPrefix = Utils.getPrefixForUri(nsPrefixes, URI);
				iWriter.writeAttribute("xmlns:"+plmPrefix, URI);
			}
			String xsiPrefix = (String) nsPrefixes.get(Namespace.NS_XSI.getNamespaceURI());
			if (xsiPrefix == null) {
				// WRITE THE NS
				xsiPrefix = Utils.getPrefixForUri(nsPrefixes, Namespace.NS_XSI.getNamespaceURI());
				iWriter.writeAttribute("xmlns:"+xsiPrefix, Namespace.NS_XSI.getNamespaceURI());
			}
			// With prefixes "plm" and "xsi" this writes xsi:type="plm:ListOfWSIType".
			iWriter.writeAttribute(xsiPrefix+":type", plmPrefix+":ListOfWSIType");
			
			// The start tag and its attributes have already been handed to the writer when this
			// check runs.
			if(object == null) throw new XmlSerializationException("Object to serialize is null");
			ListOfWSIType list = (ListOfWSIType) object;
			String[] arrString = list.getListOfWSI();
			
			// An empty array yields the typed element with no children. A null array fails on
			// length and is wrapped below.
			for (int j = 0; j < arrString.length; j++)
			{		
				iWriter.writeStartElement(plmPrefix+":wsi");
				iWriter.writeCharacters(arrString[j]);
				iWriter.writeEndElement();
			}
			
			iWriter.writeEndElement();
		} catch (Exception e) {
			// Every Exception, including the null-object XmlSerializationException above, is
			// rethrown wrapped.
			throw new XmlSerializationException(e);
		}		
		
		
	}

}
