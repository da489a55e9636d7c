/*
 * Parses an XML fragment into a ListOfWSIType. A pull reader walks the parse events and counts
 * element depth. Each element closed at depth two with local name wsi in the PLM namespace adds
 * its text to a list. The outer element is accepted under any name, and any other nested element
 * aborts the parse. Every failure, parser errors included, leaves the method as an
 * XmlDeserializationException.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * @class ListOfWSIDeserializer
 * 
 * This deserializer specifies how a ListOfWSIType is defined in XML 
 *
 */
public class ListOfWSIDeserializer implements IXmlDeserializer {

	private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM";
	
	public ListOfWSIDeserializer() {

	}

	public Object deserialize(Reader reader) throws XmlDeserializationException {
		
		try 
        {
           
            IReader xmlreader = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl").createReader(
                    new InputSource(reader), new HashMap());
            int eventType = -1;
            // Depth of open elements: the outer element is 1 and its wsi children are 2, so a
            // grandchild closes at 3 and is rejected.
            int nLevel = 0;
            // Reset on every start element and replaced by the text of the latest characters
            // event, so a wsi with no text contributes an empty string.
            String txt = "";  	

            List listWSI = new ArrayList();
            
            // event codes: 1 start element, 2 end element, 3 characters, 7 end of document
            while((eventType = xmlreader.next())!=7)
            {                
                switch(eventType)                    
                {
                    case 1:
                        nLevel++;                          
                        txt = "";
                        break;
                                        
                    case 3:              
                        txt = xmlreader.getText();
                        break;
                    case 2:
                        // Trace for <list><plm:wsi>abc</plm:wsi></list>: the start of list gives 1
                        // and the start of wsi gives 2. The wsi end at 2 adds "abc" and drops to
                        // 1, and the list end at 1 adds nothing.
                        if (nLevel != 1)
                        {
                            if (nLevel != 2 || !"wsi".equals(xmlreader.getLocalName())
                            		|| !URI.equals(xmlreader.getNamespaceUri()))
                                throw new XmlDeserializationException("Unknown element:" + xmlreader.getName());

                            // txt holds this element's text, empty when it has none.
                            listWSI.add(txt);
                        } 
                        nLevel--;
                        break;
                }
            }
                              
            return new ListOfWSIType(listWSI);

            
        } catch(Throwable e)
        {
            // Throwable is caught, so the "Unknown element" exception thrown above also reaches
            // callers wrapped inside a new XmlDeserializationException.
            throw new XmlDeserializationException(e); 
        } 
	}

}
