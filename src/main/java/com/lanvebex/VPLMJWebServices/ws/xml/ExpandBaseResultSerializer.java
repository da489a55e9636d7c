/*
 * Writes an ExpandBaseResult as one XML element whose body is the 3DXML text built from its expand
 * set. The caller's prefix map, keyed by namespace URI, decides which namespace declarations go on
 * the element. Six fixed namespaces are declared only when the map has no prefix for them, and the
 * other non-empty mapped prefixes are declared afterwards. The body comes from ConvertTo3DXMLBase
 * with a header and without content, and is written between the start and end tags.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandBaseResult;
import com.lanvebex.VPLMJWebServices.ws.xml.service.ConvertTo3DXMLBase;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class ExpandBaseResultSerializer implements IXmlSerializer {

    /**
     * Namespace URIs that the element must be able to use; each is declared on the element unless
     * the prefix map already gives it a prefix.
     */
    static final String NS_DELUPR         = "http://www.3ds.com/xsd/DELUPR";
    static final String NS_DELUPRBase     = "http://www.3ds.com/xsd/DELUPRBase";
    static final String NS_3DXML_WSUPRTypes = "http://www.3ds.com/xsd/3DXML_WSUPRTypes";
    static final String NS_3DXML          = "http://www.3ds.com/xsd/3DXML";
    static final String NS_PLM = "http://www.3ds.com/xsd/3DXML/PLM";
    static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public ExpandBaseResultSerializer() {
    }

    public void serialize(Object  iExpandBaseResult,
    		              String iElementName,
    		              Map    iPrefixMap,
    		              Writer wrt)  throws XmlSerializationException
    {
        try
        {
        	// Only the expand set is read, so the result must have been built with the
        	// PLMxJExpandSet constructor; an object of any other type throws ClassCastException.
        	PLMxJExpandSet theExpandSet =((ExpandBaseResult )iExpandBaseResult).getExpandSet();

            wrt.write("<");
            wrt.write(iElementName);

            // For each fixed namespace, a prefix found in the map means the declaration is left
            // out. Otherwise Utils.getPrefixForUri picks a prefix and the declaration is written
            // here, and that prefix is kept for the filter below.
            String lPrefix3DXML = (String)iPrefixMap.get(NS_3DXML);
        	if (null==lPrefix3DXML)
        	{
        		lPrefix3DXML= Utils.getPrefixForUri(iPrefixMap, NS_3DXML);
        		wrt.write(" xmlns:"+ lPrefix3DXML+"=\""); wrt.write(NS_3DXML); wrt.write("\"");
        	}

            String lPrefix3DXMLPLM = (String)iPrefixMap.get(NS_PLM);
            if (null==lPrefix3DXMLPLM)
            {
            	lPrefix3DXMLPLM = Utils.getPrefixForUri(iPrefixMap,NS_PLM);
            	wrt.write(" xmlns:"+ lPrefix3DXMLPLM+"=\""); wrt.write(NS_PLM); wrt.write("\"");
            }

            String lPrefixXsi = (String)iPrefixMap.get(NS_XSI);
            if (null==lPrefixXsi)
            {
            	lPrefixXsi = Utils.getPrefixForUri(iPrefixMap,NS_XSI);
            	wrt.write(" xmlns:"+ lPrefixXsi+"=\""); wrt.write(NS_XSI); wrt.write("\"");
            }

        	String lPrefixDELUPR = (String)iPrefixMap.get(NS_DELUPR);
            if (null==lPrefixDELUPR)
            {
            	lPrefixDELUPR = Utils.getPrefixForUri(iPrefixMap,NS_DELUPR);
            	wrt.write(" xmlns:"+ lPrefixDELUPR+"=\""); wrt.write(NS_DELUPR); wrt.write("\"");
            }

        	String lPrefixDELUPRBase = (String)iPrefixMap.get(NS_DELUPRBase);
            if (null==lPrefixDELUPRBase)
            {
            	lPrefixDELUPRBase = Utils.getPrefixForUri(iPrefixMap,NS_DELUPRBase);
            	wrt.write(" xmlns:"+ lPrefixDELUPRBase+"=\""); wrt.write(NS_DELUPRBase); wrt.write("\"");
            }

        	String lPrefixWSUPRTypes = (String)iPrefixMap.get(NS_3DXML_WSUPRTypes);
            if (null==lPrefixWSUPRTypes)
            {
            	lPrefixWSUPRTypes = Utils.getPrefixForUri(iPrefixMap,NS_3DXML_WSUPRTypes);
            	wrt.write(" xmlns:"+ lPrefixWSUPRTypes+"=\""); wrt.write(NS_3DXML_WSUPRTypes); wrt.write("\"");
            }

            /// Get 3DXML representation
            StringBuffer l3DXMLRep = ConvertTo3DXMLBase.get3DXMLWSRepresentation (theExpandSet,
                                                                                 1,    //Add Header
                                                                                 0,    //WithContent
                                                                                 null, //UserId
                                                                                 iPrefixMap);

            //Write custo ns
            Iterator  itName = iPrefixMap.keySet().iterator();
            String nsSpaceNext = null;

            // Walks the map keys by hand; the loop ends once no key is left.
            if(itName.hasNext()) nsSpaceNext = (String)itName.next();
            while( nsSpaceNext != null)
            {
            	String custoname = (String)iPrefixMap.get(nsSpaceNext);

            	// Declares each remaining non-empty prefix whose value differs, ignoring case,
            	// from all six fixed prefixes. For example, with a map of {3DXML URI: x, urn:a:
            	// c}, 3DXML gets no declaration above, x is skipped here as the 3DXML prefix, and
            	// xmlns:c="urn:a" is written.
            	if( (null!=custoname)  &&
            		                    (!custoname.equalsIgnoreCase(lPrefixXsi))          &&
            		                    (!custoname.equalsIgnoreCase(lPrefix3DXMLPLM))     &&
            		                    (!custoname.equalsIgnoreCase(lPrefix3DXML))        &&
            		                    (!custoname.equalsIgnoreCase(lPrefixDELUPR))       &&
            		                    (!custoname.equalsIgnoreCase(lPrefixDELUPRBase)   ) &&
            		                    (!custoname.equalsIgnoreCase(lPrefixWSUPRTypes))   &&
            		                    (0 != custoname.length() )               )
            	    {
            	    // Also logs each written declaration to standard output.
            	    System.out.println(">>> NSpace=" + nsSpaceNext + " Custo=" + custoname);

            	    wrt.write(" xmlns:");
            	    wrt.write(custoname);
            	    wrt.write("=\"");
            	    wrt.write(nsSpaceNext);
            	    wrt.write("\"");
            	    }

              if(itName.hasNext()) nsSpaceNext = (String)itName.next();
              else nsSpaceNext = null;
            }

            // The start tag closes only after all declarations, since attributes cannot follow it.
            wrt.write(">");

            // The 3DXML text goes in as built, without escaping.
            wrt.write(l3DXMLRep.toString());

            wrt.write("</");
            wrt.write(iElementName);
            wrt.write(">");
        }
        catch (IOException ioe)
        {
            // Writer failures surface as XmlSerializationException with the IOException as cause.
            throw new XmlSerializationException(ioe);
        }
    }
}
