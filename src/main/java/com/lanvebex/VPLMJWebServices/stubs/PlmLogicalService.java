package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPlmLogicalService;
import com.lanvebex.VPLMJWebServices.interfaces.IPlmLogicalServiceTyped;
import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.LogicalEntitiesType;
import com.lanvebex.VPLMJWebServices.ws.types.LogicalRepRefType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.LogicalEntitiesTypeHolder;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoringRestricted;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds no per-instance state, only the two statics, so every call works purely through the
 * session it opens.
 */
public class PlmLogicalService implements IPlmLogicalService, IPlmLogicalServiceTyped
{
	/**
	 * Set only by the static block below; when true, methods print identifiers, attribute dumps
	 * and expand details to standard output.
	 */
	private static boolean _debugTraces = false;

	/**
	 * Runs once when the class loads, so changing vplm_WSLogical_debug later has no effect; an
	 * unset variable or any value other than "true" in any letter case leaves tracing off.
	 */
	static
	{
		String debugEnv = System.getenv("vplm_WSLogical_debug");
		if (null != debugEnv && debugEnv.equalsIgnoreCase("true"))
		{
			_debugTraces = true;
		}
	}

	/**
	 * Shared by every instance and thread; getAndIncrement hands each built EntityType or
	 * LogicalRepRefType the next number, starting at 0, so numbers stay distinct within one JVM
	 * run until the int wraps past Integer.MAX_VALUE to negative values.
	 */
	private static final AtomicInteger _Id = new AtomicInteger();


	/**
	 * Parameters are read in the order session id, WSI bytes, depth, which must match the
	 * operation's declared inputs; the output is written only if the typed call returns without
	 * throwing.
	 */
	public void expandLogicalStructure(IMethodData __methodCtx) throws XmlDeserializationException, XmlSerializationException, ErrorType
	{
		String sessionId = (String)__methodCtx.readNextInputParam();
		byte[] wsi = (byte[])__methodCtx.readNextInputParam();
		Integer depth = (Integer)__methodCtx.readNextInputParam();
		LogicalEntitiesTypeHolder result = new LogicalEntitiesTypeHolder();
		expandLogicalStructure(sessionId, wsi, depth, result);
		__methodCtx.writeNextOutputParam(result.getValue());
	}

	/**
	 * Resolves the root WSI to a PLMID, expands the logical structure below it to the given depth
	 * and returns every reached entity grouped by kind in result. A null depth fails at unboxing
	 * and, like any other failure, becomes a 1031 fault after the session is closed.
	 */
	public void expandLogicalStructure( String sessionId, byte[] wsi, Integer depth, LogicalEntitiesTypeHolder result ) throws ErrorType
	{
		// rootWSI is built from the bytes this encode/decode pair returns, read as a string in the
		// platform default charset.
		String str64 = CATBase64Utils.encode(wsi);
		byte[] decBytes = CATBase64Utils.decode(str64);
		String rootWSI = new String(decBytes);
		PLMCoreModelerSession session = null;
		try
		{
			// If the lookup returns null, openSession throws and the catch turns that into a
			// fault; closeSession then does nothing for the null session.
			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
			session.openSession();

			// Modelers are fetched by class-name string and cast to the interfaces used here.
			IPLMxCoreAccess access = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			IVPLMLogicalNav   nav  = (IVPLMLogicalNav) session.getModeler("com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav");
			// The same navigation modeler object is used through its IPLMCoreExpand view for the
			// expand call.
			IPLMCoreExpand expand = (IPLMCoreExpand)nav;

			List wsiList = new ArrayList();
			wsiList.add(rootWSI);
			// Only the first converted PLMID is used; an empty result array makes the index access
			// throw and the call fail.
			String[] rootPLMID = access.convertUUIDinPLMID(wsiList);

			// Passed unchanged to expand as its third argument.
			int cutting = 2;

			if (_debugTraces)System.out.println("=== WS - UUID  : "+rootWSI);
			if (_debugTraces)System.out.println("=== WS - PLMID : "+rootPLMID[0]);

			// The returned node tree is walked by getLogicalEntitiesType, which then reads every
			// reached node's properties in batched queries.
			PLMxJExpandSet expandset = expand.expand(rootPLMID[0], depth.intValue(), cutting);

			LogicalEntitiesType root = getLogicalEntitiesType(access, nav, expandset);

			result.setValue(root);
			
			// Closing here covers the success path only; failures reach the catch, which closes
			// through the helper.
			session.closeSession(true);


		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			closeSession(session);
			// Any exception becomes a client fault with code 1031 and the exception's toString
			// text; the stack trace goes only to standard error.
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}
	}

	/**
	 * Reads session id then WSI bytes, in that order, and writes the holder's value after a
	 * successful call.
	 */
	public void whereUsed(IMethodData __methodCtx) throws XmlDeserializationException, XmlSerializationException, ErrorType
	{
		String sessionId = (String)__methodCtx.readNextInputParam();
		byte[] wsi = (byte[])__methodCtx.readNextInputParam();
		LogicalEntitiesTypeHolder result = new LogicalEntitiesTypeHolder();
		whereUsed(sessionId, wsi, result);
		__methodCtx.writeNextOutputParam(result.getValue());
	}

	/**
	 * Lists the entities that use the given entity, passing 1 as the second argument to whereUsed,
	 * and returns them in the same grouped form as expandLogicalStructure through the shared
	 * getLogicalEntitiesType.
	 */
	public void whereUsed(String sessionId, byte[] wsi, LogicalEntitiesTypeHolder result)
			throws com.matrixone.jsystem.ws.ErrorType
	{
		String str64 = CATBase64Utils.encode(wsi);
		byte[] decBytes = CATBase64Utils.decode(str64);
		String rootWSI = new String(decBytes);
		PLMCoreModelerSession session = null;
		try
		{
			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
			session.openSession();

			IPLMxCoreAccess access = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			IVPLMLogicalNav   nav  = (IVPLMLogicalNav) session.getModeler("com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav");

			List uuids = new ArrayList();
			// The request bytes, read in the default charset, form the single UUID converted to a
			// PLMID.
			uuids.add(new String(wsi));

			String[] plmids = access.convertUUIDinPLMID(uuids);

			// Only the first PLMID is used; an empty conversion result throws and becomes a fault.
			PLMxJExpandSet expandset = nav.whereUsed(plmids[0], 1);
			
			LogicalEntitiesType logicalEntitiesType = getLogicalEntitiesType(access, nav, expandset);
			
			result.setValue(logicalEntitiesType);
			
			session.closeSession(true);
			
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			closeSession(session);
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}
	}
	
	/**
	 * Reads session id then the LogicalEntitiesType, in that order, and writes back the entities
	 * built from the created objects.
	 */
	public void createLogicalEntities(IMethodData __methodCtx) throws XmlDeserializationException, XmlSerializationException, ErrorType
	{
		String sessionId = (String)__methodCtx.readNextInputParam();
		LogicalEntitiesType entities = (LogicalEntitiesType)__methodCtx.readNextInputParam();
		LogicalEntitiesTypeHolder result = new LogicalEntitiesTypeHolder();
		createLogicalEntities(sessionId, entities, result);
		__methodCtx.writeNextOutputParam(result.getValue());
	}

