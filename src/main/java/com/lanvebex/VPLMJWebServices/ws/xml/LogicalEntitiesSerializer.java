/*
 * Writes a LogicalEntitiesType as one element named by qname, declaring the 3DXML, PLM, errors and
 * XSI namespaces on it unless the caller's namespace map already has them. Inside it, each entry
 * of the four lists is passed to the serializer registered for its type, under plm-prefixed
 * element names. References come first, then instances, representation references and
 * representation instances. The child serializers write straight to mainWriter, while the outer
 * tags go through an IWriter wrapped around the same writer.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.LogicalEntitiesType;
import com.lanvebex.VPLMJWebServices.ws.types.LogicalRepRefType;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class LogicalEntitiesSerializer implements IXmlSerializer 
{   
	private static final String xs3d    = "http://www.3ds.com/xsd/3DXML";
	private static final String plm     = "http://www.3ds.com/xsd/3DXML/PLM";

	public LogicalEntitiesSerializer () 
	{
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	public void serialize(Object value, String qname, java.util.Map namespaces, Writer mainWriter ) throws XmlSerializationException 
	{
		try 
		{
			Factory fact = null;
			IWriter w = null;

			// Initializing the Writer.
			fact = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
			Map options = new HashMap();
			options.put("CATEncoding", "UTF-8");
			// The IWriter wraps mainWriter through Utils.OutputSourceWriter and is asked for UTF-8
			// output.
			w = fact.createWriter( new Utils.OutputSourceWriter(mainWriter), options);

			// The name of the element is the value of qname.
			w.writeStartElement(qname);
			// The namespaces map is keyed by URI with the prefix as value; a missing key means the
			// namespace is declared here with its default prefix.
			if ( namespaces.get(Namespace.NS_3DXML.getNamespaceURI()) == null)
			{
				w.writeAttribute("xmlns:"+Namespace.NS_3DXML.getLocalPart(), Namespace.NS_3DXML.getNamespaceURI());
			}

			// Only the PLM prefix is kept: if the caller maps the PLM namespace to p, children are
			// named p:Reference and so on; otherwise the default prefix is used.
			String plmPrefix = (String)namespaces.get(Namespace.NS_PLM.getNamespaceURI());
			if (plmPrefix == null)
			{
				plmPrefix = Namespace.NS_PLM.getLocalPart();
				w.writeAttribute("xmlns:"+Namespace.NS_PLM.getLocalPart(), Namespace.NS_PLM.getNamespaceURI());
			}

			if ( namespaces.get(Namespace.NS_ERRORS.getNamespaceURI()) == null)
				w.writeAttribute("xmlns:"+Namespace.NS_ERRORS.getLocalPart(), Namespace.NS_ERRORS.getNamespaceURI());

			if ( namespaces.get(Namespace.NS_XSI.getNamespaceURI()) == null)
				w.writeAttribute("xmlns:"+Namespace.NS_XSI.getLocalPart(),Namespace.NS_XSI.getNamespaceURI());

			// Null is rejected after the start tag and declarations have been written, and the
			// exception is wrapped again by the catch below.
			if (value == null)
			{
				throw new XmlSerializationException("Object to serialize is null");
			}
			else
			{
				// Empty text is written before the children, which go directly to mainWriter
				// rather than through w.
				w.writeCharacters("");

				LogicalEntitiesType leType = (LogicalEntitiesType)value; 
				// LogicalRef
				List listLogRef = leType.getLogicalRef();               
				if ( null != listLogRef )
				{
					// toArray into an EntityType array throws ArrayStoreException if the list
					// holds another type, and the catch turns it into XmlSerializationException.
					EntityType entRefTab[] = (EntityType[]) listLogRef.toArray(new EntityType[listLogRef.size()]);
					int i=0;
					for (i=0;i<entRefTab.length;i++)
					{
						EntityType currentE = entRefTab[i];
						// Calls the other serializer to do the job. 
						XmlSupport.getInstance().getSerializer(new QName(xs3d, "EntityType")).serialize(currentE, plmPrefix+":Reference", new HashMap(namespaces),mainWriter);
					}
				}

				// LogicalInst
				List listLogInst = leType.getLogicalInst();        
				if ( null != listLogInst )
				{
					EntityType entTab[] = (EntityType[]) listLogInst.toArray(new EntityType[listLogInst.size()]);
					int i=0;
					for (i=0;i<entTab.length;i++)
					{
						EntityType currentE = entTab[i];
						// Calls the other serializer to do the job. 
						XmlSupport.getInstance().getSerializer(new QName(xs3d, "EntityType")).serialize(currentE, plmPrefix+":Instance", new HashMap(namespaces), mainWriter);
					}
				}


				// LogicalRepRef
				List listLogRepRef = leType.getLogicalRepRef();        
				if ( null != listLogRepRef )
				{
					LogicalRepRefType entTab[] = (LogicalRepRefType[]) listLogRepRef.toArray(new LogicalRepRefType[listLogRepRef.size()]);
					int i=0;
					for (i=0;i<entTab.length;i++)
					{
						LogicalRepRefType currentE = entTab[i];
						// Calls the other serializer to do the job. 
						XmlSupport.getInstance().getSerializer(new QName(plm, "LogicalRepRefType")).serialize(currentE, plmPrefix+":RepReference", new HashMap(namespaces), mainWriter);
					}
				}


				// LogicalRepInst
				List listLogRepInst = leType.getLogicalRepInst();        
				if ( null != listLogRepInst )
				{
					EntityType entTab[] = (EntityType[]) listLogRepInst.toArray(new EntityType[listLogRepInst.size()]);
					int i=0;
					for (i=0;i<entTab.length;i++)
					{
						EntityType currentE = entTab[i];
						// Calls the other serializer to do the job. 
						XmlSupport.getInstance().getSerializer(new QName(xs3d, "EntityType")).serialize(currentE, plmPrefix+":RepInstance", new HashMap(namespaces), mainWriter);
					}
				}
			}

			// Ends the element 
			w.writeEndElement(); 
		} 
		catch (Exception e)
		{
			throw new XmlSerializationException(e);
		}
	}   
}
