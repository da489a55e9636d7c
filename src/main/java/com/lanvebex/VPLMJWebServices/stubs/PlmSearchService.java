package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPlmSearchService;
import com.lanvebex.VPLMJWebServices.interfaces.IPlmSearchServiceTyped;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.PLMEntityHolder;
import com.lanvebex.VPLMJWebServices.ws.types.QueryResult;
import com.lanvebex.VPLMJWebServices.ws.types.holders.PLMEntitiesHldrHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.QueryResultHolder;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.service.VPLMTypeComparator;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.jsystem.util.Sys;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Web-service entry points. Each public method reads its inputs in a fixed order from the method
 * context, then calls a private overload that opens a modeler session, works in it and closes it.
 */
public class PlmSearchService implements IPlmSearchService, IPlmSearchServiceTyped
{
	public static final int _GETPLMENTITY_ATTRS_ONLY = 1;
	public static final int _GETPLMENTITY_ATTRS_STREAMS = 2;
	
	public void query ( IMethodData __methodCtx ) throws XmlDeserializationException, 
															 XmlSerializationException, 
															 ErrorType
	{
	   // Inputs are read by position, so this order must match the order the caller serialised
	   // them in.
	   String sessionName 	= (String)__methodCtx.readNextInputParam ();
	   String query 		= (String)__methodCtx.readNextInputParam ();
	   Boolean selectRef 	= (Boolean)__methodCtx.readNextInputParam ();
	   Integer maxRows 		= (Integer)__methodCtx.readNextInputParam ();

       QueryResultHolder  queryResultHolder = new QueryResultHolder();
	   try
	   {
		      // Checking basic Attribute mapping
		      final List<String> argNames = new ArrayList<String>();
		      // argNames and neutralNames are parallel lists: entry i of argNames is rewritten to
		      // entry i of neutralNames.
		      final List<String> neutralNames = new ArrayList<String>();
		      
		      argNames.add("C_created");		neutralNames.add("originated"); 
		      argNames.add("V_maturity");		neutralNames.add("current");
		      argNames.add("LOCKUSER");			neutralNames.add("reservedby");
		      argNames.add("V_organization");	neutralNames.add("organization");
		      argNames.add("V_user");			neutralNames.add("owner");
		      argNames.add("V_project");		neutralNames.add("project");
		      argNames.add("C_modified");		neutralNames.add("modified");
		      argNames.add("V_version");		neutralNames.add("majorrevision");
		      
		      final int nbArgNames = argNames.size();
		      final int nbNames = neutralNames.size();
		      
		      final boolean isMappingOff = VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode();
		      
		      // The query is rewritten only when the dictionary reports no-basic-mapping mode and
		      // both lists have the same length.
		      if((nbArgNames == nbNames) && isMappingOff)
		      {
		    	  String anOutput = query;
		    	  
		    	  for(int aNameIndex=0; aNameIndex<nbArgNames; aNameIndex++)
		    	  {
		    		  // replaceAll treats each name as a regular expression and rewrites every
		    		  // substring occurrence, including one inside a longer token. For example,
		    		  // "V_user" inside "V_username" becomes "ownername".
		    		  anOutput = anOutput.replaceAll(argNames.get(aNameIndex), neutralNames.get(aNameIndex));
		    	  }
		    	  
		    	  query(sessionName, anOutput, selectRef, maxRows, queryResultHolder);
		      }
		      else	// Nothing to do : no replace
		      {
		    	  query(sessionName, query, selectRef, maxRows, queryResultHolder);
		      }
	  }
	  catch(ErrorType e)
	  {
	     throw e;
	  }
	  catch(Exception e)
	  {
	     // Any failure, including one from the modeler, reaches the client as fault 1012 carrying
	     // the exception text.
	     throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1012, e.toString());
	  }   
      