	/**
	 * Creates all requested entities in one session in four passes (references, reference
	 * instances, representation references, representation instances), then commits once and reads
	 * every created object back to build the response. The pass order matters: both instance
	 * passes look up their parent and target first among objects created by earlier passes in this
	 * same call, then in stored data. A null entities argument creates nothing, leaves result
	 * untouched and still closes the session.
	 */
	public void createLogicalEntities( String sessionId, LogicalEntitiesType entities, LogicalEntitiesTypeHolder result )
			throws ErrorType
	{
		PLMCoreModelerSession session = null;
		try
		{
			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
			// Unlike the read operations, a missing session or modeler is reported with an
			// explicit message that ends up in the fault text.
			if (null == session)
			{
				throw new PLMxModelerException("createLogicalEntities", "Invalid session");
			}
			session.openSession();
			IVPLMLogicalAuthoringRestricted authLogicalItf = (IVPLMLogicalAuthoringRestricted)session.getModeler("com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoringRestricted");
			if (null == authLogicalItf)
			{
				throw new PLMxModelerException("createLogicalEntities", "The logical authoring interface cannot be retrieved");
			}
			IPLMxCoreAccess coreAccessItf = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (null == coreAccessItf)
			{
				throw new PLMxModelerException("createLogicalEntities", "The core access interface cannot be retrieved");
			}
			
			if (null != entities)
			{
				List resultRefs = null;
				List resultInsts = null;
				List resultRepRefs = null;
				List resultRepInsts = null;

				// Keyed by the request UUID of each created reference or representation, so later
				// passes can link to objects not yet committed; each map is created on first use,
				// so null means nothing of that kind was created.
				Map refCreatedByUuid = null;
				Map repRefCreatedByUuid = null;

				// Collect the PLMIDs of created objects for the read-back after commit; each list
				// stays null until its first entry.
				List createdRefPLMIDs = null;
				List createdInstPLMIDs = null;
				List createdRepRefPLMIDs = null;
				List createdRepInstPLMIDs = null;
				
				List refList = entities.getLogicalRef();
				if (null != refList)
				{
					int nbRef = refList.size();
					for (int i=0; i<nbRef; i++)
					{
						EntityType refEntityType = (EntityType)refList.get(i);
						if (null != refEntityType)
						{
							// The type comes from the request identifier through
							// getTypefromEntityType, which keeps only the part after the first
							// slash.
							String vplmType = getTypefromEntityType(refEntityType);
							// No template context is set anywhere in this method; null is always
							// passed.
							IPLMTemplateContext context = null;
							Hashtable attributes = refEntityType.getAttributes();
							Hashtable vplmAttributes = null;
							if (null != attributes)
							{
								dumpAttributes("REF", attributes);
								// V_discipline is moved out of the generic attributes into its own
								// table, so it reaches the template only through vplmAttributes; a
								// request without it passes a null table.
								if (attributes.containsKey("V_discipline"))
								{
									vplmAttributes = new Hashtable();
									vplmAttributes.put("V_discipline", attributes.get("V_discipline"));
									attributes.remove("V_discipline");
								}
							}
							// The identifier may arrive as a UUID or as a PLMID starting with
							// "PLMIDv"; either way wsi ends up as the UUID handed to the template
							// and used as the map key.
							String wsi = getUUIDfromEntityType(coreAccessItf, refEntityType);
							PLMxReferenceEntity entity = authLogicalItf.createVPLMLogicalReference(authLogicalItf.createVPLMLogicalReferenceTemplate(wsi, vplmType, context, attributes, vplmAttributes));
							// A null entity is skipped without error, so the response simply lacks
							// it.
							if (null != entity)
							{
							    if (null == createdRefPLMIDs)
							    {
							    	createdRefPLMIDs = new ArrayList();
							    }
							    createdRefPLMIDs.add(entity.getPLMIdentifier());

							    if (null == refCreatedByUuid)
							    {
							    	refCreatedByUuid = new Hashtable();
							    }
							    // A second request entry with the same UUID replaces the first in
							    // this map, so later passes link to the later one.
							    refCreatedByUuid.put(wsi, entity);
							}
						}
					}
				}

				// Instances are processed only when they carry attributes, since the links to the
				// parent and the instantiated reference travel as attributes.
				List instList = entities.getLogicalInst();
				if (null != instList)
				{
					int nbInst = instList.size();
					for (int i=0; i<nbInst; i++)
					{
						EntityType instEntityType = (EntityType)instList.get(i);
						// Reset for each entry so a missing link attribute leaves null rather than
						// the previous entry's value.
						String parentRefWSI = null;
						String instRefWSI = null;
						String parentRefID = null;
						String instRefID = null;
						if (null != instEntityType)
						{
							PLMxReferenceEntity parentRef = null;
							PLMxReferenceEntity instRef = null;

							Hashtable attributes = instEntityType.getAttributes();
							Hashtable vplmAttributes = null;
							if (null != attributes)
							{
								dumpAttributes("INST", attributes);
								if (attributes.containsKey("V_discipline"))
								{
									vplmAttributes = new Hashtable();
									vplmAttributes.put("V_discipline", attributes.get("V_discipline"));
									attributes.remove("V_discipline");
								}
								if (attributes.containsKey("wsiOfParentRef"))
								{
									 // Link attributes hold Base64 text of the UUID bytes;
									 // decoding and reading with the default charset gives the
									 // UUID, which is converted to a PLMID for stored lookups, and
									 // the key is removed so it is not sent on as an ordinary
									 // attribute.
									 parentRefWSI = new String(CATBase64Utils.decode((String)attributes.get("wsiOfParentRef")));
									 parentRefID = getPLMIDfromUUID(coreAccessItf, parentRefWSI);
									 attributes.remove("wsiOfParentRef");
								}
								if (attributes.containsKey("wsiOfInstanciatedRef"))
								{
									 instRefWSI = new String(CATBase64Utils.decode((String)attributes.get("wsiOfInstanciatedRef")));
									 instRefID = getPLMIDfromUUID(coreAccessItf, instRefWSI);
									 attributes.remove("wsiOfInstanciatedRef");
								}
								if (_debugTraces)System.out.println("=== WS - Parent Ref UUID : "+parentRefWSI);
								if (_debugTraces)System.out.println("=== WS - Ref to instantiate UUID : "+instRefWSI);
								if (_debugTraces)System.out.println("=== WS - Parent Ref PLMID : "+parentRefID);
								if (_debugTraces)System.out.println("=== WS - Ref to instantiate PLMID : "+instRefID);

								// Objects created in the first pass take precedence; the stored
								// lookup by PLMID runs only when the map has no match.
								if (null != refCreatedByUuid)
								{
									parentRef = (PLMxReferenceEntity)refCreatedByUuid.get(parentRefWSI);
									instRef = (PLMxReferenceEntity)refCreatedByUuid.get(instRefWSI);
								}
								if (null == parentRef)
								{
									// Only the first row of the result is used and cast to the
									// reference class.
									PLMxJResultSet parentRefRS = coreAccessItf.getProperties(parentRefID);
									if (null != parentRefRS)
									{
										if (parentRefRS.next())
										{
											parentRef = (PLMxReferenceEntity)parentRefRS.extractEntityFromRow();
										}
									}
								}
								if (null == instRef)
								{
									PLMxJResultSet instRefRS = coreAccessItf.getProperties(instRefID);
									if (null != instRefRS)
									{
										if (instRefRS.next())
										{
											instRef = (PLMxReferenceEntity)instRefRS.extractEntityFromRow();
										}
									}
								}
								// If either side cannot be found, the instance is skipped silently
								// rather than failing the call.
								if ((null != parentRef) && (null != instRef))
								{
								    // The instance's own UUID comes from its request identifier;
								    // attributes now hold only the remaining ordinary values.
								    PLMxRefInstanceEntity entity = authLogicalItf.createVPLMLogicalInstance(getUUIDfromEntityType(coreAccessItf, instEntityType), parentRef, instRef, attributes, vplmAttributes);
								    if (null != entity)
								    {
								    	if (null == createdInstPLMIDs)
								    	{
								    		createdInstPLMIDs = new ArrayList();
								    	}
								    	String plmID = entity.getPLMIdentifier();
								    	if (_debugTraces)System.out.println("=== WS - Inst PLMID : "+plmID);
								    	createdInstPLMIDs.add(plmID);
								    }
								}
							}
						}
					}
				}

				// Each entry wraps an EntityType together with a table of semantic relations.
				List repRefList = entities.getLogicalRepRef();
				if (null != repRefList)
				{
					int nbRepRef = repRefList.size();
					for (int i=0; i<nbRepRef; i++)
					{
						LogicalRepRefType repRefEntity = (LogicalRepRefType)repRefList.get(i);
						EntityType repRefEntityType = repRefEntity.getEntityType();
						if (null != repRefEntityType)
						{
							String vplmType = getTypefromEntityType(repRefEntityType);
							IPLMTemplateContext context = null;
							Hashtable attributes = repRefEntityType.getAttributes();
							Hashtable vplmAttributes = null;
							if (null != attributes)
							{
								dumpAttributes("REP REF", attributes);
								if (attributes.containsKey("V_discipline"))
								{
									vplmAttributes = new Hashtable();
									vplmAttributes.put("V_discipline", attributes.get("V_discipline"));
									attributes.remove("V_discipline");
								}
							}
							String wsi = getUUIDfromEntityType(coreAccessItf, repRefEntityType);
							// Semantic relations are added to this template before the
							// representation is created from it, so they are part of the creation
							// call.
							IPLMRepresentationTemplate repTemplate = authLogicalItf.createVPLMLogicalRepresentationTemplate(wsi, vplmType, context, attributes, vplmAttributes);
							if (null != repTemplate)
							{
								// Each table row is a map with keys Role, Category, Index and wsi;
								// Index must parse as an int, since a NumberFormatException aborts
								// the whole call, and wsi holds a list of UUIDs naming the
								// relation's path.
								List semRelations = repRefEntity.getSRTable();
								if (null != semRelations)
								{
									Iterator itSR = semRelations.iterator();
									while (itSR.hasNext())
									{
										Map semRelation = (Map)itSR.next();
										PLMxSemanticRelation sr = new PLMxSemanticRelation((String)semRelation.get("Role"), (String)semRelation.get("Category"));
										if (null != sr)
										{
											sr.setIndex(Integer.parseInt((String)semRelation.get("Index")));
											List finalRel = (List)semRelation.get("wsi");
											// The whole UUID path is converted in one call and the
											// returned PLMID array becomes the entity path as is.
											String[] finalID = coreAccessItf.convertUUIDinPLMID(finalRel);
											if (_debugTraces)System.out.println("=== WS - Path : ");
											if (_debugTraces)for (int ip=0; ip<finalID.length; ip++)
											{
												System.out.print(finalID[ip]+"/");
											}
											if (_debugTraces)System.out.println();
											PLMxEntityPath sRPath = new PLMxEntityPath(finalID);
											if (null != sRPath)
											{
												sr.setPath(sRPath);
											}
											repTemplate.addRelation(sr);
										}
										else
										{
											throw new PLMxModelerException("createLogicalEntities", "Invalid semantic relation : check role and category");
										}
									}
								}
								
								// Created only when the template was built; the object is recorded
								// both for the read-back and for the representation-instance pass.
								PLMxRepresentationEntity entity = authLogicalItf.createVPLMLogicalRepresentation(repTemplate);
								if (null != entity)
								{
									if (null == createdRepRefPLMIDs)
									{
										createdRepRefPLMIDs = new ArrayList();
									}
									createdRepRefPLMIDs.add(entity.getPLMIdentifier());
								    if (null == repRefCreatedByUuid)
								    {
								    	repRefCreatedByUuid = new Hashtable();
								    }
								    repRefCreatedByUuid.put(wsi, entity);

								}
							}
						}
					}
				}
				

				// Mirrors the reference-instance pass, except the target is read from
				// wsiOfInstanciatedRep and resolved as a representation.
				List repInstList = entities.getLogicalRepInst();
				if (null != repInstList)
				{
					int nbInst = repInstList.size();
					for (int i=0; i<nbInst; i++)
					{
						EntityType instEntityType = (EntityType)repInstList.get(i);
						// Reset per entry, as in the reference-instance pass.
						String parentRefWSI = null;
						String repRefWSI = null;
						String repRefID = null;
						String parentRefID = null;
						if (null != instEntityType)
						{
							PLMxReferenceEntity parentRef = null;
							PLMxRepresentationEntity repRef = null;

							Hashtable attributes = instEntityType.getAttributes();
							Hashtable vplmAttributes = null;
							if (null != attributes)
							{
								dumpAttributes("REP INST", attributes);
								if (attributes.containsKey("V_discipline"))
								{
									vplmAttributes = new Hashtable();
									vplmAttributes.put("V_discipline", attributes.get("V_discipline"));
									attributes.remove("V_discipline");
								}
								if (attributes.containsKey("wsiOfParentRef"))
								{
									 parentRefWSI = new String(CATBase64Utils.decode((String)attributes.get("wsiOfParentRef")));
									 // In this loop parentRefID receives the PLMID of the
									 // parent reference.
									 parentRefID = getPLMIDfromUUID(coreAccessItf, parentRefWSI);
									 attributes.remove("wsiOfParentRef");
								}
								if (attributes.containsKey("wsiOfInstanciatedRep"))
								{
									 repRefWSI = new String(CATBase64Utils.decode((String)attributes.get("wsiOfInstanciatedRep")));
									 // repRefID receives the PLMID of the
									 // representation to instantiate, not a UUID. It is used for
									 // the getProperties lookup below.
									 repRefID = getPLMIDfromUUID(coreAccessItf, repRefWSI);
									 attributes.remove("wsiOfInstanciatedRep");
								}
								if (_debugTraces)System.out.println("=== WS - Parent Ref UUID : "+parentRefWSI);
								if (_debugTraces)System.out.println("=== WS - Rep to instantiate UUID : "+repRefWSI);
								if (_debugTraces)System.out.println("=== WS - Parent Ref PLMID : "+parentRefID);
								if (_debugTraces)System.out.println("=== WS - Rep to instantiate PLMID : "+repRefID);
// Entities created earlier in this call
if (null != refCreatedByUuid)
{
	parentRef = (PLMxReferenceEntity)refCreatedByUuid.get(parentRefWSI);
}
// Representations created in the third pass are found here by the UUID taken from
// wsiOfInstanciatedRep.
if (null != repRefCreatedByUuid)
{
	repRef = (PLMxRepresentationEntity)repRefCreatedByUuid.get(repRefWSI);
}
								if (null == parentRef)
								{
									PLMxJResultSet parentRefRS = coreAccessItf.getProperties(parentRefID);
									if (null != parentRefRS)
									{
										if (parentRefRS.next())
										{
											parentRef = (PLMxReferenceEntity)parentRefRS.extractEntityFromRow();
										}
									}
								}
								if (null == repRef)
								{
									PLMxJResultSet instRepRS = coreAccessItf.getProperties(repRefID);
									if (null != instRepRS)
									{
										if (instRepRS.next())
										{
											repRef = (PLMxRepresentationEntity)instRepRS.extractEntityFromRow();
										}
									}
								}
								// Skipped silently if the parent reference or the representation
								// is found neither among this call's creations nor in stored data.
								if ((null != parentRef) && (null != repRef))
								{
								    PLMxRepInstanceEntity entity = authLogicalItf.createVPLMLogicalRepInstance(getUUIDfromEntityType(coreAccessItf, instEntityType), parentRef, repRef, attributes, vplmAttributes);
								    if (null != entity)
								    {
								    	if (null == createdRepInstPLMIDs)
								    	{
								    		createdRepInstPLMIDs = new ArrayList();
								    	}
								    	String plmID = entity.getPLMIdentifier();
								    	if (_debugTraces)System.out.println("=== WS - Inst PLMID : "+plmID);
								    	createdRepInstPLMIDs.add(plmID);
								    }
								}
							}
						}
					}
				}
				
				// A single commit covers all four passes, so an exception in any pass skips it;
				// the read-back below then sees committed data.
				session.commitSession(false);
				
				if (null != createdRefPLMIDs)
				{
					// The created PLMIDs are queried again as a batch, so the response carries
					// attributes as stored after commit, including PLM_ExternalID used as each
					// result's name.
					String[] plmIDTable = (String[])createdRefPLMIDs.toArray(new String[createdRefPLMIDs.size()]);
					if (null != plmIDTable)
					{
						// References and representation references are read back through the
						// authoring modeler, instances through core access.
						PLMxJResultSet refsRS = authLogicalItf.getProperties(plmIDTable);
						if (null != refsRS)
						{
							while (refsRS.next())
							{
								PLMxReferenceEntity entity = (PLMxReferenceEntity)refsRS.extractEntityFromRow();
								String plmID = entity.getPLMIdentifier();
								Hashtable attributes = entity.getAttributes();
								dumpAttributes("RESULT REF", attributes);
								String extIDRes = (String)attributes.get("PLM_ExternalID");
								if (_debugTraces)System.out.println("=== WS - Ref PLMID : "+plmID);
								if (_debugTraces)System.out.println("=== WS - PLM external ID : "+extIDRes);
								// The result identifier is the PLMID's bytes in the default
								// charset, while request links use Base64 UUIDs; a PLMID starting
								// with "PLMIDv" sent back later is converted by
								// getUUIDfromEntityType.
								byte[] ide = plmID.getBytes();
								EntityType outputRef = new EntityType(extIDRes, ide, _Id.getAndIncrement());
								outputRef.setAttributes(attributes);
								if (null == resultRefs)
								{
									resultRefs = new ArrayList();
								}
								resultRefs.add(outputRef);
							}
						}
					}
				}

				if (null != createdInstPLMIDs)
				{
					String[] plmIDTable = (String[])createdInstPLMIDs.toArray(new String[createdInstPLMIDs.size()]);
					if (null != plmIDTable)
					{
						PLMxJResultSet refsRS = coreAccessItf.getProperties(plmIDTable);
						if (null != refsRS)
						{
							while (refsRS.next())
							{
								PLMxRefInstanceEntity entity = (PLMxRefInstanceEntity)refsRS.extractEntityFromRow();
								String plmID = entity.getPLMIdentifier();
								Hashtable attributes = entity.getAttributes();
								String extIDRes = (String)attributes.get("PLM_ExternalID");
								if (_debugTraces)
								{
									System.out.println("=== WS - Inst PLMID           : "+plmID);
									System.out.println("=== WS - Inst PLM external ID : "+extIDRes);
								}
								byte[] ide = plmID.getBytes();
								EntityType outputInst = new EntityType(extIDRes, ide, _Id.getAndIncrement());
								// Owner and referenced PLMIDs are turned back into UUIDs and
								// Base64 encoded under the same keys the request used, so an
								// instance in the response carries its links in request form.
								String owner = entity.getOwnerPLMIdentifier();
								String owneruuid = getUUIDfromPLMID(coreAccessItf, owner);
								attributes.put("wsiOfParentRef", CATBase64Utils.encode(owneruuid.getBytes()));
								String ref = entity.getRefPLMIdentifier();
								String refuuid = getUUIDfromPLMID(coreAccessItf, ref);
								attributes.put("wsiOfInstanciatedRef", CATBase64Utils.encode(refuuid.getBytes()));
								outputInst.setAttributes(attributes);
								if (null == resultInsts)
								{
									resultInsts = new ArrayList();
								}
								resultInsts.add(outputInst);
							}
						}
					}
				}

				if (null != createdRepRefPLMIDs)
				{
					int nbRep = createdRepRefPLMIDs.size();
					if (_debugTraces)System.out.println("=== WS - Created rep nb : "+nbRep);
					String[] plmIDTable = (String[])createdRepRefPLMIDs.toArray(new String[nbRep]);
					if (null != plmIDTable)
					{
						PLMxJResultSet refsRS = authLogicalItf.getProperties(plmIDTable);
						if (null != refsRS)
						{
							while (refsRS.next())
							{
								PLMxRepresentationEntity entity = (PLMxRepresentationEntity)refsRS.extractEntityFromRow();
								String plmID = entity.getPLMIdentifier();
								Hashtable attributes = entity.getAttributes();
								String extIDRes = (String)attributes.get("PLM_ExternalID");
								if (_debugTraces)System.out.println("=== WS - Rep PLMID           : "+plmID);
								if (_debugTraces)System.out.println("=== WS - Rep PLM external ID : "+extIDRes);
								byte[] ide = plmID.getBytes();
								EntityType outputRep = new EntityType(extIDRes, ide, _Id.getAndIncrement());
								outputRep.setAttributes(attributes);
								List outputSR = null;
								// Each stored semantic relation becomes a map with the request's
								// keys: wsi as a list of UUIDs, one per path PLMID, Index as a
								// decimal string, Role, and Category from getSemantic.
								PLMxSemanticRelation[] newSR = entity.getRelations();
								int nbNewSR = newSR.length;
								if (_debugTraces)System.out.println("=== WS - Rep SR nb : "+nbNewSR);
								for (int j=0; j<nbNewSR; j++)
								{
									PLMxSemanticRelation sr = newSR[j];
									if (null != sr)
									{
										Map outSR = new HashMap();
										PLMxEntityPath path = sr.getEntityPath();
										if (null != path)
										{
											String[] pathID = path.getFullPathIDs();
											if (null != pathID)
											{
												List finalWSI = new ArrayList();
												int nbPathElem = pathID.length;
												for (int k=0; k<nbPathElem; k++)
												{
													String elem = pathID[k];
													finalWSI.add(getUUIDfromPLMID(coreAccessItf, elem));
												}
												// The wsi key is left out when the relation has no
												// path or the path has no IDs.
												outSR.put("wsi", finalWSI);
											}
										}
										outSR.put("Index", String.valueOf(sr.getIndex()));
										outSR.put("Role", sr.getRole());
										outSR.put("Category", sr.getSemantic());
										if (null == outputSR)
										{
											outputSR = new ArrayList();
										}
										outputSR.add(outSR);
									}
								}
								// outputSR stays null for a representation without relations.
								LogicalRepRefType outputRepRef = new LogicalRepRefType(outputRep, outputSR);
								if (null == resultRepRefs)
								{
									resultRepRefs = new ArrayList();
								}
								resultRepRefs.add(outputRepRef);


							}
						}
					}
				}

				// Same read-back as for reference instances, with the represented object's UUID
				// under wsiOfInstanciatedRep.
				if (null != createdRepInstPLMIDs)
				{
					String[] plmIDTable = (String[])createdRepInstPLMIDs.toArray(new String[createdRepInstPLMIDs.size()]);
					if (null != plmIDTable)
					{
						PLMxJResultSet refsRS = coreAccessItf.getProperties(plmIDTable);
						if (null != refsRS)
						{
							while (refsRS.next())
							{
								PLMxRepInstanceEntity entity = (PLMxRepInstanceEntity)refsRS.extractEntityFromRow();
								String plmID = entity.getPLMIdentifier();
								Hashtable attributes = entity.getAttributes();
								String extIDRes = (String)attributes.get("PLM_ExternalID");
								if (_debugTraces)System.out.println("=== WS - Inst PLMID : "+plmID);
								if (_debugTraces)System.out.println("=== WS - PLM external ID : "+extIDRes);
								byte[] ide = plmID.getBytes();
								EntityType outputInst = new EntityType(extIDRes, ide, _Id.getAndIncrement());
								String owner = entity.getOwnerPLMIdentifier();
								String owneruuid = getUUIDfromPLMID(coreAccessItf, owner);
								attributes.put("wsiOfParentRef", CATBase64Utils.encode(owneruuid.getBytes()));
								String ref = entity.getRepPLMIdentifier();
								String refuuid = getUUIDfromPLMID(coreAccessItf, ref);
								attributes.put("wsiOfInstanciatedRep", CATBase64Utils.encode(refuuid.getBytes()));
								outputInst.setAttributes(attributes);
								if (null == resultRepInsts)
								{
									resultRepInsts = new ArrayList();
								}
								resultRepInsts.add(outputInst);
							}
						}
					}
				}

				// Kinds with nothing created stay null; the holder still receives a
				// LogicalEntitiesType when all four are null.
				result.setValue(new LogicalEntitiesType(resultRefs, resultInsts, resultRepRefs, resultRepInsts));
			}
			
			// Reached whether or not entities was null, so every successful path closes the
			// session here.
			session.closeSession(true);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			closeSession(session);
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}
	}

