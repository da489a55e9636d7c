/*
 * Parses one element whose text is twelve space-separated numbers into a PLMxRelativeMatrix. The
 * reader tracks depth so that only the outer element is accepted. When that element closes, its
 * text is split and each part is parsed as a Double into a twelve-slot array. That array is handed
 * to the matrix constructor. The format matches what MatrixSerializer writes, and any failure is
 * wrapped in XmlDeserializationException.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.service.SplitStringService;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IReader;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * @class MatrixDeserializer
 * 
 * This deserializer specifies how a Matrix is defined in XML for the Web Services Access Module
 *
 */
public class MatrixDeserializer implements IXmlDeserializer {

	private static final String URI = "http://www.3ds.com/xsd/3DXML";
	
	public MatrixDeserializer() {

	}

	public Object deserialize(Reader reader) throws XmlDeserializationException {
		
		try 
        {
           
            IReader xmlreader = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl").createReader(
                    new InputSource(reader), new HashMap());
            // Starts at -1 so the outer element becomes level 0; any nested element closes at
            // level 1 or deeper and is rejected.
            int nLevel = -1;
            int nEvent = 0;
          
            String txt="";
            // Boxed Double slots, filled in order from the twelve text parts.
            Double array[] = new Double[12];

            // event codes: 1 start element, 2 end element, 3 characters, 7 end of document
            while((nEvent = xmlreader.next())!=7)
            {                
                switch(nEvent)                    
                {
                    case 1:                          
                        nLevel++;
                        break;
                                        
                    case 3:              
                        // Keeps the text of the latest characters event; it is not reset on start
                        // elements, because a nested element fails anyway.
                        txt = xmlreader.getText();
                        break;
                        
                    case 2:
                        
                        // For <m>1 0 0 0 1 0 0 0 1 0 0 0</m>, the end at level 0 splits the text
                        // into twelve strings and stores 1.0, 0.0, … in array[0..11].
                        if(nLevel==0)         	
                        {
                            List arrDouble = SplitStringService.split(txt, " ");
                            // Eleven or thirteen parts, or a null split result, reject the whole
                            // input rather than building a partial matrix.
                            if (arrDouble==null || arrDouble.size()!=12 )
                                throw new XmlDeserializationException("Invalid list of double");
                            for (int i = 0; i < 12; i++)
                            {
                                // A part that is not a number makes Double.valueOf throw
                                // NumberFormatException, which the catch below wraps.
                                array[i] = Double.valueOf((String)arrDouble.get(i));
                            }
                        } else
                        	throw new XmlDeserializationException("Unknown element:" + xmlreader.getName());
                        
                        nLevel--;
                        break;
                }
            }
                       
            return new PLMxRelativeMatrix(array);
            
        } catch(Throwable e)
        {
			// Catches Throwable, so the format errors thrown above reach callers nested inside
			// another XmlDeserializationException.
			throw new XmlDeserializationException(e); 
        } 
	}

}
