/*
 * Serializes a QueryResult by writing raw markup straight to the Writer. It looks up the XSD
 * definition for the queried type and custo and declares every namespace the rows need on one
 * wrapper element. AttributesSerializationService collects the type's attributes once. Each
 * reachable row then becomes a result element with name, wsi and id attributes, and its attribute
 * values are written inside it. The wrapper and its totalcount appear only when the result set
 * holds rows.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.QueryResult;
import com.lanvebex.VPLMJWebServices.ws.xml.service.AttributesSerializationService;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.parser.PLMxXSDDefinition;
import com.lanvebex.vplm.parser.PLMxXSDDefinitionAccess;
import com.matrixone.jsystem.util.Sys;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * @class QueryResultSerializer
 * 
 * This serializer specifies how an Array of QueryResult is defined in XML for the Web Services Access Module. <BR> 
 *
 */
public class QueryResultSerializer implements IXmlSerializer 
{
	final static String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
	final static String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	final static String NS_PLM = "http://www.3ds.com/xsd/3DXML/PLM";

	/**
	 * Writes raw markup: elName with namespace declarations and totalcount, then one result child
	 * per row the cursor reaches. A null, empty or uncounted (-1) result set writes nothing. Only
	 * IOException is wrapped. XmlSerializationException and runtime exceptions propagate as thrown.
	 */
	public void serialize(Object object, String elName, Map nsPrefixes, Writer writer) throws XmlSerializationException 
	{
		try 
		{
			// Filled by navigateHierarchy and read by valuateAttributes for every row.
			Hashtable attributePrefixes = new Hashtable();
			
			// The object must be a QueryResult; a null object fails with NullPointerException on
			// getResultSet.
			QueryResult result = (QueryResult) object;
			PLMxJResultSet rs = result.getResultSet();	
			if(rs !=null && ((rs.getTotalRows()!=-1) && (rs.getTotalRows()!=0)))
			{
				String custoName	= rs.getOnCusto();
				String typeName		= rs.getOnTypeCore();
				
				
				// Checked before anything is written, so a missing custo leaves the writer
				// untouched.
				if (custoName ==null ||custoName.length()==0) 
				{
					throw new XmlSerializationException("QueryResultSerializer custo not defined in the query statement");
				}
				
			
				// The tag stays open so namespace declarations and totalcount can be appended as
				// attributes; the ">" after totalcount closes it.
				writer.write("<");
				writer.write(elName);

				String uriPrefix = (String) nsPrefixes.get(NS_3DXML);
				if (uriPrefix == null) {
					// WRITE THE NS
					uriPrefix = Utils.getPrefixForUri(nsPrefixes, NS_3DXML);
					writer.write(" xmlns:"+uriPrefix+"=\"");
					writer.write(NS_3DXML);
					writer.write("\"");
				}
				
				// By this point "<elName" and possibly the 3DXML declaration are already written,
				// so a failed lookup leaves a partial tag.
				PLMxXSDDefinition xsdDefinition = PLMxXSDDefinitionAccess.getDefinition(typeName, custoName );		
				
				if ( xsdDefinition==null )
				{
					throw new XmlSerializationException("Unable to get XSD definition for entity type ["+ custoName +":"+typeName+"]");
				}
				
				String nameSpace = xsdDefinition.getNameSpace();
				// This prefix becomes the left side of each row's xsi:type value, e.g.
				// "ns:TypeName".
				String attributePrefix = (String) nsPrefixes.get(nameSpace);
				
				if (attributePrefix == null) 
				{
					// WRITE THE NS
					attributePrefix = Utils.getPrefixForUri(nsPrefixes, nameSpace);
					writer.write(" xmlns:"+attributePrefix+"=\"");
					writer.write(nameSpace);
					writer.write("\"");
				}
				
				
				// uriPrefix is reused: from here on it holds the PLM prefix used for the result
				// elements.
				uriPrefix = (String) nsPrefixes.get(NS_PLM);
				if (uriPrefix == null) {
					// WRITE THE NS
					uriPrefix = Utils.getPrefixForUri(nsPrefixes, NS_PLM);
					writer.write(" xmlns:"+uriPrefix+"=\"");
					writer.write(NS_PLM);
					writer.write("\"");
				}
				
				String xsiPrefix = (String) nsPrefixes.get(NS_XSI);
				if (xsiPrefix == null) {
					// WRITE THE NS
					xsiPrefix = Utils.getPrefixForUri(nsPrefixes, NS_XSI);
					writer.write(" xmlns:"+xsiPrefix+"=\"");
					writer.write(NS_XSI);
					writer.write("\"");
				}
				
				// Navigation works on a copy, so prefixes it registers land here rather than in
				// the caller's map.
				Map ourPrefixes = new HashMap(nsPrefixes);
				
				Vector typeAttributes = new Vector();
				Vector typeAttributeTypes = new Vector();
				Vector visitedTypes = new Vector();
				
				// Fills typeAttributes, their types and attributePrefixes once, and
				// valuateAttributes reuses them for every row.
				AttributesSerializationService.navigateHierarchy(xsdDefinition,	nameSpace,
		           typeAttributes, typeAttributeTypes, attributePrefixes,
		           visitedTypes, ourPrefixes);
				
				// Needed only during navigation; not read again below.
				visitedTypes.removeAllElements();
				
				// keep only the prefixes added while navigating the hierarchy
				ourPrefixes.keySet().removeAll(nsPrefixes.keySet());
				
				// Each namespace added during navigation is declared on the wrapper, so row
				// content can use its prefix.
				Iterator iterkeys = ourPrefixes.keySet().iterator();
				while (iterkeys.hasNext()) 
				{
					String key = (String) iterkeys.next();
					String prefix = (String) ourPrefixes.get(key);
					writer.write(" xmlns:"+prefix+"=\"");
					writer.write(key);
					writer.write("\"");
					
				}
	            
		        // Write the resultset count
		        writer.write(" totalcount=\""+rs.getTotalRows()+"\">");
		        
		        //write each result
				int rowCount = rs.getRowNumber();
				// With a table name T the column looked up becomes "T.PLM_ExternalID".
				String extIDColumn = "PLM_ExternalID";
				if(rs.getTableName() != null)
					extIDColumn = rs.getTableName() + "." + extIDColumn;
			
				// Only the UID_OUT_WS setting "true", in any case, switches wsi from the encoded
				// row ID to the encoded PLMID pid.
				String sUIdByCatia = Sys.getEnvEx("UID_OUT_WS");
				boolean returnPLMID = false;
				if(sUIdByCatia != null && sUIdByCatia.equalsIgnoreCase("true"))
					returnPLMID = true;

				// Rows whose cursor call returns false are skipped, so fewer result elements than
				// totalcount can appear.
				for (int a = 0; a < rowCount; a++) 
				{
					if (rs.cursor(a)) {
						
						// A missing external ID becomes placeholder text, so the name attribute is
						// always written.
						Object extIDValue = rs.getRowValue(extIDColumn);
						String extID = extIDValue == null ? null : extIDValue.toString();
						if(extID == null) 
							extID = "PLM_ExternalID not defined";
						
						// The placeholder also serves as a marker checked below to skip PLMID
						// conversion.
						String rowID = rs.getRowID();
						if (rowID == null)
							rowID = "Identifier not defined";
						
						
						// Produces <plm:result xsi:type="ns:Type" name="…" wsi="…" id="1" …> with
						// the prefixes chosen above.
						writer.write("<");
						writer.write(uriPrefix);
						writer.write(":result "+ xsiPrefix+":type=\"");
						writer.write(attributePrefix);
						writer.write(":");
						writer.write(typeName);
						writer.write("\" name=\"");
						// Only extID is escaped through Util.encodeValue; typeName and prefixes
						// are written as they are.
						writer.write(Util.encodeValue (extID));
						writer.write("\" wsi=\"");
						
						// Every branch Base64-encodes the wsi value, using bytes from the platform
						// default charset.
						if(returnPLMID){	
							PLMIDInterface obj = rowID.equals("Identifier not defined") ? null : PLMIDService.convertToPLMID(rowID);
							if(obj != null && obj.getPid() != null)
	                            writer.write(CATBase64Utils.encode(obj.getPid().getBytes()));
	                        else
	                            writer.write(CATBase64Utils.encode("Identifier not defined".getBytes()));
						}
	                    else
	                    	writer.write(CATBase64Utils.encode(rowID.getBytes()));
						
						
	                    // Every row gets the same id value "1".
	                    writer.write("\" id=\"1\"");
	                    int lCoreType		= -1;
	                	PLMIDInterface pid	= null;
						if(!rowID.equals("Identifier not defined"))
						{
							pid = PLMIDService.convertToPLMID(rowID);
						}
	
						String ptype	 = null;
						
						// The type comes from the PLMID when conversion succeeds, otherwise from
						// the table name; if both are null, no format attributes are written.
						if (null != pid)
						{
							ptype = pid.getTypeName();
						}
						else
						{
							ptype = rs.getTableName();
						}
						
						if ((null != ptype))
						{
	                        lCoreType = PLMDictionaryServices.getCoreType(ptype);
	                        
	                        // Both attribute strings end in a space, so associatedFile follows
	                        // format without running into it.
	                        if (3 == lCoreType) 
	                        {
	                            // This is Tessellated Feature
	                            writer.write(" format=\"TESSELLATED\" ");
	
	                            // Format the representation name
	                            String fileName = extID;
	                            
	                            // The external ID "a/b.c:d" becomes "a-b-c-d", giving
	                            // associatedFile="urn:3DXML:a-b-c-d.3DRep".
	                            fileName = fileName.replace('/','-');
	                            fileName = fileName.replace('.','-');
	                            fileName = fileName.replace(':','-');
	                            
	                            writer.write("associatedFile=\"urn:3DXML:"
	                                    + Util.encodeValue(fileName ) + ".3DRep\" ");
	                        }
	
	                    }
						
						
						// All row attributes must come before this ">". valuateAttributes then
						// writes the row's values using the lists gathered before the loop and the
						// caller's nsPrefixes.
						writer.write(">");
											
						//valuate attributes
						AttributesSerializationService.valuateAttributes(
	                            attributePrefixes, typeAttributes,
	                            typeAttributeTypes, rs, writer, nsPrefixes
	                        		);
						writer.write("</");
						writer.write(uriPrefix);
						writer.write(":result>");						
	                     
					}
				}
				
				// The wrapper is closed only inside the non-empty branch, so an empty result
				// writes no element at all.
				writer.write("</");
				writer.write(elName); 
				writer.write(">");				
				}
			
			
		}
		catch ( IOException e ) 
		{
			// Only IOException is wrapped; the XmlSerializationException thrown above passes
			// through unchanged.
			throw new XmlSerializationException(e);
		}
	}

}
