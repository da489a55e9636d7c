/*
 * Reads an XML element whose direct children are each a filter, and returns them wrapped in one
 * ExpandFilterType. A pull reader walks the events. The root's namespace declarations go into a
 * prefix-to-URI map. For each direct child, the xsi:type attribute is resolved through that map,
 * plus the child's own declarations, to a QName. The QName picks a registered deserializer, which
 * reads that child's subtree. Deeper elements only move the depth counter.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandFilterType;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.matrixone.jsystem.traces.CATMonitorManager;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSupport;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IReader;
import com.matrixone.jsystem.xml.ReaderException;
import com.matrixone.jsystem.xml.StreamReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.xml.sax.InputSource;

/**
 * Deserializer for ExpandFilterType
 */
public class ExpandFilterDeserializer implements IXmlDeserializer
{
    /**
     * @see com.matrixone.jsystem.ws.IXmlDeserializer#deserialize(Reader)
     */
    public Object deserialize(Reader i_reader) throws XmlDeserializationException
    {
        // Catching Throwable means reader errors, failed casts and unregistered types all reach
        // the caller as XmlDeserializationException.
        try {
            int					aParseState					= -1;
            int					aDepth						= 0;
            IReader				aReader						= null;		
            // Filters in document order; the capacity of 3 is only a sizing hint.
            ArrayList			aFilters					= new ArrayList(3);
            // Maps a namespace prefix to its URI; the default namespace is stored under the empty
            // string.
            HashMap				aNsMap						= new HashMap();
            
            Factory anXmlFactory = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
            aReader = anXmlFactory.createReader(
                                    new InputSource(i_reader), new HashMap());
            
            // 7: end of document
            while (( aParseState = aReader.next() ) != 7) {
                
                switch (aParseState) {
                    
                case 1: // start element
                    // Depth 0 can only be the root start tag, so its xmlns attributes become the
                    // base map for every child's type lookup.
                    if (aDepth == 0) {
                        //
                    	// Root element: collect its namespace declarations
                    	//
                        getXmlnsAttributes(aNsMap, aReader);
                        aDepth++;
                    } else if (aDepth == 1) {
                        //
                    	// Sub Filter
                    	//
                        IXmlDeserializer aDeser = XmlSupport.getInstance().getDeserializer(getType(aReader, aNsMap));
                        // The subtree is wrapped in a StreamReader so the chosen deserializer
                        // reads only this child; depth is not raised for it here. If the child has
                        // no xsi:type, getType returns null and that null is what gets looked up.
                        aFilters.add((IPLMExpandFilter)aDeser.deserialize(new StreamReader(aReader.subtree(), CATMonitorManager.get("SoapServlet"))));
                        
                    } else {
                        // Elements below the filter level are only counted so that their end tags
                        // balance the depth.
                        aDepth++;
                    }
                    break;
                    
                case 2: // end element
                    // Every end tag lowers depth, balancing the increments made for the root and
                    // for nested elements.
                    aDepth--;
                    break;
                default:
                    break;
                }
            }

            // The array is sized to the number of children collected; a root with no children
            // gives an empty array.
            IPLMExpandFilter[] aFiltersArray = (IPLMExpandFilter[])aFilters.toArray(new IPLMExpandFilter[aFilters.size()]);
            return new ExpandFilterType(aFiltersArray);
            
        } catch (Throwable t) {
            throw new XmlDeserializationException(t);
        }
    }
    
    /**
     * Copies each attribute in the xmlns namespace into the map. For example, xmlns:p="u" is
     * stored as p to u, and a plain xmlns="u" as "" to u. A later declaration of the same prefix
     * replaces the earlier one.
     */
    private void getXmlnsAttributes(Map io_Map, IReader i_reader) throws ReaderException
    {
        int count = i_reader.getAttributeCount();
        for (int i=0; i<count; i++) {
            if (Namespace.NS_NS.getNamespaceURI().equals(i_reader.getAttributeNamespaceUri(i))) {
                String name = i_reader.getAttributeLocalName(i);
                if ("xmlns".equals(name)) {
                    name = "";
                }
                io_Map.put(name, i_reader.getAttributeValue(i));
            }
        }
    }
    
    /**
     * Resolves the current element's xsi:type to a QName. The root map is copied, so the child's
     * own declarations override prefixes only for this lookup. For example, xsi:type="f:ByName"
     * with f bound to "urn:x" gives QName("urn:x", "ByName"). An unprefixed value is looked up
     * under "", the default namespace. The method returns null when the reader is null or no
     * xsi:type is present; an unbound prefix gives a null URI.
     */
    private QName getType(IReader i_reader, Map i_mapNs) throws ReaderException
    {
        Map aMap = new HashMap(i_mapNs);
        QName aType = null;
        if (i_reader != null) {
            getXmlnsAttributes(aMap, i_reader);
            
            int count = i_reader.getAttributeCount();
            for (int i=0; i<count; i++) {
                if (Namespace.NS_XSI.getNamespaceURI().equals(i_reader.getAttributeNamespaceUri(i)) &&
                    "type".equals(i_reader.getAttributeLocalName(i))) {
                    String type = i_reader.getAttributeValue(i);
                    
                    int nsSeparator = type.indexOf(':');
                    
                    String ns = "";
                    if (nsSeparator != -1) {
                        ns = type.substring(0, nsSeparator);
                    }
                    
                    String localName = (nsSeparator != -1)?type.substring(nsSeparator+1):type;
                    
                    String uri = (String)aMap.get(ns);
                    
                    aType = new QName(uri, localName);
                    
                    // Only the first xsi:type attribute found is used.
                    break;
                }
            }
        }
        
        return aType;
    }
    
    
}
