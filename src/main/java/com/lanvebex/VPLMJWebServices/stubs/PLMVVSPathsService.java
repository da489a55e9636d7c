package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPLMVVSService;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.VVSPathsResult;
import com.lanvebex.VPLMJWebServices.ws.types.holders.VVSPathsResultHolder;
import com.lanvebex.vplm.data.VVSPathsType;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * VVS right management service.
 */
public class PLMVVSPathsService implements IPLMVVSService
{
   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPLMVVSService#getVVSPaths(com.matrixone.jsystem.ws.IMethodData)
    */
   public void getVVSPaths(IMethodData server) 
      throws XmlDeserializationException, XmlSerializationException, ErrorType 
   {
      // reading:
      String context = (String) server.readNextInputParam();
      ListOfWSIType plmIds = (ListOfWSIType) server.readNextInputParam();


      VVSPathsResultHolder holder= new VVSPathsResultHolder();
      try 
      {
         getVVSPaths(context, plmIds, holder);           
      } catch (Exception e)
      {
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, e.toString());
      }
      // Filling the ws output argument....
      server.writeNextOutputParam(holder.getValue());
   }
   /**
    * Gets the VVS paths of the given PLMIDs.
    */
   private void getVVSPaths(String context, ListOfWSIType plmIds, VVSPathsResultHolder holder)
      throws Exception
   {
      System.out.println("PLMVVSPathsService.getVVSPaths()");
      // Converting input values into PLMID:
      String [] ids = plmIds.toListOfPLMID();
      // getting the core modeler session
      PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(context);
      session.openSession();
      try
      {
         //using the modeler session to get all necessary data from PLM:
         IPLMxCoreAccess access = session.getVPLMAccess();
         VVSPathsType [] entities = access.getVVSPaths(ids);
         // set the holder value
         holder.setValue(new VVSPathsResult(entities));
      }
      finally
      {
         session.closeSession(true);
      }
   }
}
