package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPLMDocumentService;
import com.lanvebex.VPLMJWebServices.ws.types.holders.DocumentInfoArrayHolder;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.holders.ByteArrayHolder;

/**
 * Implements IPLMDocumentService interface.
 */
public class PLMDocumentService implements IPLMDocumentService
{
   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPLMDocumentService#getDocumentsInfo(com.matrixone.jsystem.ws.IMethodData)
    */
   public void getDocumentsInfo(IMethodData server)
         throws XmlDeserializationException, XmlSerializationException, ErrorType 
   {
      // reading:
      String context = (String) server.readNextInputParam();
      byte[] plmIds = (byte[]) server.readNextInputParam();

      DocumentInfoArrayHolder holder= new DocumentInfoArrayHolder();
      try 
      {
         getDocumentsInfo(context, plmIds, holder);           
      } catch (Exception e)
      {
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1042, e.toString());
      }
      // Filling the ws output argument....
      server.writeNextOutputParam(holder.getValue());
   }
   /**
    * Get all Information on a single document.
    * @param context
    *           - user context. If null, the default service's context will be used.
    * @param plmIds
    *           - PLM ID.
    * @param holder
    *           - document information
    * @throws Exception
    */
   private void getDocumentsInfo(String context, byte[] plmIds, DocumentInfoArrayHolder holder)
      throws Exception
   {
      System.out.println("PLMDocumentService.getDocumentsInfo()");
      // Base64... Encoding (to retrieve the PLMID value)
      String base64 = CATBase64Utils.encode(plmIds);
      byte []decoded = CATBase64Utils.decode(base64);
      String ids = new String(decoded);
      // getting the core modeler session
      PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(context);
      session.openSession();
      //using the modeler session to get all necessary data from PLM:
      IPLMxCoreAccess access = session.getVPLMAccess();
      PLMxDocumentInformation[] documentInfo;
      try
      {
         documentInfo = access.getDocumentsInfo(ids);
      }
      finally
      {
         session.closeSession(true);
      }
      // set the holder value
      holder.setValue(documentInfo);
   }

   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPLMDocumentService#getDocument(com.matrixone.jsystem.ws.IMethodData)
    */
   public void getDocument(IMethodData server) throws XmlDeserializationException, XmlSerializationException, ErrorType 
   {
      // reading:
      String context = (String) server.readNextInputParam();
      byte[] plmId = (byte[]) server.readNextInputParam();
      String docId = (String) server.readNextInputParam();
      ByteArrayHolder holder = new ByteArrayHolder();
      try 
      {
         getDocument(context, plmId, docId, holder);           
      } catch (Exception e)
      {
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1041, e.toString());
      }
      // Filling the ws output argument....
      server.writeNextOutputParam(holder.getValue());
   }


   /**
     * Get the content of the specified document
     * @param context - user context. If null, the default service's context will be used.
     * @param JsysInput - PLM ID such as sent by WS
     * @param docId - document's ID.
     * @param holder - document stream
     * @throws Exception
     */
    private void getDocument(String context, byte[] JsysInput, String docId, ByteArrayHolder holder)
        throws Exception
    {
        System.out.println("PLMDocumentService.getDocument(" + docId + ")");
        // Base64... Encoding (to retrieve the PLMID value)
        String base64 = CATBase64Utils.encode(JsysInput);
        byte []decoded = CATBase64Utils.decode(base64);
        String plmId = new String(decoded);
        // getting the core modeler session
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        session.openSession();
        //using the modeler session to get all necessary data from PLM:
        IPLMxCoreAccess access = session.getVPLMAccess();
        // Get the document content from PLM
        byte[] content;
        try
        {
            content = access.getDocument(plmId, docId).getStream();
        }
        finally
        {
            session.closeSession(true);
        }
        // set the holder value
        holder.setValue(content);
    }
}
