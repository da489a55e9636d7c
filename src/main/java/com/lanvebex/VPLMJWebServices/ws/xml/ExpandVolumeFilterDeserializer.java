/*
 * Parses a volume filter element into a PLMxJExpandVolumeFilter. The filter holds six bounding
 * coordinates and an intersection mode, each a direct child in the PLM namespace. A pull loop
 * tracks depth, keeps the latest text, and at each child's end tag stores that text under the
 * matching field. It then checks that all seven are present. Finally it turns the intersection
 * name into its index in PLMxJExpandVolumeFilter.intersectionNames.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.vplm.data.PLMxJExpandVolumeFilter;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IReader;

import java.io.Reader;
import java.util.HashMap;

import org.xml.sax.InputSource;

/**
 * Deserializer for {@link com.lanvebex.vplm.data.PLMxJExpandVolumeFilter}
 */
public class ExpandVolumeFilterDeserializer implements IXmlDeserializer
{

    /**
     * Namespace every child element must have; the same local name in another namespace is
     * rejected.
     */
    private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM"; 

    /**
     * @see com.matrixone.jsystem.ws.IXmlDeserializer#deserialize(java.io.Reader)
     */
    public Object deserialize(Reader i_reader) throws XmlDeserializationException
    {
        try {
            int					aParseState					= -1;
            int					aDepth						= 0;
            IReader				aReader						= null;		

            Factory anXmlFactory = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
            
            aReader = anXmlFactory.createReader(new InputSource(i_reader), new HashMap());
            
            // Holds the latest text event; it is cleared after each child is stored so a value
            // does not carry over to the next child.
            String aText = "";
            Double aXmin = null;
            Double aYmin = null;
            Double aZmin = null;
            Double aXmax = null;
            Double aYmax = null;
            Double aZmax = null;
            String anIntersection = null;
            // 7: end of document
            while (( aParseState = aReader.next() ) != 7) {
                
                switch (aParseState) {
                    
                case 1: // start element
                    aDepth++;
                    break;
                // Each text event replaces the previous one, so only the last text event before an
                // end tag is used.
                case 3: // text
                    aText = aReader.getText();
                    break;
                case 2: // end element
                    // The depth-1 end tag is the root's own closing tag and passes through. A
                    // depth-2 end tag must be one of the seven names. Any other end tag, including
                    // one from an element nested deeper, raises "Unknown element".
                    if (aDepth != 1) {
                        if (aDepth == 2 && aReader.getLocalName().equals("Xmin") &&  URI.equals(aReader.getNamespaceUri())) {
                            // new Double throws for non-numeric text such as "1,5", and the outer
                            // catch wraps it; a repeated child overwrites the earlier value.
                            aXmin = new Double(aText);
                            aText = "";
                        } else if (aDepth == 2 && aReader.getLocalName().equals("Ymin") &&  URI.equals(aReader.getNamespaceUri())) {
                            aYmin = new Double(aText);
                            aText = "";
                        } else if (aDepth == 2 && aReader.getLocalName().equals("Zmin") &&  URI.equals(aReader.getNamespaceUri())) {
                            aZmin = new Double(aText);
                            aText = "";
                        } else if (aDepth == 2 && aReader.getLocalName().equals("Xmax") &&  URI.equals(aReader.getNamespaceUri())) {
                            aXmax = new Double(aText);
                            aText = "";
                        } else if (aDepth == 2 && aReader.getLocalName().equals("Ymax") &&  URI.equals(aReader.getNamespaceUri())) {
                            aYmax = new Double(aText);
                            aText = "";
                        } else if (aDepth == 2 && aReader.getLocalName().equals("Zmax") &&  URI.equals(aReader.getNamespaceUri())) {
                            aZmax = new Double(aText);
                            aText = "";
                        } else if (aDepth == 2 && aReader.getLocalName().equals("intersection") &&  URI.equals(aReader.getNamespaceUri())) {
                            anIntersection = aText;
                            aText = "";
                        } else {
                            throw new XmlDeserializationException("Unknown element:"+aReader.getName());
                        }
                    }
                    aDepth--;
                    break;
                default:
                    break;
                }
            }

            // All seven children are required, in any order.
            if (aXmin == null || aYmin == null || aZmin == null || aXmax == null || aYmax == null ||
            		aZmax == null || anIntersection == null) {
            	throw new XmlDeserializationException("Missing element in ExpandVolumeFilterType");
            }
            
            int intersectionIndex = -1;
            int max = PLMxJExpandVolumeFilter.intersectionNames.length; 
            // The match ignores case and the loop does not stop early, so if a name appeared twice
            // the later index would be used.
            for (int i = 0; i<max; i++)
            {
                if (PLMxJExpandVolumeFilter.intersectionNames[i].equalsIgnoreCase(anIntersection))
                intersectionIndex = i;                    
            }
            if (intersectionIndex == -1 )
            throw new XmlDeserializationException("Invalid Intersection value");
                            
            // The coordinates are passed on as parsed, with no check that a min is below its max.
            return new PLMxJExpandVolumeFilter(aXmin, aYmin, aZmin, aXmax, aYmax, aZmax, intersectionIndex);
            
        } catch (Throwable t) {
            // This also wraps the XmlDeserializationExceptions thrown above, so callers see them
            // as the cause of an outer one.
            throw new XmlDeserializationException(t);
        }
    }
    
}
