package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * PLM connectivity service interface.
 */
public interface IPlmConnectivityService 
{
   /**
    * Generate a secret key to build a context.
    * 
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of current context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - string  - CustomerExposureName (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - string  - Name of the new Application (nullable)</LI>
    *           <LI>Input - 4th parameter - In - string  - Name of the new Role (nullable)</LI>
    *           <LI>Input - 5th parameter - In - int     - Duration of the key in seconds (nullable)</LI>
    *           <LI>Output - 6th parameter - Out - string - The value of the Secured key</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    * @throws ErrorType
    */
   public void generatePLMKeyAccess(IMethodData server) throws XmlDeserializationException, XmlSerializationException, ErrorType;
}
