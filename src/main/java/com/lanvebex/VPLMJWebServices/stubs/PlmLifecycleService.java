/*
 * Exposes entity lifecycle operations as web-service methods, each in a single-entity form and a
 * list form: applying a maturity transition, listing reachable maturity states, locking, unlocking
 * and updating attributes. Each public method reads its inputs in a fixed order from IMethodData
 * and passes them to a private worker of the same name. It writes the worker's result back as its
 * output, and any exception from the worker is rethrown as a client SOAP fault carrying a
 * method-specific code and the exception text. Each worker gets a PLMCoreModelerSession for the
 * context string, opens it, looks up the lifecycle modeler by class name and calls it with
 * converted PLMIDs. On any exception the worker closes the session before rethrowing.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPlmLifecycleService;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.EntityTypeHolder;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.commit.CommitRecord;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.service.VPLMTypeComparator;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.holders.ByteArrayHolder;
import com.matrixone.jsystem.ws.holders.StringArrayHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so each call builds its own session from its context argument and calls
 * share no state through this class.
 */
public class PlmLifecycleService implements com.lanvebex.VPLMJWebServices.interfaces.IPlmLifecycleService {
    
    // Applies a transition to a single entity and returns the updated entity in PLMQL format
    public void applyTransitions(IMethodData server) throws XmlDeserializationException,
			XmlSerializationException, ErrorType {
		// Read the parameters
		String context = (String) server.readNextInputParam();
		// The PLMID arrives as bytes; the worker turns it into text with new String, which uses
		// the platform default charset.
		byte[] plmid = (byte[]) server.readNextInputParam();
		String transition = (String) server.readNextInputParam();
		// The worker fills the holder; if the worker throws, the fault is raised before the output
		// write, so no value is sent.
		ByteArrayHolder holder = new ByteArrayHolder();

			 
        
		// Invoke the stub
		try {
			applyTransitions(context,plmid,transition,holder);
		} catch (Exception e) {
			// Any worker failure, including a failed commit, becomes a client fault with code 1022
			// whose text is e.toString(), for example "java.lang.Exception: Cannot apply
			// transition to input entity. Transaction aborted."
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1022,e.toString());
		}