	/**
	 * Reads session id then the entities to modify, and writes back the updated entities if any
	 * were found.
	 */
	public void modifyLogicalEntities(IMethodData __methodCtx) throws XmlDeserializationException, XmlSerializationException, ErrorType
	{
		String sessionId = (String)__methodCtx.readNextInputParam();
		LogicalEntitiesType entities = (LogicalEntitiesType)__methodCtx.readNextInputParam();
		LogicalEntitiesTypeHolder result = new LogicalEntitiesTypeHolder();
		modifyLogicalEntities(sessionId, entities, result);
		__methodCtx.writeNextOutputParam(result.getValue());
	}

	/**
	 * Updates attributes of existing entities named in the request and returns them as read after
	 * the update. Entries may be EntityType or LogicalRepRefType; other kinds are ignored. The
	 * commit runs only if at least one attribute was written, while found entities are returned
	 * either way.
	 */
	public void modifyLogicalEntities( String sessionId, LogicalEntitiesType logicalEntities, LogicalEntitiesTypeHolder result )
			throws ErrorType
	{
		PLMCoreModelerSession session = null;
		try
		{
			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
			session.openSession();
			IPLMxCoreAccess coreAccessItf = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");

			ILifeCycleOperations lifeCycleItf = (ILifeCycleOperations) session.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");
			
			List resultIDs = null;
			
			if (null != logicalEntities)
			{
				// Uses the single mixed list from getLogicalEntities rather than the four per-kind
				// lists read by createLogicalEntities.
				List entityList = logicalEntities.getLogicalEntities();
				if (null != entityList)
				{
					int nbEntity = entityList.size();
					boolean modifiedEntities = false;
					for (int i=0; i<nbEntity; i++)
					{
						EntityType entityType = null;
						Object logicalEntity = entityList.get(i);
						List sr = null;
						if (logicalEntity instanceof EntityType)
						{
							entityType = (EntityType)logicalEntity;
						}
						else if (logicalEntity instanceof LogicalRepRefType)
						{
							LogicalRepRefType logicalRepRef = (LogicalRepRefType)logicalEntity;
							entityType = logicalRepRef.getEntityType();
							sr = logicalRepRef.getSRTable();
						}
						if (null != entityType)
						{
							Hashtable entityAtt = entityType.getAttributes();
							// The request identifier, UUID or PLMID starting with "PLMIDv", is
							// normalised to a UUID and converted back to a PLMID; exactly one
							// result is required, otherwise the entry is skipped.
							String wsi = getUUIDfromEntityType(coreAccessItf, entityType);
							List uuid = new ArrayList();
							uuid.add(wsi);
							String[] id = coreAccessItf.convertUUIDinPLMID(uuid);
							if (null != id)
							{
								if (1 == id.length)
								{
									String modelerId = id[0];
									PLMxEntityDef entity = null;

									// Only the first row is used; an unknown PLMID gives no entity
									// and the entry is skipped without error.
									PLMxJResultSet entitiesRS = coreAccessItf.getProperties(modelerId);
									if (null != entitiesRS)
									{
										if (entitiesRS.next())
										{
											entity = entitiesRS.extractEntityFromRow();
										}
									}
									
									if (null != entity)
									{
										Iterator attIte = entityAtt.entrySet().iterator();
										while (attIte.hasNext())
										{
											Map.Entry attNameValue = (Map.Entry)attIte.next();
											String attN = (String)attNameValue.getKey();
											// The three link keys are left out, so links cannot be
											// changed through this call; every other value must be
											// a String or the cast fails the call.
											if ( !( (attN.equals("wsiOfParentRef"))  || (attN.equals("wsiOfInstanciatedRef")) || (attN.equals("wsiOfInstanciatedRep")) ))
											{
												String attV = (String)attNameValue.getValue();
												entity.updateAttribute(attN, attV);
												// Set once any attribute is written and never reset,
												// so it decides the single commit after the loop.
												modifiedEntities = true;
											}
										}
										// Called for every found entity, even when all its
										// attributes were link keys, and its PLMID is recorded for
										// the result.
										lifeCycleItf.updatePublicAttributes(entity);
										if (null == resultIDs)
										{
											resultIDs = new ArrayList();
										}
										resultIDs.add(modelerId);
									}

									// Semantic relation
									if (null != sr)
									{
										Iterator srIte = sr.iterator();
										List relations = null;
										while (srIte.hasNext())
										{
											Map srMap = (Map)srIte.next();
											PLMxSemanticRelation mySR = new PLMxSemanticRelation((String)srMap.get("Role"), (String)srMap.get("Category"));
											if (null != mySR)
											{
												mySR.setIndex(Integer.parseInt((String)srMap.get("Index")));
												List finalRel = (List)srMap.get("wsi");
												String[] finalID = coreAccessItf.convertUUIDinPLMID(finalRel);
												if (_debugTraces)System.out.println("=== WS - Path : ");
												if (_debugTraces)for (int ip=0; ip<finalID.length; ip++)
												{
													System.out.print(finalID[ip]+"/");
												}
												if (_debugTraces)System.out.println();
												PLMxEntityPath sRPath = new PLMxEntityPath(finalID);
												if (null != sRPath)
												{
													mySR.setPath(sRPath);
												}
												if (null == relations)
												{
													relations = new ArrayList();
												}
												relations.add(mySR);
											}
										}
										if (null != relations)
										{
											entity.getCEStamp();
										}
									}
									
								}
							}
						}
					}
					// The commit is skipped when nothing was written; the session is closed below
					// in both cases.
					if (modifiedEntities)
					{
						session.commitSession(false);
					}
				}
			}
				
			if (null != resultIDs)
			{
				// The result is rebuilt from stored data by PLMID, so it reflects the values after
				// the update; with no entity found, result is left untouched.
				result.setValue(getLogicalEntitiesType(coreAccessItf, resultIDs));
			}
			session.closeSession(true);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			closeSession(session);
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}
	}

	
	/**
	 * Reads session id, the identifiers to delete and a LogicalEntitiesType, in that order;
	 * nothing is written back.
	 */
	public void deleteLogicalEntities(IMethodData __methodCtx) throws XmlDeserializationException, XmlSerializationException, ErrorType
	{
		String sessionId = (String)__methodCtx.readNextInputParam();
		ListOfWSIType ids = (ListOfWSIType)__methodCtx.readNextInputParam();
		LogicalEntitiesType deleted = (LogicalEntitiesType)__methodCtx.readNextInputParam();
		deleteLogicalEntities(sessionId, ids, deleted);
	}

