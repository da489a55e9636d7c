/*
 * Reads one representation reference element into a LogicalRepRefType. Its plm BaseType child is
 * handed to the EntityType deserializer, and each plm SR child becomes a Map of its field texts,
 * added to a list. A depth counter tracks position: 1 for children of the outer element, 2 inside
 * SR or SD, 3 inside a field. The name of the last field start tag decides where text goes. Other
 * namespaces at depth 1 are skipped, while unknown plm children, unknown field names and deeper
 * elements fail the read.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.LogicalRepRefType;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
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
import java.util.Map;

import javax.xml.namespace.QName;

import org.xml.sax.InputSource;

public class LogicalRepRefDeserializer implements IXmlDeserializer
{

	private static final String xs3d    = "http://www.3ds.com/xsd/3DXML";
	private static final String plm     = "http://www.3ds.com/xsd/3DXML/PLM";
	private static boolean	_debugTraces		= false ;

	/**
	 * Reads vplm_WSLogical_debug once at class load; the value true, in any case, enables the
	 * console traces below.
	 */
	static
	{
		String sDbg = System.getenv("vplm_WSLogical_debug");
		if (null != sDbg && sDbg.equalsIgnoreCase("true") )
			_debugTraces = true;
	}    	

	public Object deserialize(Reader reader) throws XmlDeserializationException
	{
		if ( _debugTraces ) System.out.println("======================================== LogicalRepRefDeserializer ================================================");

		// Entity
		EntityType			entityType = null;

		// SR Table
		List listSR = null;

		try 
		{
			IReader xmlreader =  Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl").createReader(new InputSource(reader), new HashMap()); 
			int event;
			int       depth      = 0;
			// Map for the SR being read; a fresh one is made at each SR start tag and filled by
			// the text events.
			Map    currentSR  = null;

			// Local name of the last start tag seen at depth 1 or 2; text events use it to choose
			// the field.
			String    name  = null;                            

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
							name = xmlreader.getLocalName();
							
							if ( "BaseType".equals(name) )
							{ 
								// subtree consumes BaseType with its end tag, so depth stays 1; a
								// second BaseType would replace the first.
								entityType = (EntityType) XmlSupport.getInstance().getDeserializer(new QName(xs3d, "EntityType")).deserialize(new StreamReader(xmlreader.subtree(),CATMonitorManager.get("SoapServlet")));
							}
							else if ( "SR".equals(name) )
							{ 
								// Entering SR raises depth to 2, so its field children are checked
								// at the next level.
								++depth;
								// Create a new Map object               
								currentSR = new HashMap();
							}
							else if ( "SD".equals(name) )
								++depth;
	
							else
								throw new XmlDeserializationException ("Unknown element:"+xmlreader.getName());
						}
						else // another namespace: skipped whole, its end tag included
							xmlreader.subtree();
					} 
					else if (2==depth)
					{
						// Fields raise depth to 3, which the text case uses to tell field content
						// from blank layout.
						++depth;
						name = xmlreader.getLocalName();
						// Valid if the element is one of the SR fields.
						if ( "wsi".equals(name) || "UpdateStamp".equals(name) || "Index".equals(name) || "Role".equals(name) || "Category".equals(name) )
							;
						else
							throw new XmlDeserializationException ("Unknown element:"+xmlreader.getName());
					} 
					else 
					{
						throw new XmlDeserializationException ("Unknown element:"+xmlreader.getName());
					}

					break;

				case 2: // end element
					// Every end tag lowers depth, mirroring each increment above; the outer
					// element's end brings it back to 0.
					--depth;
					// A closing SR, matched by local name only, appends its map, and listSR stays
					// null when no SR is present; a closing SD adds nothing.
					if ("SR".equals(xmlreader.getLocalName()))
					{
						if ( null == listSR)
							listSR = new ArrayList();
						listSR.add(currentSR);  
					}
					break;

				case 3: // text
					// Blank text outside a field (depth 3) is the layout between elements.
					if ( 3 != depth && xmlreader.getText().trim().isEmpty() )
						break;
					// Stores in the current SR
					if ( "wsi".equals(name) )
					{
						if ( _debugTraces ) System.out.println("======================================== wsi ================================================");
						// The text is Base64-decoded, re-encoded and decoded again, and the
						// resulting bytes become a String in the platform default charset.
						String wsiB64 = CATBase64Utils.encode(CATBase64Utils.decode(xmlreader.getText()));
						String wsi = new String(CATBase64Utils.decode(wsiB64));
						if ( _debugTraces ) System.out.println("WSI Value = "+wsi);
						// wsi and UpdateStamp repeat, so their values accumulate in document
						// order: three wsi elements give a list of three strings.
						List listWsi = (List) currentSR.get("wsi");
						if ( null == listWsi)
						{
							listWsi =  new ArrayList();
							currentSR.put("wsi",listWsi);
						}
						listWsi.add(wsi);
						if ( _debugTraces ) System.out.println("======================================== wsi ================================================");
					}
					else if ("UpdateStamp".equals(name))
					{
						if ( _debugTraces ) System.out.println("======================================== UpdateStamp ================================================");
						if ( _debugTraces ) System.out.println("Value = "+xmlreader.getText());
						List listUpdStamp = (List) currentSR.get("UpdateStamp");
						if ( null == listUpdStamp)
						{
							listUpdStamp =  new ArrayList();
							currentSR.put("UpdateStamp",listUpdStamp);
						}
						listUpdStamp.add(xmlreader.getText());
						if ( _debugTraces ) System.out.println("======================================== UpdateStamp ================================================");
					}
					else if ("Index".equals(name))
					{
						if ( _debugTraces ) System.out.println("======================================== Index ================================================");
						if ( _debugTraces ) System.out.println("Value = "+xmlreader.getText());
						// Index, Role and Category are single strings, and a repeated field keeps
						// the last text; Index stays a String, as in the maps LogicalRepRefType
						// builds.
						currentSR.put("Index",xmlreader.getText());
						if ( _debugTraces ) System.out.println("======================================== Index ================================================");
					}
					else if ("Role".equals(name))
					{
						if ( _debugTraces ) System.out.println("======================================== Role ================================================");
						if ( _debugTraces ) System.out.println("Value = "+xmlreader.getText());
						currentSR.put("Role",xmlreader.getText());
						if ( _debugTraces ) System.out.println("======================================== Role ================================================");
					}
					else if ("Category".equals(name))
					{
						if ( _debugTraces ) System.out.println("======================================== Category ================================================");
						if ( _debugTraces ) System.out.println("Value = "+xmlreader.getText());
						currentSR.put("Category",xmlreader.getText());
						if ( _debugTraces ) System.out.println("======================================== Category ================================================");
					}
					else
					{
						if ( _debugTraces ) System.out.println("======================================== OTHER : "+name+" ================================================");
						if ( _debugTraces ) System.out.println("Value = "+xmlreader.getText());
						if ( _debugTraces ) System.out.println("======================================== OTHER : "+name+" ================================================");
						throw new XmlDeserializationException ("Unknown element:"+name);
					}
					break;

				default:
					break;
				}
			}

		} 
		catch (Throwable e)
		{
			// Catches Throwable, so nested deserializer failures and the Unknown element errors
			// come out as one XmlDeserializationException.
			throw new XmlDeserializationException(e);
		}

		// entityType is null if no BaseType was read, and the SR table is null if no SR was.
		return new LogicalRepRefType(entityType,listSR);
	}
}