		// Write the output parameters
		server.writeNextOutputParam(holder.getValue());
		
        
        
	}

        /**
         * Applies one transition through the lifecycle modeler, stores the entity's PLMQL text as
         * bytes in the holder, then commits the session.
         */
        private void applyTransitions(String context, byte[] plmid, String transition, ByteArrayHolder holder) throws Exception
        {
            PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
            try
            {
                System.out.println("PlmLifecycleService.applyTransitions("+transition+")");
               
                // Opened before the modeler lookup, the same order every worker in this class
                // follows.
                plmSession.openSession();
                
                ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                            plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

                PLMIDInterface plmID = PLMIDService.convertToPLMID(new String(plmid));
                
                PLMxEntityDef pushUpPlmEntity = lifeOperation.applyTransition(plmID, transition);
                // String.getBytes uses the platform default charset, so the bytes sent back depend
                // on the server's encoding.
                byte[] iRes = pushUpPlmEntity.toPLMQLFormat().getBytes();
                    
                // The holder is set before the commit, but the caller writes it out only when no
                // exception escapes, so a failed commit still ends in a fault.
                holder.setValue(iRes);
                
                CommitReport commitReport = plmSession.commitSession(true);
                
                // Only an exact SUCCEEDED global status counts as success; any other status raises
                // an exception, which the catch below handles.
                if (!CommitReport.SUCCEEDED.equals(commitReport.getGlobalStatus()))
                {
                    String msg = "Cannot apply transition to input entity. Transaction aborted.";
                    throw new Exception(msg);
                }
            }
            catch (Exception e)
            {
                // Runs for every failure, including the commit-status exception just above, and
                // rethrows the same exception unchanged.
                plmSession.closeSession(true);
                throw e;
            }
            
        }
        
        // Returns the maturity states reachable from the entity's current state
    	public void getAvailableTransitions(IMethodData server) throws XmlDeserializationException,
    			XmlSerializationException, ErrorType {
    		// Read the parameters
    		String context = (String) server.readNextInputParam();
    		byte[] plmid = (byte[]) server.readNextInputParam();
    		// Filled by the worker with the state names; written out only when the worker returns
    		// normally.
    		StringArrayHolder transitions = new StringArrayHolder();
    		
    			 
    		// Invoke the stub
    		try {
    			getAvailableTransitions(context,plmid,transitions);
    		} catch (Exception e) {
    			// Failures surface as a client fault with code 1021.
    			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1021,e.toString());
    		}


    		// Write the output parameters
    		server.writeNextOutputParam(transitions.getValue());
    		
    		
    	}

        /**
         * Reads the maturity states the lifecycle modeler reports for one PLMID and hands the
         * array to the holder; nothing is committed.
         */
        private void getAvailableTransitions(String context, byte[] plmid, StringArrayHolder transitions) throws Exception
        {
            PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
            try
            {
                System.out.println("PlmLifecycleService.getAvailableTransitions()");

                plmSession.openSession();

                ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                            plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

                PLMIDInterface plmID = PLMIDService.convertToPLMID(new String(plmid));
                                
                // getTransitions returns an object whose getMaturityStates gives the state names;
                // an empty array leaves the holder with an empty array.
                String[] tabTrans = lifeOperation.getTransitions(plmID).getMaturityStates();
                
                StringBuffer transitionsStr = new StringBuffer("");
                for (int i=0; i<tabTrans.length; i++)
                {
                    transitionsStr.append(tabTrans[i]);
                    transitionsStr.append(" ; ");
                }
                
                // The holder receives the array itself, in the order the modeler returned it.
                transitions.setValue(tabTrans);
                
                // Closed here on success; the catch closes it on failure.
                plmSession.closeSession(true);
            }
            catch (Exception e)
            {
                plmSession.closeSession(true);
                throw e;
            }
        }

	// Locks a single entity
	public void lock(IMethodData server) throws XmlDeserializationException,
	XmlSerializationException, ErrorType {
		// Read the parameters
		String context = (String) server.readNextInputParam();
		byte[] plmid = (byte[]) server.readNextInputParam();


	// Invoke the stub
		try {
	 	// No output parameter follows; success is signalled only by the absence of a fault.
	 	lock(context, plmid);
	} catch (Exception e) {
	// A failed lock surfaces as a client fault with code 1100.
	throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1100,e.toString());
	}


	}

	
	/**
	 * Locks one entity through the modeler, which returns a CommitReport, so this worker calls no
	 * commitSession.
	 */
	private void lock(String context, byte[] plmid) throws Exception
    {
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        try
        {
            System.out.println("PlmLifecycleService.lock()");

            plmSession.openSession();

            ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                        plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

            PLMIDInterface plmID = PLMIDService.convertToPLMID(new String(plmid));
            
            CommitReport report = lifeOperation.lock(plmID);
            
            plmSession.closeSession(true);
                        
            // Any global status other than SUCCEEDED becomes an exception whose message names no
            // entity.
            if (!CommitReport.SUCCEEDED.equals(report.getGlobalStatus()))
            {
                String msg = "Cannot lock entity";
                
                throw new Exception(msg);
            }
            
        }
        catch (Exception e)
        {
            plmSession.closeSession(true);
            throw e;
        }
    }
	
	// Unlocks a single entity
	public void unlock(IMethodData server) throws XmlDeserializationException,
	XmlSerializationException, ErrorType {
		// Read the parameters
		String context = (String) server.readNextInputParam();
		byte[] plmid = (byte[]) server.readNextInputParam();


	// Invoke the stub
		try {
	 	unlock(context, plmid);
	} catch (Exception e) {
	// A failed unlock surfaces as a client fault with code 1101.
	throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1101,e.toString());
	}


	}

	
	/**
	 * Mirrors the single-entity lock, calling unlock on the modeler and checking its CommitReport
	 * the same way.
	 */
	private void unlock(String context, byte[] plmid) throws Exception
    {
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        try
        {
            System.out.println("PlmLifecycleService.unlock()");

            plmSession.openSession();

            ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                        plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

            PLMIDInterface plmID = PLMIDService.convertToPLMID(new String(plmid));
            
            CommitReport report = lifeOperation.unlock(plmID);
            
            plmSession.closeSession(true);
                        
            if (!CommitReport.SUCCEEDED.equals(report.getGlobalStatus()))
            {
                String msg = "Cannot unlock entity";
                
                throw new Exception(msg);
            }        
        }
        catch (Exception e)
        {
            plmSession.closeSession(true);
            throw e;
        }
    }	

	// Sets the given attributes on an entity and returns the updated entity
	public void updateAttributes(IMethodData server) throws XmlDeserializationException,
			XmlSerializationException, ErrorType {
		// Read the parameters
		String context = (String) server.readNextInputParam();
		// The input carries the entity's identificator bytes, its id and a hashtable that maps
		// attribute names to new values.
		EntityType data = (EntityType) server.readNextInputParam();
		EntityTypeHolder dataOut = new EntityTypeHolder();


		// Invoke the stub
		try {
			updateAttributes(context, data, dataOut);
		} catch (Exception e) {
			// Failures surface as a client fault with code 1103.
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1103,e.toString());
		}


		// Write the output parameters
		server.writeNextOutputParam(dataOut.getValue());
	
	}

	/**
	 * Finds one entity by query, overwrites its attributes with the given values, pushes them
	 * through the modeler and commits. It returns a new EntityType built from the attributes of
	 * the updated entity.
	 */
	private void updateAttributes(String context, EntityType data, EntityTypeHolder dataOut) throws Exception
    {
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        try
        {
            System.out.println("PlmLifecycleService.updateAttributes()");
            
            // Decoded with the platform default charset.
            String ident = new String(data.getIdentificator());

            // For example, "PLMIDv1(AB12)" passes the pattern below, while "PLMIDv1(AB 12)"
            // (space) and "PLMIDv12(AB)" (a second digit before the parenthesis) fail it and move
            // on to the simpleid test.
            String query = null;

            // Only a whole PLMID, holding no query syntax, goes into the query
            if (ident.matches("PLMIDv\\d\\([^()\\s;'\"]*\\)"))
            {
                // Get the type name from the PLM Object Identifier
                String typeName = PLMIDAnalyser.getTypeName(ident);
                
                // Build query 
                query = "SELECT T0.PLMID, T0.PLM_ExternalID FROM "+typeName+" T0 WHERE T0.PLMID="+ident+" ;";
            }
            else if (ident.startsWith("simpleid"))
            {
                 // Identificators starting with simpleid select through FROMWSI, ordered by
                 // PLM_ExternalID.
                 query = "SELECT PLM_ExternalID FROMWSI " + ident + " ORDERBY PLM_ExternalID";
            }
            else
            {
                // Any other identificator is rejected before the session is opened.
                throw new Exception("Invalid PLM Object Identifier.");
            }
                         
             plmSession.openSession();

             IPLMxCoreAccess plmAccess = plmSession.getVPLMAccess();
             
             
            ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                        plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

            
            PLMxJResultSet  mqlResultSet = plmAccess.searchRefOrRep(query, false,0,-1);
            
            PLMxEntityDef details = null;
            
            // Only the first row is extracted; any further rows the query returns are ignored.
            if (mqlResultSet.next())
            {
                details = mqlResultSet.extractEntityFromRow();
            }
            else
            {
                // An empty result means nothing matched, and the worker fails with this message.
                throw new Exception("No result matchs with this PLM Object Identifier.");
            }
            
            
            Hashtable attributes = null;
            
            attributes = data.getAttributes();
            
            String attk = null;
            Object attv = null;
            
            // Each key overwrites the same-named attribute on the loaded entity; keys are cast to
            // String, so a key of another type causes a ClassCastException.
            for (Enumeration e = attributes.keys(); e.hasMoreElements();) 
            {
                attk = (String) e.nextElement();
                attv = attributes.get(attk);
                details.updateAttribute(attk, attv);
            }
            
            // The modeler returns the entity as pushed up; its attributes, not the input ones,
            // form the output.
            PLMxEntityDef pushUpPlmEntity = lifeOperation.updatePublicAttributes(details);
            
            CommitReport commitReport = plmSession.commitSession(true);
            
            if (!CommitReport.SUCCEEDED.equals(commitReport.getGlobalStatus()))
            {
                StringBuffer msg = new StringBuffer("Update failed: ");
            
                // When error records exist, only the first record whose status is not SUCCEEDED
                // goes into the message; without records, the report's own code and catalog are
                // used.
                CommitRecord[] records = commitReport.getErrorRecords();
                
                if (records != null)
                {
                    for (int i=0; i<records.length; i++)
                    {
                        if (!CommitReport.SUCCEEDED.equals(records[i].getStatus()))
                        {
                            msg.append(records[i].getErrorCatalog()+" ["+
                            records[i].getErrorCode()+"]");
                            
                            break;
                        }
                    }
                }
                else
                {
                    msg.append(commitReport.getErrorCode()+" ["+
                    commitReport.getErrorCatalog()+"]");
                }
                
                // For example, "Update failed: " followed by one record's catalog and its code in
                // brackets.
                throw new Exception(msg.toString());
            }
            
            attributes = pushUpPlmEntity.getAttributes();
            // The updated PLM_ExternalID becomes the output name; if the key is missing, the name
            // is null.
            String externalID = (String) attributes.get("PLM_ExternalID");
           
            // Keeps the caller's identificator bytes and id, so the output can be matched back to
            // the request.
            EntityType outputData = new EntityType(externalID, data.getIdentificator(), data.getId());
            outputData.setAttributes(pushUpPlmEntity.getAttributes());
           
            dataOut.setValue(outputData);
        }
        catch (Exception e)
        {
            plmSession.closeSession(true);
            throw e;
        }
        
    }
    
    //
    //
    // LIST METHODS, WORKING WITH ARRAYS OF OBJECT
    //
    //
    
	public void applyTransitionsToList(IMethodData server) throws XmlDeserializationException,
			XmlSerializationException, ErrorType {
		// Read the parameters
		String context = (String) server.readNextInputParam();
		com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType list = (com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType) server.readNextInputParam();
		String transition = (String) server.readNextInputParam();
		// Replaced by the worker's list on success; on failure the fault is thrown and this value
		// is never written.
		com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType result = new com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType(null);

		// Invoke the stub
		try {
			result = applyTransitions(context,list,transition);
		} catch (Exception e) {
			// Failures surface as a client fault with code 1023.
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1023,e.toString());
		}


		// Write the output parameters
		server.writeNextOutputParam(result);

	}

        /**
         * Applies one transition to every PLMID in the list inside a single session, and all
         * changes go through one commitSession call.
         */
        private ListOfWSIType applyTransitions(String context, ListOfWSIType list, String transition) throws Exception
    {
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        try
        {
            System.out.println("PlmLifecycleService.applyTransitions("+transition+")");

            plmSession.openSession();
          
            ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                        plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

            // An empty list skips the loop and still commits, returning an empty result list.
            String[] plmids = list.toListOfPLMID();
            int nbSize = plmids.length;
            
            List<String> results = new ArrayList<String>(nbSize);
            
            PLMIDInterface plmID;
            
            for (int i=0; i<nbSize; i++)
            {
                plmID = PLMIDService.convertToPLMID(plmids[i]);
                                               
                // An exception for any item stops the loop before the commit and goes to the
                // catch.
                PLMxEntityDef pushUpPlmEntity = lifeOperation.applyTransition(plmID, transition);
                // Each result is the entity's PLMQL text, turned into bytes with the default
                // charset and encoded in Base64, in the same order as the input PLMIDs.
                results.add(CATBase64Utils.encode(pushUpPlmEntity.toPLMQLFormat().getBytes()));
            }
            
            CommitReport commitReport = plmSession.commitSession(true);
            
            if (!CommitReport.SUCCEEDED.equals(commitReport.getGlobalStatus()))
            {
                // There is error. The list of error records may be found in the commit report, if we are here.
                CommitRecord[] errorRecords = commitReport.getErrorRecordsAndUpdates();
                // Without records, no entity can be named, so a generic message is used.
                if(errorRecords == null)
                	throw new Exception("Error during operation. Transaction aborted");

                for (int i=0; i<errorRecords.length; i++)
                {
                    // Compared ignoring case here, unlike the global status test above; the first
                    // record that did not succeed names its entity, Base64-encoded, in the
                    // message.
                    if (!CommitReport.SUCCEEDED.equalsIgnoreCase(errorRecords[i].getStatus()))
                    {
                        // Found the failed record. 
                        String plID = CATBase64Utils.encode(errorRecords[i].getPLMObjectIdentifier().getBytes());
                        
                        String msg = "Cannot apply transition to entity "+plID+". Transaction aborted.";
                
                        throw new Exception(msg);
                    }
                }
            }
            // Reached on success, wrapping the encoded results in input order.
            return new ListOfWSIType(results);
        }
        catch (Exception e)
        {
            plmSession.closeSession(true);
            throw e;
        }
    }
   
    public void lockList(IMethodData server) throws XmlDeserializationException,
    XmlSerializationException, ErrorType {
    // Read the parameters
    String context = (String) server.readNextInputParam();
    com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType list = (com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType) server.readNextInputParam();


    // Invoke the stub
    try {
        lock(context, list);
        } catch (Exception e) {
        // A failed list lock surfaces with the same fault code 1100 as a single lock.
        throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1100,e.toString());
        }
    }
   
    /**
     * Converts every PLMID string and locks them all with one modeler call that returns one
     * CommitReport per entry. It then closes the session and gathers every failed report into a
     * single message.
     */
    private void lock(String context, ListOfWSIType plmids) throws Exception
    {
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        try
        {
            System.out.println("PlmLifecycleService.lockList()");

            plmSession.openSession();

            ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                        plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");
            
            String[] strPlmids = plmids.toListOfPLMID();
            
            PLMIDInterface[] plmIDs = new PLMIDInterface[strPlmids.length];
            
            for (int i=0; i<strPlmids.length; i++) 
            {
                plmIDs[i] = PLMIDService.convertToPLMID(strPlmids[i]);
            }
            
            // The loop below reads report.length entries, so it handles as many reports as the
            // modeler returned.
            CommitReport[] report = lifeOperation.lock(plmIDs);
            
            plmSession.closeSession(true);
                        
            boolean error = false;
            CommitReport rep;
            CommitRecord[] recs;
            StringBuffer errorCode = new StringBuffer();
            for (int i=0; i<report.length; i++) {
                rep = report[i];
                if (!CommitReport.SUCCEEDED.equals(rep.getGlobalStatus()))
                {
                    error = true;
                    recs = rep.getErrorRecords();
                    if (recs != null && recs.length > 0)
                    {
                        // A failed report is named by the Base64 form of its first error record's
                        // PLMID, or by "undefined" when it has no records; each name is followed
                        // by a comma and a space.
                        errorCode.append(CATBase64Utils.encode(recs[0].getPLMObjectIdentifier().getBytes()));
                    }
                    else
                    {
                        errorCode.append("undefined");
                    }
                    
                    errorCode.append(", ");
                }
            }
            
            if (error) {
                // Drops the trailing comma and space. For example, two failures build "X,
                // undefined, ", which becomes "X, undefined". This runs only after at least one
                // name was appended, so the buffer holds at least two characters.
                errorCode.delete(errorCode.length()-2, errorCode.length());
    
                throw new Exception("Cannot lock entity(ies) "+errorCode);
            }
        }
        catch (Exception e)
        {
            plmSession.closeSession(true);
            throw e;
        }
    }
   
	public void unlockList(IMethodData server) throws XmlDeserializationException,
	XmlSerializationException, ErrorType {
        // Read the parameters
        String context = (String) server.readNextInputParam();
        com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType list = (com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType) server.readNextInputParam();


    // Invoke the stub
    try {
    	unlock(context, list);
        } catch (Exception e) {
        // A failed list unlock surfaces with fault code 1100, not the 1101 used for a single
        // unlock.
        throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1100,e.toString());
        }
    }
        
	/**
	 * Mirrors the list lock, calling unlock on the modeler and collecting the failed reports the
	 * same way.
	 */
	private void unlock(String context, ListOfWSIType plmids) throws Exception
    {
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        try
        {
            System.out.println("PlmLifecycleService.unlockList()");

            plmSession.openSession();

            ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
                        plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");
            
            String[] strPlmids = plmids.toListOfPLMID();
            
            PLMIDInterface[] plmIDs = new PLMIDInterface[strPlmids.length];
            
            for (int i=0; i<strPlmids.length; i++) 
            {
                plmIDs[i] = PLMIDService.convertToPLMID(strPlmids[i]);
            }
            
            CommitReport[] report = lifeOperation.unlock(plmIDs);
            
            plmSession.closeSession(true);
                        
            boolean error = false;
            CommitReport rep;
            CommitRecord[] recs;
            StringBuffer errorCode = new StringBuffer();
            for (int i=0; i<report.length; i++) {
                rep = report[i];
                if (!CommitReport.SUCCEEDED.equals(rep.getGlobalStatus()))
                {
                    error = true;
                    recs = rep.getErrorRecords();
                    if (recs != null && recs.length > 0)
                    {
                        errorCode.append(CATBase64Utils.encode(recs[0].getPLMObjectIdentifier().getBytes()));
                    }
                    else
                    {
                        errorCode.append("undefined");
                    }
                    
                    errorCode.append(", ");
                }
            }

            if (error) {
                // Removes the final ", " exactly as in the list lock.
                errorCode.delete(errorCode.length()-2, errorCode.length());

                throw new Exception("Cannot unlock entity(ies) "+errorCode);
            }
        }
        catch (Exception e)
        {
            plmSession.closeSession(true);
            throw e;
        }
    }   
   
	// Sets the given attributes on each entity of the list and returns the updated entities
	public void updateAttributesToList(IMethodData server) throws XmlDeserializationException,
			XmlSerializationException, ErrorType {
		// Read the parameters
		String context = (String) server.readNextInputParam();
		// A null array is passed on and rejected by the worker.
		EntityType[] data = (EntityType[]) server.readNextInputParam();
		EntityType[] dataOut = null;


		// Invoke the stub
		try {
			dataOut = updateAttributes(context, data);
		} catch (Exception e) {
			// Failures surface as a client fault with code 1103, as in the single update.
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1103,e.toString());
		}

		// Write the output parameters
		server.writeNextOutputParam(dataOut);
	}

	/**
	 * Loads all entities in batches of PLMIDs that share a type name, updates each entity's
	 * attributes through the modeler and commits once. Results come back in the order of the
	 * sorted input.
	 */
	private EntityType[] updateAttributes(String context, EntityType[] data) throws Exception
    {
		System.out.println("PlmLifecycleService.updateAttributesList()");

		if (data == null)
			throw new Exception("Input list of entity is null");
		
		// An empty array is returned as is, without opening a session.
		if (data.length == 0)
			return data;
		
		// dataOut[i] is filled from data[i] after the sort, so the output follows the sorted
		// order, not the caller's original order.
		EntityType[] dataOut = new EntityType[data.length]; 
		
		try
		{
			// Sorts the caller's array in place; any exception from the comparator is printed and
			// replaced by a generic message.
			Arrays.sort(data, new VPLMTypeComparator());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Invalid list of entity as input parameter");
		}
		
        PLMCoreModelerSession plmSession = PLMCoreModelerSession.getPLMCoreModelerSession(context);
        // Opened outside the try, so a failure here is not followed by closeSession.
        plmSession.openSession();
        try
        {

        IPLMxCoreAccess plmAccess = plmSession.getVPLMAccess();
        
        ILifeCycleOperations lifeOperation = (ILifeCycleOperations) 
        	plmSession.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

        // The batch type starts as the type of the first entry, so the first pass of the loop adds
        // data[0] to the batch.
        String typeName = PLMIDAnalyser.getTypeName(new String(data[0].getIdentificator()));
        
        boolean sameTypeAsNext = false;
        String rowIdentifier = null;
		String rowTypeName = null;
		
		List<String> ids = new ArrayList<String>();
		Map<String, PLMxEntityDef> propertiesInformation = new HashMap<String, PLMxEntityDef>(data.length);
		PLMxJResultSet properties;
		
        // Example with types A, A, B: at i=0 and i=1 the ids are added to the batch. At i=2 the
        // type changes, so the two A ids are fetched and the batch restarts with the B id. At i=3,
        // past the end, rowTypeName is null, so the B batch is fetched.
        for (int i=0; i<=data.length; i++) // Using "<=" just to be sure to properly handle the last splitted list.
        {
        	rowIdentifier = null;
    		rowTypeName = null;
    		sameTypeAsNext = false;
    		
	        if (i < data.length)
	        {
	        	rowIdentifier = new String(data[i].getIdentificator());
	        	
	        	rowTypeName = PLMIDAnalyser.getTypeName(rowIdentifier);
	        	
	        	// Compares this entry with the current batch type rather than with the next entry.
	        	sameTypeAsNext = typeName.equals(rowTypeName);
	        }
	        
	        if(sameTypeAsNext)
	        {
	        	ids.add(rowIdentifier);
	        	continue;
	        }

        	int sizeIds = ids.size();
	        // One getProperties call per batch; a batch breaks at each change of type name between
	        // neighbouring entries.
	        properties = plmAccess.getProperties(ids.toArray(new String[sizeIds]));
	        
	        // A batch must return exactly one row per id; otherwise the method fails with [001].
	        if(properties == null || properties.getTotalRows() != sizeIds)
				throw new Exception("Internal error while loading entity properties [001]");

			int readRows = i - sizeIds;
			while(properties.next())
			{
				// Stored under getRowID; the second loop looks entries up by their identificator
				// string and fails with [002] when nothing is stored under it.
				propertiesInformation.put(properties.getRowID(), properties.extractEntityFromRow());
				readRows++;
			}
	        
			// After the final pass, typeName and the batch hold nulls, but the loop ends there.
			typeName = rowTypeName;
			ids.clear();
			ids.add(rowIdentifier);
		}

    
        Hashtable attributes = null;
        String attk = null;
        Object attv = null;
        PLMxEntityDef details = null;
        EntityType userTypeIn = null;

		for (int i=0; i<data.length; i++)
		{
			userTypeIn = data[i];
			
			details = propertiesInformation.get(new String(userTypeIn.getIdentificator()));
			
			if(details == null)
				throw new Exception("Internal error while loading entity properties [002]");

	        attributes = userTypeIn.getAttributes();

	        // Same rule as the single update: every key must be a String and overwrites the
	        // attribute of that name.
	        for (Enumeration e = attributes.keys(); e.hasMoreElements();) 
	        {
	            attk = (String) e.nextElement();
	            attv = attributes.get(attk);
	            details.updateAttribute(attk, attv);
	        }
	        
	        PLMxEntityDef pushUpPlmEntity;
	        
	        try
	        {
	        	// Any modeler failure is replaced by a message that names the entity's PLMID in
	        	// Base64; the original exception text is dropped.
	        	pushUpPlmEntity = lifeOperation.updatePublicAttributes(details);
	        }
	        catch (Exception e)
	        {
	        	String plIdent = CATBase64Utils.encode(details.getPLMIdentifier().getBytes());
	        	
	             String msg = "Cannot update attributes of entity "+plIdent+". Transaction aborted.";
	            
	             throw new Exception(msg);
	        }
	        
	        attributes = pushUpPlmEntity.getAttributes();
	        
	        String externalID = (String) attributes.get("PLM_ExternalID");
	
	        // Keeps the caller's identificator bytes and id for this entry.
	        EntityType outputData = new EntityType(externalID, userTypeIn.getIdentificator(), userTypeIn.getId());
	        outputData.setAttributes(pushUpPlmEntity.getAttributes());
	       
	        // Add to the global return list.
	        dataOut[i] = outputData;
		}
            
        // One commit covers every update and runs only after all entries passed the update loop.
        CommitReport commitReport = plmSession.commitSession(true);
        
        if (!CommitReport.SUCCEEDED.equals(commitReport.getGlobalStatus()))
        {
            // There is error. The list of error records may be found in the commit report, if we are here.
        	CommitRecord[] errorRecords = commitReport.getErrorRecords();
        	// Without records, no entity can be named, so a generic message is used.
        	if(errorRecords == null)
        		throw new Exception("Error during operation. Transaction aborted");

	        for (int i=0; i<errorRecords.length; i++)
	        {

                // The first record that did not succeed, compared ignoring case, names the entity
                // in the message.
                if (!CommitReport.SUCCEEDED.equalsIgnoreCase(errorRecords[i].getStatus()))
                {
                    // Found the failed record. 
                    String plID = CATBase64Utils.encode(errorRecords[i].getPLMObjectIdentifier().getBytes());
                    
                    String msg = "Cannot update attributes of entity "+plID+". Transaction aborted.";
            
                    throw new Exception(msg);
                }
            }
        }

        return dataOut;
        }
        catch (Exception e)
        {
            // Closes the session for any failure after it was opened, then rethrows.
            plmSession.closeSession(true);
            throw e;
        }
    }
}
