/*
 * Writes a PLMxRelativeMatrix as an element elName, typed through xsi:type as Matrix4x3Type in the
 * 3DXML namespace. The element's text holds the matrix values joined by single spaces. Prefixes
 * come from the caller's nsPrefixes map. A namespace missing from the map is given a prefix by
 * Utils and declared on this element. The output is the form MatrixDeserializer reads back, which
 * requires exactly twelve values.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * @class MatrixSerializer
 * 
 * This serializer specifies how a Matrix is defined in XML for the Web Services Access Module. 
 *
 */
public class MatrixSerializer implements IXmlSerializer {

	/**
	 * The base 3DXML namespace, not the PLM sub-namespace used by the list and holder serializers.
	 */
	private static final String URI = "http://www.3ds.com/xsd/3DXML";

	public MatrixSerializer() {

	}

	public void serialize(Object object, String elName, Map nsPrefixes,
			Writer writer) throws XmlSerializationException {

		try {
			Factory factory = 
				Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
			Map writerProperties = new HashMap();
			writerProperties.put("CATEncoding","UTF-8");
			IWriter iWriter = factory.createWriter(new Utils.OutputSourceWriter(writer), writerProperties);
			iWriter.writeStartElement(elName);

			String entityPrefix = (String) nsPrefixes.get(URI);
			if (entityPrefix == null) {
				entityPrefix = Utils.getPrefixForUri(nsPrefixes, URI);
				iWriter.writeAttribute("xmlns:"+entityPrefix, URI);
			}
			String xsiPrefix = (String) nsPrefixes.get(Namespace.NS_XSI.getNamespaceURI());
			if (xsiPrefix == null) {
				// WRITE THE NS
				xsiPrefix = Utils.getPrefixForUri(nsPrefixes, Namespace.NS_XSI.getNamespaceURI());
				iWriter.writeAttribute("xmlns:"+xsiPrefix, Namespace.NS_XSI.getNamespaceURI());
			}
			// With prefixes "d" and "xsi" this writes xsi:type="d:Matrix4x3Type".
			iWriter.writeAttribute(xsiPrefix+":type", entityPrefix+":Matrix4x3Type");
			
			if(object == null) throw new XmlSerializationException("Object to serialize is null");
			PLMxRelativeMatrix prelMatrix = (PLMxRelativeMatrix)object;
			// Double.toString gives forms such as "1.0" or "1.0E-5", both of which Double.valueOf
			// parses back on reading.
			double values[] = prelMatrix.getValues();
			
			// The first value is written alone and each later one is preceded by a space, giving
			// "1.0 0.0 … 0.0" with no leading or trailing space. An empty array fails on
			// values[0].
			iWriter.writeCharacters(Double.toString(values[0]));

			for(int i = 1; i < values.length ; i++) 
			{
				iWriter.writeCharacters(" ");
				iWriter.writeCharacters(Double.toString(values[i]));
			}
			
			iWriter.writeEndElement();
		} catch (Exception e) {
			// The exception for an empty values array, as well as any writer or cast failure, is
			// wrapped here.
			throw new XmlSerializationException(e);
		}	

	}

}
