/*
 * Writes a PLMEntityHolder as an element elName, typed through xsi:type as PLMEntityHolder in the
 * PLM namespace. Its children are one entity element produced by EntityTypeSerializer and one
 * stream element per byte array produced by ByteArraySerializer. Those nested serializers write to
 * the same underlying Writer that this method's IWriter wraps. The start tag must therefore be
 * finished before they run, and the end tag is written after them. Missing namespace declarations
 * are added on this element.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.PLMEntityHolder;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.ws.xml.ByteArraySerializer;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * @class PLMEntityHolderSerializer
 * 
 * This serializer specifies how a PLMEntityHolder is defined in XML for the Web Services Access Module. 
 *
 */
public class PLMEntityHolderSerializer implements IXmlSerializer {

	private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM";

	public PLMEntityHolderSerializer() {

	}

	public void serialize(Object object, String elName, Map nsPrefixes,
			Writer writer) throws XmlSerializationException {

		try {
			
			// Checked before the writer is created, so a null holder produces no output at all.
			if(object == null)					
				throw new XmlSerializationException("Object to serialize is null");
						
			PLMEntityHolder holder = (PLMEntityHolder) object;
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
			iWriter.writeAttribute(xsiPrefix+":type", entityPrefix+":PLMEntityHolder");
			
			// finish the start tag before the nested serializers write to the same writer
			iWriter.writeCharacters("");
			
			EntityTypeSerializer ets = new EntityTypeSerializer();
			// The entity child is named with the PLM prefix, e.g. "plm:entity", and receives the
			// caller's nsPrefixes rather than anything declared here.
			ets.serialize(holder.getEntity(), entityPrefix+":entity", nsPrefixes, writer);
			
			// A null stream array writes no stream children, as does an empty one.
			byte[][] tabStream = holder.getStreams();
			if(tabStream!=null)
			{
				for (int i = 0; i < tabStream.length; i++)
				{
					// Each byte array becomes its own "<prefix>:stream" element, in array order,
					// written directly to the shared Writer.
					new ByteArraySerializer().serialize(tabStream[i],  entityPrefix+":stream", nsPrefixes, writer);
				}
			}
			
			// Closes elName only after all nested output, so the children land inside it.
			iWriter.writeEndElement();
		} catch (Exception e) {
			// Failures from the nested serializers and from the cast are wrapped alike.
			throw new XmlSerializationException(e);
		}
	}

}
