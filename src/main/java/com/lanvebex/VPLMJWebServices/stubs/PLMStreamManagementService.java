/*
 * Serves three file-streaming web operations: fetching upload servlet parameters, fetching
 * download servlet parameters, and committing an upload. Each public method reads its inputs from
 * the IMethodData in a fixed order and hands them to a private overload. It turns any exception
 * into a CLIENT ErrorType and, for the two parameter calls, writes the result back as the single
 * output. Each private overload builds a string id from the raw bytes and opens a
 * PLMCoreModelerSession for the given context. When the UID_OUT_WS environment value is "true", it
 * first converts the id through convertIDToPLMID. It then calls IPLMxCoreAccess and closes the
 * session in a finally block.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPLMStreamManagementService;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.jsystem.util.Sys;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements IPLMStreamManagementService interface.
 */
public class PLMStreamManagementService implements IPLMStreamManagementService
{
   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPLMStreamManagementService#getFCSUploadServletParameters(com.matrixone.jsystem.ws.IMethodData)
    */
   public void getFCSUploadServletParameters(IMethodData server) throws XmlDeserializationException,
         XmlSerializationException, ErrorType
   {
      // reading:
      String context = (String) server.readNextInputParam();
      // readNextInputParam consumes parameters one after another, so these reads must stay in the
      // interface's declared order; swapping two would silently put each value in the wrong
      // variable or fail the cast.
      byte[] plmId = (byte[]) server.readNextInputParam();
      String fileName = (String) server.readNextInputParam();
      String contentType = (String) server.readNextInputParam();
      Map.Entry[] paramsValues = null;
      try
      {
         paramsValues = getFCSUploadServletParameters(context, plmId, fileName, contentType);
      } catch (Exception e)
      {
         // Every failure, including a failed id conversion or a session error, reaches the caller
         // as a client fault with code 1051; the download call uses the same code.
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1051, e.toString());
      }
      // Filling the method's output parameters
      server.writeNextOutputParam(paramsValues);
   }
   private Map.Entry[] getFCSUploadServletParameters(String ctx, byte[] plmId, String fileLongName, String contentType) throws Exception
   {
      // The bytes are turned into a string with the platform default charset, with no other
      // decoding.
      String strPLMID = new String(plmId);
      PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(ctx);
      // Prepare a variable for servlet parameters
      Map servletParameters = null;
      try
      {
         // openSession sits inside the try, so closeSession(true) in the finally still runs if
         // opening or any later step throws.
         session.openSession();
         // get PLM access
         IPLMxCoreAccess access = session.getVPLMAccess();
         // the id is converted into a PLMID when UID_OUT_WS is set to true
         String uid = Sys.getEnvEx("UID_OUT_WS");
         boolean doConversion = false;
         // The match ignores case: "TRUE" or "True" enables conversion, while an unset variable or
         // a value such as "yes" leaves the id unchanged.
         if(uid != null && uid.equalsIgnoreCase("true"))
            doConversion = true;
         if(doConversion)
         {
            String convertedId = convertIDToPLMID(access,strPLMID);
            // A null here covers both an empty conversion result and an exception swallowed inside
            // convertIDToPLMID; either way the call aborts with a message naming the id, and the
            // finally still closes the session.
            if(convertedId == null)
            {
               String errMsg = "convert error id:" + strPLMID;
               System.out.println("Error conversion id=" + strPLMID);
               throw new Exception(errMsg);
            }
            strPLMID = convertedId;
         }
         // Get the parameters of the servlet
         servletParameters = access.getFCSUploadServletParameters(strPLMID, fileLongName, contentType);
      } finally
      {
         session.closeSession(true);
      }
      // A null map from the access layer becomes an empty array, so the client always receives an
      // array, never null; a map with two entries gives a length-2 array in the entry set's
      // iteration order.
      Set setInput = (servletParameters != null) ? servletParameters.entrySet() : new HashSet();
      int size = setInput.size();
      Map.Entry[] listValue = new Map.Entry[size];
      // The array is sized exactly to the set, so toArray fills this same instance and its return
      // value can be ignored.
      setInput.toArray(listValue);

         return listValue;
  
     
     }

   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPLMStreamManagementService#getFCSDownloadServletParameters(com.matrixone.jsystem.ws.IMethodData)
    */
   public void getFCSDownloadServletParameters(IMethodData server) throws XmlDeserializationException,
         XmlSerializationException, ErrorType
   {
      // reading:
      String context = (String) server.readNextInputParam();
      byte[] plmId = (byte[]) server.readNextInputParam();
      String fileLongName = (String) server.readNextInputParam();
      // Unlike the upload variant, no content type is read, so this operation takes three inputs.
      Map.Entry[] paramsValues = null;
      try
      {
         paramsValues = getFCSDownloadServletParameters(context, plmId, fileLongName);
      } catch (Exception e)
      {
         // This shares fault code 1051 with the upload-parameter operation.
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1051, e.toString());
      }
      // Filling the method's output parameters
      server.writeNextOutputParam(paramsValues);
   }
   private Map.Entry[] getFCSDownloadServletParameters(String ctx, byte[] plmId, String fileLongName) throws Exception
   {
      String strPLMID = new String(plmId);
      PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(ctx);
      // Prepare a variable for servlet parameters
      Map servletParameters = null;
      try
      {
         session.openSession();
         // get PLM access 
         IPLMxCoreAccess access = session.getVPLMAccess();
         // the id is converted into a PLMID when UID_OUT_WS is set to true
         String uid = Sys.getEnvEx("UID_OUT_WS");
         boolean doConversion = false;
         if(uid != null && uid.equalsIgnoreCase("true"))
            doConversion = true;
         if(doConversion)
         {
            String convertedId = convertIDToPLMID(access,strPLMID);
            if(convertedId == null)
            {
               String errMsg = "convert error id:" + strPLMID;
               System.out.println("Error conversion id=" + strPLMID);
               throw new Exception(errMsg);
            }
            strPLMID = convertedId;
         }
         // Get the parameters of the servlet
         servletParameters = access.getFCSDownloadServletParameters(strPLMID, fileLongName);
      } finally
      {
         session.closeSession(true);
      }
      // As in the upload path, a null map yields an empty array.
      Set setInput = (servletParameters != null) ? servletParameters.entrySet() : new HashSet();
      int size = setInput.size();
      Map.Entry[] listValue = new Map.Entry[size];
      setInput.toArray(listValue);

         return listValue;
  
     
     }
   // converts an M1 id into a PLMID, null if the conversion failed
   private String convertIDToPLMID(IPLMxCoreAccess access, String id)
   {
      String str = null;
      // The access API converts ids in batches, so the single id is wrapped in a one-element array
      // and only the first result is kept.
      String[] ids = new String[1];
      ids[0] = id;
      String[] strs = null;
      try
      {
         strs = access.convertM1IDinPLMID(ids);
      } catch (Exception e)
      {
        // The exception is printed and swallowed, leaving strs null; the caller sees only a null
        // result, not the cause.
        e.printStackTrace();
      }
      // An empty result array is treated the same as a failed call and also yields null.
      if(strs != null && strs.length > 0)
      {
         str = strs[0];
      }
      return str;
   }
   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPLMStreamManagementService#commitFCSUploadTransaction(com.matrixone.jsystem.ws.IMethodData)
    */
      public void commitFCSUploadTransaction(IMethodData server) throws XmlDeserializationException,
            XmlSerializationException, ErrorType
      {
         // reading:
         String context = (String) server.readNextInputParam();
         byte[] plmId = (byte[]) server.readNextInputParam();
         String transactionId = (String) server.readNextInputParam();
         String fileLongName = (String) server.readNextInputParam();
         String checkSum = (String) server.readNextInputParam();
         String byteSize = (String) server.readNextInputParam();
         // All seven inputs are read before any work starts; checksum and byte size arrive as
         // strings and are passed to the access layer without being parsed.
         String uploadToken = (String) server.readNextInputParam();
         try
         {
            commitFCSUploadTransaction(context, plmId, transactionId, fileLongName, checkSum, byteSize, uploadToken);
        } catch (Exception e)
         {
            // No output parameter is written for the commit, so success is signalled only by the
            // absence of this fault with code 1052.
            throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1052, e.toString());
         }
      }
     

   /**
    * The id is converted the same way as for the parameter calls, so the commit uses the same id
    * form as the matching upload-parameter request.
    */
   private void commitFCSUploadTransaction(String ctx, byte[] plmId,String transactionId, String fileLongName, String checkSum, String byteSize, String uploadToken) throws Exception
   {
      String strPLMID = new String(plmId);
      PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(ctx);
      try
      {
         session.openSession();
         //  get the PLM access
         IPLMxCoreAccess access = session.getVPLMAccess();
         // the id is converted into a PLMID when UID_OUT_WS is set to true
         String uid = Sys.getEnvEx("UID_OUT_WS");
         boolean doConversion = false;
         if(uid != null && uid.equalsIgnoreCase("true"))
            doConversion = true;
         if(doConversion)
         {
            String convertedId = convertIDToPLMID(access,strPLMID);
            if(convertedId == null)
            {
               String errMsg = "convert error id:" + strPLMID;
               System.out.println("Error conversion id=" + strPLMID);
               throw new Exception(errMsg);
            }
            strPLMID = convertedId;
         }
         // commit the file upload transaction
         access.commitFCSUploadTransaction(strPLMID, transactionId, fileLongName, checkSum, byteSize, uploadToken);
      } finally
      {
         session.closeSession(true);
      }
     
     }
   }
