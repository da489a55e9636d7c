/*
 * Generates an access key string for building a context: the public method reads five inputs in
 * order, passes them to PLMKeyServices.getPLMKeyAccess through a private helper, and writes the
 * key as the only output. Unlike the stub services, no catch wraps exceptions here, so any
 * ErrorType from the helper propagates unchanged.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPlmConnectivityService;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.holders.StringHolder;

/**
 * Implements IPlmConnectivityService interface.
 */
public class PlmConnectivityService implements IPlmConnectivityService
{
   /**
    * @see com.lanvebex.VPLMJWebServices.interfaces.IPlmConnectivityService#generatePLMKeyAccess(com.matrixone.jsystem.ws.IMethodData)
    */
   public void generatePLMKeyAccess(IMethodData server)
         throws XmlDeserializationException, XmlSerializationException, ErrorType
   {
      String context = (String) server.readNextInputParam();
      String userDBKey = (String) server.readNextInputParam();
      String userName = (String) server.readNextInputParam();
      String roleName = (String) server.readNextInputParam();
      // The cast requires an Integer; a null value is passed on as null, without any default.
      Integer expTime  = (Integer) server.readNextInputParam();
      StringHolder holder= new StringHolder();
      generatePLMKeyAccess(context, userDBKey, userName, roleName, expTime, holder);
      server.writeNextOutputParam(holder.getValue());
   }
   /**
    * Generates the key through PLMKeyServices and stores it in the holder.
    */
   private void generatePLMKeyAccess(
         String context,
         String userDBKey,
         String userName,
         String roleName,
         Integer expTime,
         StringHolder holder) throws ErrorType {
      
      // userDBKey is replaced by a fixed placeholder in this log line, while the other inputs and
      // the holder are printed as given.
      System.out.println("PlmConnectivityService.generatePLMKeyAccess(" +context+",xxxxxxxxxxxxx, "+userName+", "+
            roleName+", "+expTime+", "+ holder+")");
      // The returned key is stored unchanged, even if it is null.
      String key = PLMKeyServices.getPLMKeyAccess(context, userDBKey, userName, roleName, expTime);
      holder.setValue(key);
      
      System.out.println("***PlmConnectivityService Generated key");

   }
}