      // A total row count of -1 or 0 becomes fault 1002, so a client never receives an empty
      // result.
      if(queryResultHolder==null)
      {
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1001, "A server error has happened");
      }
      else if(queryResultHolder.getTotalRows() == -1 || queryResultHolder.getTotalRows() == 0)
      {
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1002, "No Result matches with search criteria");
      }
      __methodCtx.writeNextOutputParam (queryResultHolder.getValue());
	}
   
   /**
    * Searches references or representations, starting at row 0 and returning at most maxRows rows,
    * and stores the result set in the holder. Any failure is fault 1012.
    */
   public void query (String sessionName, String query, Boolean selectRef, Integer maxRows, QueryResultHolder  queryResultHolder) throws ErrorType 
   {
    try
    {
      System.out.println( "PlmSearchService.query("+query+")");
      PLMCoreModelerSession  modelerSession = PLMCoreModelerSession.getPLMCoreModelerSession(sessionName);
      // -- Open Modeler session
      modelerSession.openSession();
      // -- Query the data
      PLMxJResultSet  resultSet = modelerSession.getVPLMAccess().searchRefOrRep(query, selectRef, 0, maxRows);
      // -- assign query to the resultSet
      queryResultHolder.setValue(new QueryResult(resultSet));
      // -- Close the session
      modelerSession.closeSession(true);
    }
    catch(Exception e)
    {
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1012, e.toString());
    }
   }
   
   public void getPLMEntity (
      IMethodData __methodCtx
   ) throws 
      XmlDeserializationException, 
      XmlSerializationException, 
      ErrorType
   {
      String sessionName = (String) __methodCtx.readNextInputParam ();
      ListOfWSIType listOfWSI = (ListOfWSIType) __methodCtx.readNextInputParam ();
      Integer styleSheet = (Integer) __methodCtx.readNextInputParam ();
      PLMEntitiesHldrHolder plmEntitiesHldrHolder = new PLMEntitiesHldrHolder();
      
      try{
         getPLMEntity(sessionName, listOfWSI, styleSheet, plmEntitiesHldrHolder);
      } catch(ErrorType e){
         throw e;
      } catch(Exception e){
         throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1012, e.toString());         
      }      
      
      __methodCtx.writeNextOutputParam (plmEntitiesHldrHolder.getEntities ());
   }
   
   /**
    * Gets the entities of the ids, grouped by type. Any failure is fault 1012.
    */
   public void getPLMEntity (
      String sessionName,
      ListOfWSIType listOfWSI,
      Integer styleSheet,
      PLMEntitiesHldrHolder plmEntitiesHldrHolder
      ) throws ErrorType {
    try {
	  System.out.println( "PlmSearchService.getPLMEntity()");
	   
      if (listOfWSI == null) throw new Exception("Input WSI list is null");
		// Null and any value above _GETPLMENTITY_ATTRS_ONLY, such as 2, are rejected here.
		if (styleSheet == null || styleSheet.intValue() > PlmSearchService._GETPLMENTITY_ATTRS_ONLY)
         throw new Exception("Style Sheet value not supported: " + styleSheet);
		
      // Each WSI is Base64-decoded into a PLMID.
      String[] wsi = listOfWSI.toListOfPLMID();
		
        // List of PLMIDs received by the user (in a WS environment, it should
        // be UID). 
        String[] plmIDs = null;

		// The value "true", in any letter case, turns on conversion of the incoming IDs through
		// the open session.
		String uidoutws = Sys.getEnvEx("UID_OUT_WS");
		boolean uidOutPublisher = false;
		if(uidoutws != null && uidoutws.equalsIgnoreCase("true")) uidOutPublisher = true;

  			plmIDs = wsi;

		// Streams are accessed or not according to 'styleSheet'
		boolean accessStreams = false;
		if (styleSheet.intValue() == PlmSearchService._GETPLMENTITY_ATTRS_STREAMS) {
			accessStreams = true;
		}
		
        // Opens the Modeler session
        PLMCoreModelerSession modelerSession = PLMCoreModelerSession.getPLMCoreModelerSession(sessionName);
        modelerSession.openSession();
  
        // Gets a IPLMxCoreAccess, which run into a Modeler session context
        IPLMxCoreAccess plmAccessCorePtr = modelerSession.getVPLMAccess();
        
			if(uidOutPublisher) {
				// Do conversion.
				System.out.println("***************convert id to PLMID begin");
				// This conversion needs the session's access object, so it can only run after
				// openSession.
				plmIDs = plmAccessCorePtr.convertM1IDinPLMID(wsi);
				System.out.println("***************convert id to PLMID result:"+plmIDs);
			}

   		// The session must be closed before an error is passed on to the caller.
   		Exception thrownException = null;		// We should throw it after closing the session!!!

        // We need to group input IDs according to their type.
        try
        {
            // Sorting in place groups IDs of the same type into contiguous runs, which the
            // batching loop relies on. Output entities follow this sorted order, not the input
            // order.
            Arrays.sort(plmIDs, new VPLMTypeComparator());
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            throw new Exception("Invalid list of WSI as input parameter");
        }

   		// From here on the session is open. Any failure, including an empty ID list failing on
   		// plmIDs[0], is held and rethrown after closing.
   		try
   		{
            // Resulting Holder Collection of PLM Entities. Each holder contains
            // an entity type
            List<PLMEntityHolder> plmEntList = new ArrayList<PLMEntityHolder>();

            // Loop over each input ID.  
            String previousType = PLMIDAnalyser.getTypeName(plmIDs[0]);
            List<String> patchedElemIDs = new ArrayList<String>();	// Array of IDs within a patch 
            // The loop runs one step past the end. On that pass there is no current ID, so the
            // last batch is flushed. Example with types A, A, B: i=0 and i=1 fill the batch, i=2
            // flushes [A, A] and starts [B], and i=3 flushes [B].
            for (int i=0; i<= plmIDs.length; i++) {
               // we go one step more on the for-loop 
               // because we need to process final collected IDs
               boolean bIsPreviousTypeTar = false;	// is previous type target one?
               String currPLMID=null, currTypeName=null;
               if (i<plmIDs.length) {
                  // extract the type of current PLMID
            	  currPLMID = plmIDs[i];
                  currTypeName = PLMIDAnalyser.getTypeName(currPLMID);
                  bIsPreviousTypeTar = previousType.equals(currTypeName);
               }
               // Does current ID match with the type of previous one?
               if (bIsPreviousTypeTar) {				// Yes, then we add elem ID into the patch   
                  patchedElemIDs.add(currPLMID);
               }

               // no more the same type? Then we need to proceed with our array of current IDs
               if (!bIsPreviousTypeTar) {
            	  // Asks for a ConnectedResultSet by using current list of patched-elems
                  PLMxJResultSet matchingResultSet = plmAccessCorePtr.getProperties(patchedElemIDs.toArray(new String[patchedElemIDs.size()])); 
                  
                  // we expect a correct result set
                  if ((matchingResultSet == null) || (matchingResultSet.getTotalRows() != patchedElemIDs.size())) {
                     // Each batch must return exactly one row per requested ID.
                     throw new Exception("Cannot access targeted PLM Entities");
                  }
      
                  for (int j=0; j<patchedElemIDs.size();j++) {
                	  // Rows are consumed in order, so row j pairs with the j-th ID of the batch.
                	  if (!matchingResultSet.next()) {
                		  throw new Exception("Error while accessing one of the PLM Entities");
                	  }
                	  
                	  // Creates a WS friendly implementation of IPLMEntity, PLMEntity
                	  // containing the returned properties
                	  PLMEntityHolder plmEntHolder = new PLMEntityHolder();
                	  
                	  // Now creates the entity

                	  String tableName = matchingResultSet.getTableName();
                	  // The external ID is read through the table-qualified column name
                	  // "table.PLM_ExternalID".
                	  String tiPLMExternalID = tableName + ".PLM_ExternalID";
                	  String sExternal = (String) matchingResultSet.getRowValue(tiPLMExternalID);

                	  // The row ID's bytes identify the entity. The row number j passed next
                	  // restarts at 0 for each type batch.
                	  byte myIdentifier[] = matchingResultSet.getRowID().getBytes();
                	  
                	  // Creates an EntityType class, which is just a WS class proxy of IPLMEntity
                	  EntityType  plmEntType = new EntityType(sExternal, myIdentifier, j); // 'j' is just the row #

                	  // Now fills properties
                	  Vector  attrsVector = matchingResultSet.getSelectClauseAttributes();
                	  Hashtable<String, Object> table = new Hashtable<String, Object>(attrsVector.size(), 1);
                	  
                	  if (attrsVector != null) {
                	      int size=attrsVector.size();
                	      for (int k=0; k<size; k++) {
	                          String fullAttrName = (String) attrsVector.elementAt(k);
	                          // Strips the table prefix, so "T.PLM_ExternalID" becomes
	                          // "PLM_ExternalID". A name without a dot stays unchanged, because
	                          // indexOf gives -1 and +1 makes 0.
	                          String attrName = fullAttrName.substring(fullAttrName.indexOf('.')+1);	// extract name
	                          Object attrValue = matchingResultSet.getRowValue(fullAttrName);
	                          // Hashtable rejects null values, so attributes without a value are
	                          // left out.
	                          if (attrValue!=null) {
	                             table.put(attrName, attrValue);
	                          }
                	      }
                	  }

                	  plmEntType.setAttributes(table);
                	  plmEntHolder.setEntity(plmEntType);
      		      
      		          plmEntList.add(plmEntHolder);
                  }
                  
                  // The batch is reset and the type switched, then the current ID starts the next
                  // batch.
                  patchedElemIDs.clear();
                  previousType = currTypeName;
                  // we need to add current IDentifier into our array of next patch
                  patchedElemIDs.add(currPLMID);
   				} 
            }
              
            // set of results (array of PLMEntityHolder) is filled as an output param for the WS.
            // Pass the list to the returned plmEntitiesHldrHolder
            plmEntitiesHldrHolder.setEntities(plmEntList.toArray(new PLMEntityHolder[plmEntList.size()]));

         } catch ( Exception exc)
   		{
    	   	// Will be thrown outside this try block: ONCE the session close operation is performed
   			thrownException = exc;
    	   	// The finally block runs after this return and throws the stored exception, so the
    	   	// caller still sees the error.
    	   	return;
   		}
   		finally
   		{
   			// After the session is closed, an exception eventually raised will be forwarded to the end user
   			modelerSession.closeSession(true);
   			if(thrownException!= null ) throw thrownException;
   		}
    } catch(Exception e) {
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1012, e.toString());
    }
   }

}