	/**
	 * Deletes each named entity that can be found and commits once if at least one deletion
	 * happened. A missing session or core access modeler returns without a fault, and identifiers
	 * that resolve to nothing are skipped.
	 */
	public void deleteLogicalEntities( String sessionId, ListOfWSIType ids, LogicalEntitiesType deleted )throws ErrorType
	{
		PLMCoreModelerSession session = null;
		try
		{

			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
			if (null == session)
			{
				return;
			}
			session.openSession();
			
			IVPLMLogicalAuthoringRestricted authLogicalItf = (IVPLMLogicalAuthoringRestricted)session.getModeler("com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoringRestricted");
			IPLMxCoreAccess accessUtils = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (null == accessUtils)
			{
				return;
			}
			
			// The returned strings are treated as UUIDs and converted together in one call.
			String[] logicalWSI = ids.toListOfPLMID();
			if (null != logicalWSI)
			{
				String[] logicalPLMID = accessUtils.convertUUIDinPLMID(Arrays.asList(logicalWSI));
				boolean deletedEntities = false;
				if (null != logicalPLMID)
				{
					int nbLogicalEntity = logicalPLMID.length;
					for (int i=0; i<nbLogicalEntity; i++)
					{
						PLMxEntityDef toDelete = null;
						// Each PLMID is looked up on its own; only the first row is deleted.
						PLMxJResultSet logicalPJRS = accessUtils.getProperties(logicalPLMID[i]);
						if (null != logicalPJRS)
						{
							if (logicalPJRS.next())
							{
								toDelete = logicalPJRS.extractEntityFromRow();
							}
						}
						if (null != toDelete)
						{
							// Deletion goes through the authoring modeler, while the lookup used
							// core access.
							authLogicalItf.delete(toDelete);
							deletedEntities = true;
						}
					}
				}
				// Without any deletion the commit is skipped; the session is closed below either
				// way.
				if (deletedEntities)
				{
					session.commitSession(false);
				}
			}
			session.closeSession(true);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			closeSession(session);
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}
	}
	
