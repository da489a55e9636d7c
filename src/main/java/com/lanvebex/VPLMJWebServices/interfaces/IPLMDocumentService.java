package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * Document service interface.
 */
public interface IPLMDocumentService
{
   /**
    * Get all Information on a single document.
    * <UL>
    * <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    * <LI>Input - 2nd parameter - In - byte[]  - PLMID of the document</LI>
    * <LI>Output - 3rd parameter - Out - PLMxDocumentInformation[] - Document information</LI>
    * </UL>
    */
   public void getDocumentsInfo(IMethodData server)
         throws XmlDeserializationException, XmlSerializationException;

   /**
    * Get the content of a file attached to a document.
    * <UL>
    * <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    * <LI>Input - 2nd parameter - In - byte[]  - PLMID of the document</LI>
    * <LI>Input - 3rd parameter - In - string  - ID of the document</LI>
    * <LI>Output - 4th parameter - Out - byte[] - content of the file</LI>
    * </UL>
    */
   public void getDocument(IMethodData server)
         throws XmlDeserializationException, XmlSerializationException;

}
