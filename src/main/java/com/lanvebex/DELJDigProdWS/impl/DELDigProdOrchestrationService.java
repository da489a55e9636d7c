/*
 * Exposes manufacturing navigation and authoring operations as web service calls, each running
 * inside one modeler session opened from the caller's context string. Identifiers arrive as byte
 * arrays or WSI lists. They are turned into PLM ID strings or opened entities, passed to a DELJ
 * navigation or authoring service, and the returned entities are converted into web service types
 * placed in an output holder. Read operations end by closing the session without a commit, while
 * installUnitWSI, setExecutionStatusWSI and setAttributes finish through commitAndCloseSession.
 * Service failures close the session first and then become a client fault with an
 * operation-specific code.
 */
package com.lanvebex.DELJDigProdWS.impl;

import com.lanvebex.DELJDigProdWS.itf.IDELDigProdOrchestrationService;
import com.lanvebex.DELJDigProdWS.itf.IDELDigProdOrchestrationServiceTyped;
import com.lanvebex.VPLMJWebServices.ws.types.ExpandBaseResult;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.EntityTypeHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ExpandBaseResultHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfEntityTypeArrayHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfEntityTypeHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfStringTypeArrayHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfWSITypeArrayHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfWSITypeHolder;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.DELJCommonServicesAuthoring;
import com.lanvebex.vplm.DELJCommonServicesNav;
import com.lanvebex.vplm.DELJUPRServicesAuthoring;
import com.lanvebex.vplm.DELJUPRServicesNav;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DELDigProdOrchestrationService implements IDELDigProdOrchestrationService, IDELDigProdOrchestrationServiceTyped { 
  /**
   * A null expansion is a fault here, unlike in the get operations. Both a thrown exception and a
   * null result become code 2001, and the session is closed before either fault leaves.
   */
  public void expandExecutionStructure(String context, byte[] rootMfgItem, Integer reqdep, ExpandBaseResultHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.expandExecutionStructure");
    PLMCoreModelerSession session = openSession(context);
    String rootMfgItemId = getPLMID(rootMfgItem); 
    PLMxJExpandSet results = null;
    
    try {
      results = DELJUPRServicesNav.expandExecutionStructure(session, rootMfgItemId, reqdep);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2001, e.toString());
    }
    
    if (results == null) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2001, "expandExecutionStructure FAILED");
    }
    out.setValue(new ExpandBaseResult(results));
    closeSession(session);
  }
  
  
  /**
   * A null answer from the service is not a fault. The session is closed and out is left
   * untouched, so the typed entry writes whatever value the fresh holder holds. Service exceptions
   * become code 2002.
   */
  public void getMfgItem(String context, byte[] unitInstance, ListOfEntityTypeHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.getMfgItem");
    PLMCoreModelerSession session = openSession(context);
    String unitInstanceId = getPLMID(unitInstance);
    PLMxEntityDef[] result = null;
    try {
      result = DELJUPRServicesNav.getMfgItem(session, unitInstanceId);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2002, e.toString());
    }
 
    if (result == null) { closeSession(session); return; }
    out.setValue(convert(result));
    closeSession(session);
  }
  
  
  /**
   * The unit item is read through getFctProcess and returned as one EntityType. A null result
   * leaves out untouched, and service exceptions become fault 2003.
   */
  public void getUnitItem(String context, byte[] unitInstance, EntityTypeHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.getUnitItem");
    PLMCoreModelerSession session = openSession(context);
    String unitInstanceId = getPLMID(unitInstance);
    PLMxReferenceEntity result = null;
    
    try {
      result = DELJCommonServicesNav.getFctProcess(session, unitInstanceId);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2003, e.toString());
    }
    
    if (result == null) { closeSession(session); return; }
    out.setValue(convert(result));
    closeSession(session);
  }
  
  
  /**
   * Each inner array of the service result becomes one WSI list through convertToListOfWSIArray.
   * Service exceptions use code 2007, and a null result leaves out unset.
   */
  public void getUnitsInContextWSI(String context, byte[] rootMfgItem, ListOfWSITypeArrayHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.getUnitsInContextWSI");
    PLMCoreModelerSession session = openSession(context);
    String rootMfgItemId = getPLMID(rootMfgItem);
    PLMxEntityDef[][] result = null;
    try {
      result = DELJCommonServicesNav.getFctProcessesInContext(session, rootMfgItemId);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2007, e.toString());
    }
    
    if (result == null) { closeSession(session); return; }
    out.setValue(convertToListOfWSIArray(result));
    closeSession(session);
  }
  
  
  /**
   * Follows the same steps as expandExecutionStructure but expands a functional process.
   * Exceptions and a null expansion both report code 2005.
   */
  public void expandUnitStructure(String context, byte[] functionalProcess, Integer reqdep, ExpandBaseResultHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.expandUnitStructure");
    PLMCoreModelerSession session = openSession(context);
    String functionalProcessId = getPLMID(functionalProcess);
    PLMxJExpandSet results = null;
    
    try {
      results = DELJCommonServicesNav.expandFctProcessStructure(session,functionalProcessId, reqdep);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2005, e.toString());
    }
    
    if (results == null) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2005, "expandUnitStructure FAILED");
    }
    
    out.setValue(new ExpandBaseResult(results));
    closeSession(session);
  }
  
  
  public void getResourcesInContext(String context, byte[] rootMfgItem, ListOfEntityTypeArrayHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.getResourcesInContext");
    PLMCoreModelerSession session = openSession(context);
    String rootMfgItemId = getPLMID(rootMfgItem);
    PLMxEntityDef[][] result = null;
    try {
      result = DELJCommonServicesNav.getResourcesInContext(session, rootMfgItemId);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 2006, e.toString());
    }
    
    if (result == null) { closeSession(session); return; }
    
    // Outer positions are kept, but each inner array is reduced to its reference entities. An
    // inner array of [reference, non-reference, reference] therefore becomes two EntityType
    // values.
    EntityType[][] out_result = new EntityType[result.length][];
    for (int i=0; i < result.length; i++) {
      out_result[i] = convertReferencesOnly(result[i]);
    }
    out.setValue(out_result);
    
    closeSession(session);
  }
  
  
  /**
   * Used for failed entry opening, a failed install, a null install result and a failed commit
   * alike.
   */
  public static final int ERROR_INSTALL_UNIT = 3003;
  
  public void installUnitWSI(String context, 
                             ListOfWSIType fctItemsWSI, 
                             String templateLoc, 
                             String methodology, 
                             ListOfWSITypeHolder out) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.installUnitWSI");
    PLMCoreModelerSession session = openSession(context);
    PLMxEntityDef[] fctItems = null;
    PLMxRefInstanceEntity result = null;
    
    try {
      // Opening the WSI entries happens inside the try. An entry that cannot be opened therefore
      // closes the session and surfaces as fault 3003, just like a failed install.
      fctItems = convert(session, fctItemsWSI);
      result = DELJUPRServicesAuthoring.installUnit(context, session, fctItems, templateLoc, methodology);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, ERROR_INSTALL_UNIT, e.toString());
    }
    if (result == null) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, ERROR_INSTALL_UNIT, "installUnitWSI FAILED");
    }
    
    // The installed instance is wrapped in a one-element array so convertToListOfWSI takes its
    // single-entry path and returns a list holding only that instance's Base64 identifier.
    PLMxEntityDef[] resultAsArray = new PLMxEntityDef[1];
    resultAsArray[0] = result;
    
    out.setValue(convertToListOfWSI(resultAsArray));
    
    // out is already filled at this point. If the commit fails, the fault replaces the answer,
    // because the typed entry never reaches its write.
    commitAndCloseSession(session, ERROR_INSTALL_UNIT);
  }


  public static final int ERROR_SET_EXECUTION_STATUS = 3004;
  
  /**
   * Nothing is written back; returning without a fault means the status change was committed.
   * Failures in entry opening, the update or the commit all become fault 3004.
   */
  public void setExecutionStatusWSI(String context, ListOfWSIType nodeItemsWSI, String status) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.setExecutionStatusWSI");
    PLMCoreModelerSession session = openSession(context);
    
    PLMxEntityDef[] nodeItems = null;
    
    try {
      nodeItems = convert(session, nodeItemsWSI);
      DELJUPRServicesAuthoring.setExecutionStatus(session, nodeItems, status);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, ERROR_SET_EXECUTION_STATUS, e.toString());
    }
    
    commitAndCloseSession(session, ERROR_SET_EXECUTION_STATUS);
  }
  
  public static final int ERROR_SET_ATTRIBUTES = 3005;
  
  public void setAttributes(String context, byte[] id, String[][] fctAtts) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.setAttributes");
    PLMCoreModelerSession session = openSession(context);
    
    try {
      // getPLMID runs inside the try, and fctAtts is passed unchanged to the authoring service.
      // Errors during the update and a failed commit both report 3005.
      DELJCommonServicesAuthoring.setAttributes(session, getPLMID(id), fctAtts);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, ERROR_SET_ATTRIBUTES, e.toString());
    }
    
    commitAndCloseSession(session, ERROR_SET_ATTRIBUTES);
  }
  
  
  public static final int ERROR_GET_ATTRIBUTES = 3006;
  
  public void getAttributes(String context, byte[] id, String[] attsName, ListOfStringTypeArrayHolder fctAtts) throws ErrorType {
    System.out.println("=== WS === DELDigProdOrchestrationService.getAttributes");
    PLMCoreModelerSession session = openSession(context);
    Object obj = null;
    
    Hashtable result = null;
    
    try {
      result = DELJCommonServicesNav.getAttributes(session, getPLMID(id), attsName);
    } catch (Exception e) {
      closeSession(session);
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, ERROR_GET_ATTRIBUTES, e.toString());
    }
    
    // The answer array is sized from the table and filled in the table's key enumeration order,
    // not in the order of attsName. Each row holds a key and its value's toString.
    String[][] resultAsArray = new String[result.size()][];
    int index = 0;
    for (Enumeration e = result.keys() ; e.hasMoreElements() ;) {
      String key = (String)e.nextElement();
      resultAsArray[index] = new String[2];
      
      obj = result.get(key);
      if (obj != null) {
        resultAsArray[index][0] = key;
        resultAsArray[index][1] = obj.toString();
        index++;
      }
    }
    
    fctAtts.setValue(resultAsArray);
    
    closeSession(session);
  }
  
  
  /**
   * The name comes from the PLM_ExternalID attribute, and the id is the identifier string encoded
   * with the platform default charset. The whole map returned by getAttributes is attached to the
   * EntityType.
   */
  private EntityType convert(PLMxEntityDef result) {
    String entityName = (String)result.getAttributes().get("PLM_ExternalID");
    
    byte[] id = result.getPLMIdentifier().getBytes();
    
    EntityType resultAsEntityType = new EntityType(entityName, id, 1);
    resultAsEntityType.setAttributes(result.getAttributes());
    
    return resultAsEntityType;
  }
  
  
  /**
   * Converts position by position, so the output has the same length and order as the input.
   */
  private EntityType[] convert(PLMxEntityDef[] result) {
    EntityType[] resultAsEntityType = new EntityType[result.length];
    for (int i=0; i < result.length; i++) {
      resultAsEntityType[i] = convert(result[i]);
    }
    return resultAsEntityType;
  }
  
  
  /**
   * Any exception is printed and turns into a null return rather than a fault. For example, an
   * empty input array takes the else branch, indexes position -2, and returns null.
   */
  private com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType convertToListOfWSI(PLMxEntityDef[] result) {
    try {
      List list = new ArrayList();
      
      if (result.length == 1) {
        list.add(CATBase64Utils.encode(result[0].getPLMIdentifier().getBytes()));
      } else {
        list.add(CATBase64Utils.encode(result[result.length-2].getPLMIdentifier().getBytes()));
      }
      
      return new ListOfWSIType(list);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  
  /**
   * Outer order and length are kept. Because convertToListOfWSI catches its own failures, an inner
   * array that cannot be converted leaves a null slot instead of failing the whole result.
   */
  private com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType[] convertToListOfWSIArray(PLMxEntityDef[][] result) {
    try {
      com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType[] resultAsListOfWSIType = 
        new com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType[result.length];
      
      for (int i=0; i < result.length; i++) {
        resultAsListOfWSIType[i] = convertToListOfWSI(result[i]);
      }
      return resultAsListOfWSIType;
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  
  /**
   * Two passes are used. The first counts reference entities so the output array has exactly that
   * size, and the second fills it in input order.
   */
  private EntityType[] convertReferencesOnly(PLMxEntityDef[] result) {
    int nbRefs = 0;
    for (int i=0; i<result.length; i++) {
      if ((result[i] instanceof PLMxReferenceEntity)) {
        nbRefs++;
      }
    }
    
    EntityType[] resultAsEntityType = new EntityType[nbRefs];
    int index = 0;
    for (int i=0; i < result.length; i++) {
      if ((result[i] instanceof PLMxReferenceEntity)) {
        resultAsEntityType[index++] = convert(result[i]);
      }
    }
    return resultAsEntityType;
  }
  
  
  /**
   * Each WSI entry is opened as an entity in the given session, keeping positions. If any open
   * fails, its failure is thrown rather than a partial array returned.
   */
  private PLMxEntityDef[] convert(PLMCoreModelerSession session, ListOfWSIType wsi) {
    try {
      // The array size comes from getListOfWSI, but slot i is opened from toListOfPLMID, so both
      // views of wsi are read as having the same length and order.
      PLMxEntityDef[] resultAsPLMxEntityDef = new PLMxEntityDef[wsi.getListOfWSI().length];
      for (int i=0; i < wsi.getListOfWSI().length; i++) {
        resultAsPLMxEntityDef[i] = 
            DELJCommonServicesNav.openEntity(session,wsi.toListOfPLMID()[i]);
      }
      return resultAsPLMxEntityDef;
    } catch (Exception e) {
      // The wrapping keeps the cause. Callers catch it in their generic handlers, close the
      // session and report their own fault code.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
  
  
  /**
   * The result is a String built with the platform default charset from the bytes returned by a
   * Base64 encode followed by a decode of the input.
   */
  private String getPLMID(byte[] bytes) {
    return new String(CATBase64Utils.decode(CATBase64Utils.encode(bytes)));
  }
  
    /**
     * The session is looked up by the context string and then opened. A failure to open is thrown
     * on with its cause.
     */
    private PLMCoreModelerSession openSession(String context) {
      // Every operation calls this before its try block. An open failure therefore reaches the
      // caller as an IllegalStateException rather than an ErrorType fault, and no close is
      // attempted.
      PLMCoreModelerSession session =
        PLMCoreModelerSession.getPLMCoreModelerSession(context);
  
      try {
        session.openSession();
        return session;
      } catch(Exception e) {
        throw new IllegalStateException(e.toString(), e);
      }
    }
  
    /**
     * Closes with false and only prints a PLMxModelerException, so such a close failure never
     * replaces the fault or result the operation is about to deliver.
     */
    private void closeSession(PLMCoreModelerSession session) {
      try {
        session.closeSession(false);
      } catch (PLMxModelerException e) {
        e.printStackTrace();
      }
    }
    
    /**
     * This commits instead of calling closeSession, and the commit report is printed to standard
     * output. A failed commit closes the session and becomes the operation's fault.
     */
    private void commitAndCloseSession(PLMCoreModelerSession session, int errorCode) {
      CommitReport cr = null;
      
      try {
        // The session is committed with true. The failure path closes it explicitly before
        // rethrowing with the caller's own code, such as 3004 for status updates.
        cr = session.commitSession(true);
      } catch (PLMxModelerException e) {
        closeSession(session);
        throw new ErrorType(IXmlFault.SoapCode.CLIENT, errorCode, e.toString());
      }
      // The report is only printed; its contents do not change the operation's outcome.
      System.out.println(cr.toString());
    }

    // Entries of the host's engine: each reads its inputs in the typed order, calls the typed
    // operation and writes the holder's value.

    public void expandExecutionStructure(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ExpandBaseResultHolder out = new ExpandBaseResultHolder();
      // Reads context, the root item bytes and reqdep in that order, then writes the holder's
      // value even if the typed method left it unset.
      expandExecutionStructure((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), (Integer) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void getMfgItem(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ListOfEntityTypeHolder out = new ListOfEntityTypeHolder();
      // Reads context and the unit instance bytes. A null service answer leads to writing the
      // fresh holder's value.
      getMfgItem((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void getUnitItem(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      EntityTypeHolder out = new EntityTypeHolder();
      // Same two inputs as getMfgItem, but the single EntityType holder's value is written.
      getUnitItem((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void getUnitsInContextWSI(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ListOfWSITypeArrayHolder out = new ListOfWSITypeArrayHolder();
      // The written value is an array of WSI lists, one per inner service array, and some slots
      // may be null.
      getUnitsInContextWSI((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void expandUnitStructure(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ExpandBaseResultHolder out = new ExpandBaseResultHolder();
      // Parameter order matches expandExecutionStructure: context, functional process bytes, then
      // reqdep.
      expandUnitStructure((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), (Integer) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void getResourcesInContext(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ListOfEntityTypeArrayHolder out = new ListOfEntityTypeArrayHolder();
      // The written value holds only reference entities for each inner array.
      getResourcesInContext((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void installUnitWSI(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ListOfWSITypeHolder out = new ListOfWSITypeHolder();
      // Reads context, the functional items list, templateLoc and methodology in that order before
      // the typed call.
      installUnitWSI((String) iMethodData.readNextInputParam(), (ListOfWSIType) iMethodData.readNextInputParam(), (String) iMethodData.readNextInputParam(),
          (String) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }

    public void setExecutionStatusWSI(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      // No output parameter is written for this operation; completing without a fault is the
      // answer.
      setExecutionStatusWSI((String) iMethodData.readNextInputParam(), (ListOfWSIType) iMethodData.readNextInputParam(), (String) iMethodData.readNextInputParam());
    }

    public void setAttributes(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      // Also writes no output. The attribute pairs are read as the third parameter and passed
      // through unchanged.
      setAttributes((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), (String[][]) iMethodData.readNextInputParam());
    }

    public void getAttributes(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
      ListOfStringTypeArrayHolder out = new ListOfStringTypeArrayHolder();
      // attsName is read as the third input, and the attribute rows are the only output written.
      getAttributes((String) iMethodData.readNextInputParam(), (byte[]) iMethodData.readNextInputParam(), (String[]) iMethodData.readNextInputParam(), out);
      iMethodData.writeNextOutputParam(out.getValue());
    }
}