	/**
	 * Reads the given PLMIDs back in one batch and sorts each entity by its runtime class into
	 * references, reference instances, representation references and representation instances.
	 * Returns null for a null list, otherwise a LogicalEntitiesType whose empty kinds are null.
	 * Instances get their owner and target as Base64 UUID attributes, built with one conversion
	 * per PLMID, and representations are wrapped by LogicalRepRefType using the core access.
	 */
	private LogicalEntitiesType getLogicalEntitiesType(IPLMxCoreAccess inCoreAccess, List entities)throws ErrorType
	{
		LogicalEntitiesType result = null;

		if (null == entities)
		{
			return result;
		}

		List refs = null;
		List insts = null;
		List repRefs = null;
		List repInsts = null;
		String[] entitiesTable = (String[])entities.toArray(new String[entities.size()]);
		PLMxJResultSet entitiesRS = inCoreAccess.getProperties(entitiesTable);
		if (null != entitiesRS)
		{
			while(entitiesRS.next())
			{
				PLMxEntityDef entity = null;
				try
				{
					// A failure extracting one row ends the whole read with a 1031 fault.
					entity = entitiesRS.extractEntityFromRow();
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
					throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
				}
				String plmID = entity.getPLMIdentifier();
				Hashtable attributes = entity.getAttributes();
				String extIDRes = (String)attributes.get("PLM_ExternalID");
				if (_debugTraces)System.out.println("=== WS - Ent PLMID : "+plmID);
				if (_debugTraces)System.out.println("=== WS - PLM external ID : "+extIDRes);
				byte[] ide = plmID.getBytes();
				// The counter advances for each row before the class checks, so a row of none of
				// the four classes still uses up a number and is then dropped.
				EntityType outputRef = new EntityType(extIDRes, ide, _Id.getAndIncrement());
				if (entity instanceof PLMxReferenceEntity)
				{
					outputRef.setAttributes(attributes);
					if (null == refs)
					{
						refs = new ArrayList();
					}
					refs.add(outputRef);
				}
				else if (entity instanceof PLMxRefInstanceEntity)
				{
					PLMxRefInstanceEntity ent = (PLMxRefInstanceEntity)entity;
					String owner = ent.getOwnerPLMIdentifier();
					String owneruuid = getUUIDfromPLMID(inCoreAccess, owner);
					// These keys match the request form read by createLogicalEntities, so the
					// client can send the instance back in the same shape.
					attributes.put("wsiOfParentRef", CATBase64Utils.encode(owneruuid.getBytes()));
					String ref = ent.getRefPLMIdentifier();
					String refuuid = getUUIDfromPLMID(inCoreAccess, ref);
					attributes.put("wsiOfInstanciatedRef", CATBase64Utils.encode(refuuid.getBytes()));
					outputRef.setAttributes(attributes);
					if (null == insts)
					{
						insts = new ArrayList();
					}
					insts.add(outputRef);
				}
				else if (entity instanceof PLMxRepresentationEntity)
				{
					if (null == repRefs)
					{
						repRefs = new ArrayList();
					}
					// Representations are handed whole to LogicalRepRefType with core access and
					// the next number, rather than flattened to an EntityType here.
					LogicalRepRefType logicalRepRef = new LogicalRepRefType(inCoreAccess, (PLMxRepresentationEntity)entity,_Id.getAndIncrement());
					repRefs.add(logicalRepRef);
				}
				else if (entity instanceof PLMxRepInstanceEntity)
				{
					PLMxRepInstanceEntity ent = (PLMxRepInstanceEntity)entity;
					String owner = ent.getOwnerPLMIdentifier();
					String owneruuid = getUUIDfromPLMID(inCoreAccess, owner);
					attributes.put("wsiOfParentRef", CATBase64Utils.encode(owneruuid.getBytes()));
					String ref = ent.getRepPLMIdentifier();
					String refuuid = getUUIDfromPLMID(inCoreAccess, ref);
					attributes.put("wsiOfInstanciatedRep", CATBase64Utils.encode(refuuid.getBytes()));
					outputRef.setAttributes(attributes);
					if (null == repInsts)
					{
						repInsts = new ArrayList();
					}
					repInsts.add(outputRef);
				}
			}
		}
		result = new LogicalEntitiesType(refs, insts, repRefs, repInsts);
		
		return result;
	}

