package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * Service VVS right management interface.
 */
public interface IPLMVVSService
{
   /**
    * Get VPMNavixsViewerServlet URL and package{1,n} access roots.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - ListOfPLMID  - Array of the PLMIDs (nullable)</LI>
    *           <LI>Output - 3rd parameter - Out - VVSPathsResult</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void getVVSPaths(IMethodData server)
         throws XmlDeserializationException, XmlSerializationException;

}
