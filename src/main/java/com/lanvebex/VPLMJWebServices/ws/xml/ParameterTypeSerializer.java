/*
 * Writes one Map.Entry as an element elName, with the entry's key in a name attribute and its
 * value as text, both via toString. Missing PLM and XSI namespace declarations are added on the
 * element, though no xsi:type attribute is written. A null key or value fails on toString and is
 * wrapped like any other exception.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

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
 * @class ParameterTypeSerializer
 * 
 * This serializer specifies how a ParameterType is defined in XML. 
 *
 */
public class ParameterTypeSerializer implements IXmlSerializer {

	private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM";
	
	public ParameterTypeSerializer() {

	}

	public void serialize(Object object, String elName, Map nsPrefixes,
			Writer writer) throws XmlSerializationException {

		try {
			if(object == null)					
				throw new XmlSerializationException("Object to serialize is null");
			
			// The object must be a Map.Entry; any other type fails with ClassCastException, which
			// is wrapped below.
			Map.Entry entry = (Map.Entry) object;
			
			
			Factory factory = 
				Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
			Map writerProperties = new HashMap();
			writerProperties.put("CATEncoding","UTF-8");
			IWriter iWriter = factory.createWriter(new Utils.OutputSourceWriter(writer), writerProperties);
			iWriter.writeStartElement(elName);
			
			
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
			
			// An entry "depth" → 3 gives <elName name="depth">3</elName>, with namespace
			// declarations before name when needed.
			iWriter.writeAttribute("name", entry.getKey().toString());

			// Text content only; a value whose toString contains markup is passed to
			// writeCharacters as plain text.
			iWriter.writeCharacters(entry.getValue().toString());
			
			iWriter.writeEndElement();
		} catch (Exception e) {
			throw new XmlSerializationException(e);
		}
	}

}