	/**
	 * Turns one entity into an EntityType named by PLM_ExternalID, adding link attributes for
	 * instances; returns null for a null entity.
	 */
	private EntityType getEntityType(IPLMxCoreAccess inCoreAccess, PLMxEntityDef entity)throws ErrorType
	{
		EntityType result = null;

		if (null == entity)
		{
			return result;
		}

		try
		{
			String plmID = entity.getPLMIdentifier();
			Hashtable attributes = entity.getAttributes();
			String extIDRes = (String)attributes.get("PLM_ExternalID");
			if (_debugTraces)System.out.println("=== WS - Ent PLMID : "+plmID);
			if (_debugTraces)System.out.println("=== WS - PLM external ID : "+extIDRes);
			byte[] ide = plmID.getBytes();
			result = new EntityType(extIDRes, ide, _Id.getAndIncrement());
	
			if (entity instanceof PLMxReferenceEntity)
			{
				// do nothing
			}
			else if (entity instanceof PLMxRefInstanceEntity)
			{
				PLMxRefInstanceEntity ent = (PLMxRefInstanceEntity)entity;
				List plmList = new ArrayList();
				plmList.add(ent.getOwnerPLMIdentifier());
				plmList.add(ent.getRefPLMIdentifier());
				// Both PLMIDs are converted in one call; the result is used only if it has exactly
				// two entries, taken as owner then target in the order added, otherwise the link
				// attributes are omitted.
				String[] wsiList = inCoreAccess.convertPLMIDinUUID(plmList);
				if ((null != wsiList) && (2 == wsiList.length))
				{
					String owner = wsiList[0];
					attributes.put("wsiOfParentRef", CATBase64Utils.encode(owner.getBytes()));
					String ref = wsiList[1];
					attributes.put("wsiOfInstanciatedRef", CATBase64Utils.encode(ref.getBytes()));
				}
			}
			else if (entity instanceof PLMxRepresentationEntity)
			{
				
			}
			else if (entity instanceof PLMxRepInstanceEntity)
			{
				PLMxRepInstanceEntity ent = (PLMxRepInstanceEntity)entity;
				List plmList = new ArrayList();
				plmList.add(ent.getOwnerPLMIdentifier());
				plmList.add(ent.getRepPLMIdentifier());
				String[] wsiList = inCoreAccess.convertPLMIDinUUID(plmList);
				if ((null != wsiList) && (2 == wsiList.length))
				{
					String owner = wsiList[0];
					attributes.put("wsiOfParentRef", CATBase64Utils.encode(owner.getBytes()));
					String ref = wsiList[1];
					attributes.put("wsiOfInstanciatedRep", CATBase64Utils.encode(ref.getBytes()));
				}
			}
			// References and representations get their attributes unchanged; no semantic relations
			// are added for representations here.
			result.setAttributes(attributes);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}

		return result;
	}	
	
