/*
 * Writes an ExpandResult as one XML element named serialLocal, whose content is its expand set
 * converted by ConvertTo3DXML. The map passed in goes from URI to prefix and shows which
 * namespaces are already declared. Each of the three needed namespaces that is missing gets a
 * prefix from Utils.getPrefixForUri and a declaration on the element. The map is read again only
 * after the content is built, so every entry present then, with a non-empty prefix, is declared as
 * well.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandResult;
import com.lanvebex.VPLMJWebServices.ws.xml.service.ConvertTo3DXML;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * Serializer for ExpandResult
 * 
 */
public class ExpandResultSerializer implements IXmlSerializer {

	static final String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
	static final String NS_PLM = "http://www.3ds.com/xsd/3DXML/PLM";
	static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public void serialize(Object aValueToSerialize, String serialLocal, Map map, Writer writer) throws XmlSerializationException {
		try {

			PLMxJExpandSet mainSet = ((ExpandResult)aValueToSerialize).getExpandSet();

			writer.write("<");
			writer.write(serialLocal);

			String nsp3DXML = (String)map.get(NS_3DXML);
			if(nsp3DXML==null){
				nsp3DXML = Utils.getPrefixForUri(map, NS_3DXML);
				writer.write(" xmlns:");
				writer.write(nsp3DXML);
				writer.write("=\"");
				writer.write(NS_3DXML);
				writer.write("\"");
			}
			String nspPLM = (String)map.get(NS_PLM);
			if(nspPLM==null){
				nspPLM = Utils.getPrefixForUri(map, NS_PLM);
				writer.write(" xmlns:");
				writer.write(nspPLM);
				writer.write("=\"");
				writer.write(NS_PLM);
				writer.write("\"");
			} 
			String nspXSI = (String)map.get(NS_XSI);
			if(nspXSI==null){
				nspXSI = Utils.getPrefixForUri(map, NS_XSI);
				writer.write(" xmlns:");
				writer.write(nspXSI);
				writer.write("=\"");
				writer.write(NS_XSI);
				writer.write("\"");
			} 
			
			// The content is built before the start tag is closed, so namespaces in the map at
			// that point can still be declared on it.
			StringBuffer data = ConvertTo3DXML.get3DXMLWSRepresentation(mainSet, 1, 0, null, map);
			Iterator en = map.keySet().iterator();
			
			
			String uri = null;
			if (en.hasNext()) {
				uri = (String) en.next();
			}
			while(uri!=null){
				String prefix = (String) map.get(uri);
				// Prefixes equal, ignoring case, to the three declared above are skipped so they
				// are not declared twice; an empty prefix would give an invalid "xmlns:"
				// attribute.
				if(prefix!=null && 
						!prefix.equalsIgnoreCase(nspXSI) && 
						!prefix.equalsIgnoreCase(nspPLM) && 
						!prefix.equalsIgnoreCase(nsp3DXML) &&
						prefix.length()!=0){
					System.out.println(">>> NSpace=" + uri + " Custo=" + prefix);
					writer.write(" xmlns:");
					writer.write(prefix);
					writer.write("=\"");
					writer.write(uri);
					writer.write("\"");
				}
				if (en.hasNext()) {
					uri = (String) en.next();
				} else {
					uri = null;
				}
			}
			writer.write(">"); //$NON-NLS-1$
			writer.write(data.toString());
			writer.write("</"); //$NON-NLS-1$
			writer.write(serialLocal);
			writer.write(">"); //$NON-NLS-1$

		} catch (IOException t) {
			// Only IOException is wrapped; a value that is not an ExpandResult fails the cast
			// before this point.
			throw new XmlSerializationException(t);
		}
	}

}
