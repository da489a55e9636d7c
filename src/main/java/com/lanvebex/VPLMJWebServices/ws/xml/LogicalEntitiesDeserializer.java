/*
 * Reads an XML element whose plm-namespace children Reference, Instance, RepReference and
 * RepInstance are each handed, as a subtree, to the deserializer registered for EntityType or
 * LogicalRepRefType. The results are collected into the four lists of a LogicalEntitiesType.
 * Children in other namespaces are skipped, and any other plm child fails the whole read.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.LogicalEntitiesType;
import com.lanvebex.VPLMJWebServices.ws.types.LogicalRepRefType;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.matrixone.jsystem.traces.CATMonitorManager;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IReader;
import com.matrixone.jsystem.xml.StreamReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.xml.sax.InputSource;

public class LogicalEntitiesDeserializer implements IXmlDeserializer
{

	private static final String xs3d    = "http://www.3ds.com/xsd/3DXML";
	private static final String plm     = "http://www.3ds.com/xsd/3DXML/PLM";

	public Object deserialize(Reader reader) throws XmlDeserializationException
	{
		try 
		{
			// A fresh reader over the given Reader with no options; the library factory is looked
			// up by class name.
			IReader xmlreader =  Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl").createReader(new InputSource(reader), new HashMap()); 
			int event;
			String name  = null;                            
			// Nesting level: 0 before the outer element, 1 inside it; children are consumed whole
			// by subtree, so their own tags never change it.
			int       depth      = 0;
			
			List		logRefTypeList = null;
			List		logInstTypeList = null;
			List		logRepRefTypeList = null;
			List		logRepInstTypeList = null;

			// 7: end of document
			while ((event=xmlreader.next()) != 7) 
			{
				switch (event) 
				{
				case 1: // start element
					// Valid only if element is child of <3dxml>
					if (0==depth) 
					{
						++depth;
					} 
					else if (1==depth) 
					{
						// start of a property
						if (plm.equals(xmlreader.getNamespaceUri())) 
						{
							// Name.
							name = xmlreader.getLocalName();
							
							// Example: a body with two Reference children and one RepReference
							// gives logRefTypeList of two, logRepRefTypeList of one, and the other
							// two lists null.
							if ( "Reference".equals(name) ) 
							{
								
								EntityType logRef = (EntityType) XmlSupport.getInstance().getDeserializer(new QName(xs3d, "EntityType")).deserialize(new StreamReader(xmlreader.subtree(),CATMonitorManager.get("SoapServlet")));
								if ( null == logRefTypeList )
									logRefTypeList = new ArrayList();
								logRefTypeList.add(logRef);
							} 
							else if ( "Instance".equals(name) ) 
							{
								EntityType logInst = (EntityType) XmlSupport.getInstance().getDeserializer(new QName(xs3d, "EntityType")).deserialize(new StreamReader(xmlreader.subtree(),CATMonitorManager.get("SoapServlet")));
								if ( null == logInstTypeList )
									logInstTypeList = new ArrayList();
								logInstTypeList.add(logInst);
							} 
							else if ( "RepReference".equals(name) ) 
							{
								LogicalRepRefType logRepRef = (LogicalRepRefType) XmlSupport.getInstance().getDeserializer(new QName(plm, "LogicalRepRefType")).deserialize(new StreamReader(xmlreader.subtree(),CATMonitorManager.get("SoapServlet")));
								if ( null == logRepRefTypeList )
									logRepRefTypeList = new ArrayList();
								logRepRefTypeList.add(logRepRef);
							} 
							else if ( "RepInstance".equals(name) ) 
							{
								EntityType logRepInst = (EntityType) XmlSupport.getInstance().getDeserializer(new QName(xs3d, "EntityType")).deserialize(new StreamReader(xmlreader.subtree(),CATMonitorManager.get("SoapServlet")));
								if ( null == logRepInstTypeList )
									logRepInstTypeList = new ArrayList();
								logRepInstTypeList.add(logRepInst);
							} 
							else 
								throw new XmlDeserializationException ("Unknown element:"+xmlreader.getName());
						}
						else // another namespace: skipped whole, its end tag included
							xmlreader.subtree();
					} 
					else 
					{
						throw new XmlDeserializationException ("Unknown element:"+xmlreader.getName());
					}
					break;

				case 2: // end element
					// The outer element's end tag brings depth back to 0.
					--depth;
					break;

				default:
					break;
				}
			}

			// Lists of absent categories stay null, so getLogicalEntities returns null when no
			// child was read.
			return new LogicalEntitiesType(logRefTypeList,logInstTypeList,logRepRefTypeList,logRepInstTypeList);
		} 
		catch (Throwable e)
		{
			// Catches Throwable, so nested deserializer failures, bad casts and the Unknown
			// element exceptions above all leave as one XmlDeserializationException wrapping the
			// cause.
			throw new XmlDeserializationException(e);
		}
	}
}