	/**
	 * Reads the given PLMIDs in one batch and returns a flat list mixing EntityType objects for
	 * references and instances with LogicalRepRefType objects for representations; a null list
	 * gives null, and a read with no rows also gives null.
	 */
	private List getEntitiesType(IPLMxCoreAccess inCoreAccess, IVPLMLogicalNav nav, List entities, String entType)throws ErrorType
	{
		List result = null;

		if (null == entities)
		{
			return result;
		}

		String[] entitiesTable = (String[])entities.toArray(new String[entities.size()]);
		PLMxEntityDef entity = null;
		try
		{
			PLMxJResultSet entitiesRS = null;
			// REF and REPREF are read through the navigation modeler, INST, REPINST and any other
			// tag through core access; for example getLogicalEntitiesType passes REPREF for its
			// representation list, so those rows come from nav.
			if (entType.equals("REF") || entType.equals("REPREF"))
			{
				entitiesRS = nav.getProperties(entitiesTable);
			}
			else
			{
				entitiesRS = inCoreAccess.getProperties(entitiesTable);
			}
			if (null != entitiesRS)
			{
				while(entitiesRS.next())
				{
					// The class of each row, not entType, decides how it is converted.
					entity = entitiesRS.extractEntityFromRow();
					String plmID = entity.getPLMIdentifier();
					Hashtable attributes = entity.getAttributes();
					String extIDRes = (String)attributes.get("PLM_ExternalID");
					if (_debugTraces)System.out.println("=== WS - Ent PLMID : "+plmID);
					if (_debugTraces)System.out.println("=== WS - PLM external ID : "+extIDRes);
					byte[] ide = plmID.getBytes();
					EntityType outputRef = new EntityType(extIDRes, ide, _Id.getAndIncrement());
					if (entity instanceof PLMxReferenceEntity)
					{
						outputRef.setAttributes(attributes);
						if (null == result)
						{
							result = new ArrayList();
						}
						result.add(outputRef);
					}
					else if (entity instanceof PLMxRefInstanceEntity)
					{
						PLMxRefInstanceEntity ent = (PLMxRefInstanceEntity)entity;
						List plmList = new ArrayList();
						plmList.add(ent.getOwnerPLMIdentifier());
						plmList.add(ent.getRefPLMIdentifier());
						// One conversion covers owner and target; used only if exactly two UUIDs
						// come back, else the instance is returned without link attributes.
						String[] wsiList = inCoreAccess.convertPLMIDinUUID(plmList);
						if ((null != wsiList) && (2 == wsiList.length))
						{
							String owner = wsiList[0];
							attributes.put("wsiOfParentRef", CATBase64Utils.encode(owner.getBytes()));
							String ref = wsiList[1];
							attributes.put("wsiOfInstanciatedRef", CATBase64Utils.encode(ref.getBytes()));
						}
						outputRef.setAttributes(attributes);
						if (null == result)
						{
							result = new ArrayList();
						}
						result.add(outputRef);
					}
					else if (entity instanceof PLMxRepresentationEntity)
					{
						if (null == result)
						{
							result = new ArrayList();
						}
						LogicalRepRefType logicalRepRef = new LogicalRepRefType(inCoreAccess, (PLMxRepresentationEntity)entity,_Id.getAndIncrement());
						result.add(logicalRepRef);
					}
					else if (entity instanceof PLMxRepInstanceEntity)
					{
						PLMxRepInstanceEntity ent = (PLMxRepInstanceEntity)entity;
						List plmList = new ArrayList();
						plmList.add(ent.getOwnerPLMIdentifier());
						plmList.add(ent.getRepPLMIdentifier());
						String[] wsiList = inCoreAccess.convertPLMIDinUUID(plmList);
						if ((null != wsiList) && (2 == wsiList.length))
						{
							String owner = wsiList[0];
							attributes.put("wsiOfParentRef", CATBase64Utils.encode(owner.getBytes()));
							String ref = wsiList[1];
							attributes.put("wsiOfInstanciatedRep", CATBase64Utils.encode(ref.getBytes()));
						}
						outputRef.setAttributes(attributes);
						if (null == result)
						{
							result = new ArrayList();
						}
						result.add(outputRef);
					}
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}

		return result;
	}
	
	/**
	 * Turns an expand set into grouped result entities: the root PLMID and every descendant PLMID
	 * found by expandNode are sorted by core type from the data dictionary, and each group is read
	 * back through getEntitiesType. A null expand set gives null; a null root gives a
	 * LogicalEntitiesType with all four lists null.
	 */
	private LogicalEntitiesType getLogicalEntitiesType(IPLMxCoreAccess inCoreAccess, IVPLMLogicalNav nav, PLMxJExpandSet expandset)throws ErrorType
	{
		LogicalEntitiesType result = null;

		try
		{
			if (null != expandset)
			{
				List refInstWSI = null;
				List refRepWSI = null;
				List repInstWSI = null;
				List wsis = null;

				IPLMxExpandNode root = (IPLMxExpandNode) expandset.getRoot();
				if (null != root)
				{
					wsis = new ArrayList();
					String rootName = root.getName();
					String rootPLMID = root.getPLMID();
					if (_debugTraces)System.out.println("=== WS - Expand root name : "+rootName);
					if (_debugTraces)System.out.println("=== WS - Expand root PLMID : "+rootPLMID);
					Enumeration en = root.getChildren();
					// The root is always placed first in the reference group, without a type
					// check, even when it has no children.
					wsis.add(rootPLMID);

					if ((null != en) && en.hasMoreElements())
					{
						// expandNode returns child and instance PLMIDs in depth-first order,
						// duplicates kept. Example: root R with one child node (PLMID C, instance
						// PLMID I) whose own child has PLMID P and instance PLMID RI gives [C, I,
						// P, RI]; if the dictionary gives them core types 1, 2, 3 and 4, the
						// groups become refs [R, C], instances [I], rep refs [P], rep instances
						// [RI].
						List resList = expandNode(root, null);
						if (null != resList)
						{
							Iterator ite = resList.iterator();
							while (ite.hasNext())
							{
								String wsi = (String)ite.next();
								// The type name is read from this PLMID and mapped to a core type
								// number by the data dictionary.
								String typeName = PLMIDAnalyser.getTypeName(wsi);

								int vplmType = PLMDictionaryServices.getCoreType(typeName);
						/*
							(1) CoreObject
							(2) Cxn
							(3) Representation
							(4) RepInstance
						*/
								if ( 1 == vplmType)
								{
									wsis.add(wsi);
								}
								else if ( 3 == vplmType)
								{
									if (null == refRepWSI)
									{
										refRepWSI = new ArrayList();
									}
									refRepWSI.add(wsi);
								}

								// A separate if chain handles 2 and 4; any core type outside 1 to
								// 4 leaves the PLMID out of every group.
								if ( 2 == vplmType)
								{
									if (null == refInstWSI)
									{
										refInstWSI = new ArrayList();
									}
									refInstWSI.add(wsi);
								}
								else if ( 4 == vplmType)
								{
									if (null == repInstWSI)
									{
										repInstWSI = new ArrayList();
									}
									repInstWSI.add(wsi);
								}

							}
						}
					}
				}

				// A null list for a tag yields null for that kind in the result.
				List refs = getEntitiesType(inCoreAccess, nav, wsis, "REF");
				List refInsts = getEntitiesType(inCoreAccess, nav, refInstWSI, "INST");
				List repRefs = getEntitiesType(inCoreAccess, nav, refRepWSI, "REPREF");
				List repInsts = getEntitiesType(inCoreAccess, nav, repInstWSI, "REPINST");
				
				result = new LogicalEntitiesType(refs, refInsts, repRefs, repInsts);
			}
		}
			catch (Exception exception)
		{
			exception.printStackTrace();
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}

		return result;
	}
	
	/**
	 * Walks the tree depth-first and appends, for each child, its PLMID and then its instance
	 * PLMID when present, before descending into that child. The list passed in is extended and
	 * returned; it is created at the first child if null, and a childless node returns it
	 * unchanged.
	 */
	private List expandNode (IPLMxExpandNode node, List res)
	{
		List wsis = res;

		Enumeration en = node.getChildren();
		if ((null == en) || (!en.hasMoreElements()))
		{
			return wsis;
		}

		IPLMxExpandNode child = null;
		while (en.hasMoreElements())
		{
			child = (IPLMxExpandNode)en.nextElement();
			String childName = child.getName();
			String childPLMID = child.getPLMID();
			if (_debugTraces)System.out.println("=== WS - Expand child name  : "+childName);
			if (_debugTraces)System.out.println("=== WS -              PLMID : "+childPLMID);
			String childInstName = child.getInstName();
			String childInstPLMID = child.getInstPLMID();
			if (_debugTraces)System.out.println("=== WS - Expand child inst name  : "+childInstName);
			if (_debugTraces)System.out.println("=== WS -                   PLMID : "+childInstPLMID);
			
			String childPLMType = child.getVPLMType();
			String childInstPLMType = child.getInstVPLMType();

			int childType = PLMDictionaryServices.getCoreType(childPLMType);
			int childInstType = PLMDictionaryServices.getCoreType(childInstPLMType);

			if (null == wsis)
			{
				wsis = new ArrayList();
			}
			if (null != childPLMID)
			{
				wsis.add(childPLMID);
			}
			if (null != childInstPLMID)
			{
				wsis.add(childInstPLMID);
			}
			
			// The recursive call returns the same list object it was given; recursion depth
			// follows the depth of the expand tree.
			wsis = expandNode(child, wsis);
		}
		
		return wsis;
	}
	
	// Closes the session of a failed call, if it was opened; a failure to close leaves the
	// call's own fault to the client.
	private void closeSession(PLMCoreModelerSession session)
	{
		try
		{
			// A null session, from a failed lookup, makes this a no-op.
			if (null != session) session.closeSession(true);
		}
		catch (PLMxModelerException closeException) {}
	}

	/**
	 * The type without its customization: the part after the first slash. For example, "A/B"
	 * gives "B".
	 */
	private String getTypefromEntityType(EntityType entity)
	{
		// The identifier bytes are read in the default charset; a type name without a slash is
		// returned whole, so "C" gives "C".
		String typeName = PLMIDAnalyser.getTypeName(new String(entity.getIdentificator()));
		String[] finalTypeName = typeName.split("/",2);
		return finalTypeName[finalTypeName.length - 1];
	}
	
	/**
	 * Returns the identifier as a UUID: the bytes are read in the default charset, a value
	 * starting with "PLMIDv" is taken as a PLMID and converted, and any other string is returned
	 * unchanged.
	 */
	private String getUUIDfromEntityType(IPLMxCoreAccess inCoreAccess, EntityType entity)
	{
		String id = new String(entity.getIdentificator());

		if (id.startsWith("PLMIDv"))
		{
			id = getUUIDfromPLMID(inCoreAccess, id);
		}

		return id;
	}
	
	/**
	 * Converts one UUID through a single-element list and returns the PLMID only if exactly one
	 * comes back; a null access object or any other count gives null, and conversion errors become
	 * a 1031 fault.
	 */
	private String getPLMIDfromUUID(IPLMxCoreAccess accessUtils, String uuid) throws ErrorType
	{
		if (null == accessUtils)
		{
			return null;
		}
		
		String result = null;
		try
		{
			List wsiList = new ArrayList();
			wsiList.add(uuid);
			String[] res = accessUtils.convertUUIDinPLMID(wsiList);
			if ((null != res) && (1 == res.length))
			{
				result = res[0];
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}

		return result;
	}
	
	/**
	 * Reverse of getPLMIDfromUUID with the same rules: null for a null access object or a result
	 * count other than one, and a 1031 fault on conversion errors.
	 */
	private String getUUIDfromPLMID(IPLMxCoreAccess accessUtils, String plmid) throws ErrorType
	{
		if (null == accessUtils)
		{
			return null;
		}
		
		String result = null;
		try
		{
			List plmlist = new ArrayList();
			plmlist.add(plmid);
			String[] res = accessUtils.convertPLMIDinUUID(plmlist);
			if ((null != res) && (1 == res.length))
			{
				result = res[0];
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, exception.toString());
		}

		return result;
	}
	
	/**
	 * Prints each entry between start and end banners only when tracing is on; the map must not be
	 * null then, or the iteration throws.
	 */
	private void dumpAttributes(String title, Hashtable attributes)
	{
		if (_debugTraces)
		{
			System.out.println("======================================== START === "+title+" DUMP ================================================");
			Iterator it = attributes.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
				System.out.println(""+entry.getKey()+" = "+entry.getValue());
			}
			System.out.println("======================================== END ======"+title+" DUMP ================================================");
		}
	}
	
}
