/*
 * A SAX handler that builds an ExpandResult from reference, instance, representation and
 * connection elements. startElement opens a fresh table for each such element, matched by
 * local-name substring, records its wsi or xsi type, and sets a flag. characters appends the text
 * of inner elements into whichever tables are flagged, keyed by the current child's local name.
 * endElement hands the finished table to the result and clears the flag. All parse state lives in
 * fields, so an instance handles one document at a time. deserialize resets the current name, the
 * link flags and the result before each parse.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandResult;
import com.lanvebex.VPLMJWebServices.ws.types.ExpandResultInstance;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.xml.SAXReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExpandResultDeserializer extends DefaultHandler implements IXmlDeserializer{

	/**
	 * The Instance3D and InstanceRep objects being filled; each is replaced at its start tag and
	 * added to the result at its end tag.
	 */
	private ExpandResultInstance ins, insrep;
	private ExpandResult result;
	/**
	 * Flags for the tracked elements that are open; characters routes text by them, and endElement
	 * clears them.
	 */
	private boolean IsRef, IsIns,IsCnx ,IsrepIns, IsrepRef ;
	/**
	 * True while inside IsInstanceOf or IsAggregatedBy; text there goes to the open instance's
	 * link value, not to its attribute table.
	 */
	private boolean insOf, aggBy;
    public static String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
    /**
     * Local name of the element whose text is being collected; null means text is ignored, as it
     * is directly inside a tracked element.
     */
    private String _tmpNameAttr;
	/**
	 * Tables for the open elements, keyed by child element name. Values are strings, except
	 * associatedFile, which holds a byte array.
	 */
	private Hashtable refAtt,insAtt, refrepAtt,insrepAtt, cnxAtt;
	/**
	 * Id from the last Reference3D or ReferenceRep start tag; it is the key under which that table
	 * is stored at the end tag.
	 */
	private String refid;

	public Object deserialize(Reader i_reader)
			throws XmlDeserializationException {
		_tmpNameAttr = null;
		insOf = false;
		aggBy = false;
		result = new ExpandResult("");

		
		try {
			long T1 = System.currentTimeMillis();
			SAXReader reader = new SAXReader();
			reader.setContentHandler(this);
			reader.setErrorHandler(this);
			
			System.out.println("********d\u00e9but parse");
			
			T1 = System.currentTimeMillis();
			// parse drives the callbacks below. This handler is also the error handler, and any
			// exception from the parse is wrapped.
			reader.parse(new InputSource(i_reader));
			long T2 = System.currentTimeMillis() - T1;
			System.out.println("***************************parse: " + T2);

		} catch (Exception t) {
			throw new XmlDeserializationException(t);
		}
		
		return result;
		
	}

	
	public void startElement(String nsUri, String lName, String name,
			Attributes attributes) throws SAXException {
		// extract id and type
		_tmpNameAttr = lName;

		// Matching uses indexOf, so any local name containing "Reference3D" qualifies, even with
		// extra text before or after it.
		if (lName.indexOf("Reference3D")!=-1) {
			
			refAtt = new Hashtable();
		    // wsi takes priority. Otherwise the xsi:type value is stored with its prefix dropped:
		    // "p:Part" becomes "Part". A value with no colon stays whole, because indexOf gives -1
		    // and substring starts at 0.
		    String wsi = attributes.getValue("wsi");
			if (wsi != null && wsi.length() > 0) {
				refAtt.put("wsi",wsi);
			} else {
				String xsiType = attributes.getValue(attributes.getIndex(NS_XSI, "type"));
				String type = xsiType.substring(xsiType.indexOf(":")+1);
				refAtt.put("type",type);
			}
			
			refid = attributes.getValue("id");
			
	        IsRef = true;
	        // Clearing the name stops the tracked element's own text, such as whitespace between
	        // children, from being stored as an attribute.
	        _tmpNameAttr = null;
		}
		
		if (lName.indexOf("Instance3D")!=-1) {
			
			insAtt = new Hashtable();
	        String wsi = attributes.getValue("wsi");
			if (wsi != null && wsi.length() > 0) {
				insAtt.put("wsi",wsi);
			} else {
				String xsiType = attributes.getValue(attributes.getIndex(NS_XSI, "type"));
				String type = xsiType.substring(xsiType.indexOf(":")+1);
				insAtt.put("type",type);
			}
			
			ins = new ExpandResultInstance();
			IsIns = true;
	        _tmpNameAttr = null;
		}
		
		// Marks the start of a link element, whose text goes into the open instance.
		if (lName.indexOf("IsInstanceOf")!=-1) {
			insOf = true;
		}
		
		if (lName.indexOf("IsAggregatedBy")!=-1) {
			aggBy = true;
		}
		
		if (lName.indexOf("ReferenceRep")!=-1) {
			
			refrepAtt = new Hashtable();
		    String wsi = attributes.getValue("wsi");
			if (wsi != null && wsi.length() > 0) {
				refrepAtt.put("wsi",wsi);
			} else {
				String xsiType = attributes.getValue(attributes.getIndex(NS_XSI, "type"));
				String type = xsiType.substring(xsiType.indexOf(":")+1);
				refrepAtt.put("type",type);	
			}
			
			if (attributes.getValue("associatedFile") != null) {
				File aFileToDeserialize = new File(attributes.getValue("associatedFile"));
				// The buffer is sized from the file length, cast to int; a missing file reports
				// length 0.
				byte[] bData = new byte[(int) aFileToDeserialize.length()];
				try {
					// The file is a temporary one, read once and deleted: only a path inside the
					// temporary folder is taken, so no other file is read or deleted.
					if (!aFileToDeserialize.getCanonicalPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath() + File.separator)) {
						throw new SAXException("associatedFile is not in the temporary folder");
					}
					try (FileInputStream aFileInputStream = new FileInputStream(aFileToDeserialize)) {
						aFileInputStream.read(bData);
					}
					// The file's bytes are stored under associatedFile in place of a text value.
					refrepAtt.put("associatedFile",bData);


					// The file is deleted only after it has been read and stored.
					aFileToDeserialize.delete();
				} catch (FileNotFoundException e) {
					throw new SAXException(e);
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

			// refid is shared with Reference3D, so the key used at an end tag comes from whichever
			// of the two started last.
			refid = attributes.getValue("id");
			
			
	        IsrepRef = true;
	        _tmpNameAttr = null;
		}
		
		if (lName.indexOf("InstanceRep")!=-1) {
			
			insrepAtt = new Hashtable();
		    String wsi = attributes.getValue("wsi");
			if (wsi != null && wsi.length() > 0) {
				insrepAtt.put("wsi",wsi);
			} else {
				String xsiType = attributes.getValue(attributes.getIndex(NS_XSI, "type"));
				String type = xsiType.substring(xsiType.indexOf(":")+1);
				insrepAtt.put("type",type);
			}
			
			// Same pattern as Instance3D, but filling the representation instance and its table.
			insrep = new ExpandResultInstance();
			IsrepIns = true;
	        _tmpNameAttr = null;
		}
		
		if (lName.indexOf("Connection") != -1) {

			cnxAtt = new Hashtable();
			String wsi = attributes.getValue("wsi");
			if (wsi != null && wsi.length() > 0) {
				cnxAtt.put("wsi", wsi);
			} else {
				String xsiType = attributes.getValue(attributes.getIndex(NS_XSI,
						"type"));
				String type = xsiType.substring(xsiType.indexOf(":") + 1);
				cnxAtt.put("type", type);
			}

			// The connection id is kept on the result itself and read back at the end tag as the
			// table's key.
			result.setlastCnxID(attributes.getValue("id"));
			IsCnx = true;
			_tmpNameAttr = null;
		}
		
	}
	
	/**
	 * One element's text may arrive in several chunks, so each branch appends to any value already
	 * stored under that name. For example, "12" then "34" stores "1234". The reference,
	 * representation reference and connection tables each get text whenever their flag is set.
	 * Instance text goes either to a link value or to a table, never to both.
	 */
	public void characters(char[] arr, int start, int len) throws SAXException {
        if (_tmpNameAttr != null){
        	String val = new String(arr,start,len);
        	StringBuffer str;

        	if(IsRef){
        		if (refAtt.containsKey(_tmpNameAttr)) {
        			str= new StringBuffer();
        			str.append((String)refAtt.get(_tmpNameAttr));
        			str.append(val);
        			refAtt.put(_tmpNameAttr, str.toString());
        		}else refAtt.put(_tmpNameAttr,val);
        	}
        	if(IsrepRef){
        		if (refrepAtt.containsKey(_tmpNameAttr)) {
        			str= new StringBuffer();
        			str.append((String)refrepAtt.get(_tmpNameAttr));
        			str.append(val);
        			refrepAtt.put(_tmpNameAttr, str.toString());

        		}else refrepAtt.put(_tmpNameAttr,val);
        	}
        	
        	// Inside a link, the Instance3D instance takes precedence over the InstanceRep one.
        	if(insOf){
        		if(IsIns){
        			if(ins.getIsInsOf()!=null){
            			str= new StringBuffer();
            			str.append(ins.getIsInsOf());
            			str.append(val);
            			ins.setIsInsOf(str.toString());
        			}else	ins.setIsInsOf(val); 			
        		}else if(IsrepIns){
        			if(insrep.getIsInsOf()!=null){
            			str= new StringBuffer();
            			str.append(insrep.getIsInsOf());
            			str.append(val);
            			insrep.setIsInsOf(str.toString());
        			}else	insrep.setIsInsOf(val);
        		}
        	}
        	else if(aggBy){
        		if(IsIns){
        			if(ins.getIsAggBy()!=null){
            			str= new StringBuffer();
            			str.append(ins.getIsAggBy());
            			str.append(val);
            			ins.setIsAggBy(str.toString());
        			}else	ins.setIsAggBy(val);
        		}else if(IsrepIns){
        			if(insrep.getIsAggBy()!=null){
            			str= new StringBuffer();
            			str.append(insrep.getIsAggBy());
            			str.append(val);
            			insrep.setIsAggBy(str.toString());
        			}else	insrep.setIsAggBy(val);
        		}
        	}        	
        	else if(IsIns){
        		if (insAtt.containsKey(_tmpNameAttr)) {
        			str= new StringBuffer();
        			str.append((String)insAtt.get(_tmpNameAttr));
        			str.append(val);
        			insAtt.put(_tmpNameAttr, str.toString());
        		}else insAtt.put(_tmpNameAttr,val);
        	}
        	else if(IsrepIns){
        		if (insrepAtt.containsKey(_tmpNameAttr)) {
        			str= new StringBuffer();
        			str.append((String)insrepAtt.get(_tmpNameAttr));
        			str.append(val);
        			insrepAtt.put(_tmpNameAttr, str.toString());
        		}else insrepAtt.put(_tmpNameAttr,val);
        	}
        	if(IsCnx){
        		if (cnxAtt.containsKey(_tmpNameAttr)) {
        			str= new StringBuffer();
        			str.append((String)cnxAtt.get(_tmpNameAttr));
        			str.append(val);
        			cnxAtt.put(_tmpNameAttr, str.toString());
        		}else cnxAtt.put(_tmpNameAttr,val);
        	}        	
        }
    }

    public void endElement(String nsUri, String lName, String name) throws SAXException {
		// Text after an element's end tag (indentation, say) belongs to no attribute.
		_tmpNameAttr = null;
		
		// The table is stored under refid; exceptions from the result are printed and parsing
		// continues.
		if (lName.indexOf("Reference3D")!=-1) {
			try {
				result.addinRefhash(refid, refAtt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			IsRef = false;
		}
		
		if (lName.indexOf("Instance3D")!=-1) {
			// RelativeMatrix text is split on whitespace into V_matrix_1, V_matrix_2, and so on.
			// Tokens 1 to 9 are stored as written. From 10 on they are re-formatted through
			// Float.parseFloat, so "1.50" becomes "1.5", and a non-number makes deserialize fail.
			// The raw entry is then removed.
			if(insAtt.containsKey("RelativeMatrix")){
				System.out.println("NEW RELMATX ********************************"+insAtt.get("PLM_ExternalID"));
				StringTokenizer t = new StringTokenizer((String) insAtt.get("RelativeMatrix"));
				int index = 1;
				while (t.hasMoreTokens()) {
					String token = t.nextToken();
					if(index<10){						
						insAtt.put("V_matrix_" + index, token);
						System.out.println(index + "====" + token);
						index++;
					}else if(index>=10)	{
						insAtt.put("V_matrix_" + index, "" + Float.parseFloat(token));
						System.out.println(index + "====" + Float.parseFloat(token));
						index++;					
					}
				}
				insAtt.remove("RelativeMatrix");
			}
			// The table is attached to the instance before the instance is added to the result.
			ins.setattributes(insAtt);
			result.addInstance(ins);
			IsIns = false;
		}
		
		if (lName.indexOf("InstanceRep")!=-1) {
			insrep.setattributes(insrepAtt);
			result.addRepInstance(insrep);
			IsrepIns = false;
		}
		
		if (lName.indexOf("ReferenceRep")!=-1) {
			// Fixed values are set on every representation reference and overwrite any parsed text
			// under these names.
			refrepAtt.put("V_usage","3DShape");
			refrepAtt.put("V_nature","2");
			refrepAtt.put("V_discipline","Design");
			try {
				result.addinRefRephash(refid, refrepAtt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			IsrepRef = false;
		}
		
		if (lName.indexOf("Connection") != -1) {
			// Keyed by the id recorded at the Connection start tag.
			result.addIncnxhash(result.getlastCnxID(), cnxAtt);
			IsCnx = false;
		}
		
		// Closing a link tag stops text from going into the instance's link values.
		if (lName.indexOf("IsInstanceOf")!=-1) {
			insOf = false;
		}
		
		if (lName.indexOf("IsAggregatedBy") != -1) {
			aggBy = false;
		}
    }
}
