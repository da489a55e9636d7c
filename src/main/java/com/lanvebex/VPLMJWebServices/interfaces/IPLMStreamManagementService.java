package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * Service management interface.
 */
public interface IPLMStreamManagementService
{
   /**
    * To get the upload servlet parameters (URL and request parameters for the servlet VPLMFCSUploadServlet).
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - byte[] - PLMID of the object (document)</LI>
    *           <LI>Input - 3rd parameter - In - string - file name</LI>
    *           <LI>Input - 4th parameter - In - string - content type</LI>
    *           <LI>Output - 5th parameter - Out - Map.Entry[] - the parameters used for the FCS servlet
    *           operation.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    *            Xml deserialization exception.
    * @throws XmlSerializationException
    *            Xml serialization exception.
    */
   public void getFCSUploadServletParameters(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * To get the download servlet parameters (URL and request parameters for the servlet VPLMFCSDownloadServlet).
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - byte[] - PLMID of the object (document)</LI>
    *           <LI>Input - 3rd parameter - In - string - file name</LI>
    *           <LI>Output - 4th parameter - Out - Map.Entry[] - the parameters used for the FCS servlet
    *           operation.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    *            Xml deserialization exception.
    * @throws XmlSerializationException
    *            Xml serialization exception.
    */
   public void getFCSDownloadServletParameters(IMethodData server) throws XmlDeserializationException,
         XmlSerializationException;

   /**
    * To commit the upload transaction.
    * 
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - byte[] - PLMID of the object (document)</LI>
    *           <LI>Input - 3rd parameter - In - string - transaction ID</LI>
    *           <LI>Input - 4th parameter - In - string - file name</LI>
    *           <LI>Input - 5th parameter - In - string - checksum</LI>
    *           <LI>Input - 6th parameter - In - string - byte size</LI>
    *           <LI>Input - 7th parameter - In - string - upload token</LI>
    *           </UL>
    * @throws XmlDeserializationException
    *            Xml deserialization exception.
    * @throws XmlSerializationException
    *            Xml serialization exception.
    */
   public void commitFCSUploadTransaction(IMethodData server) throws XmlDeserializationException,
         XmlSerializationException;

}
