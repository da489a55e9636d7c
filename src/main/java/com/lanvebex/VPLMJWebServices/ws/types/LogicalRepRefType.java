/*
 * Pairs an EntityType with a table of semantic relations held as Maps. It is built either directly
 * from parts, as the deserializer does, or from a PLMxRepresentationEntity. In the second case it
 * takes the representation's PLM identifier, external ID and attributes, and converts each
 * relation's path IDs to UUIDs one at a time through IPLMxCoreAccess.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public  class LogicalRepRefType
{
	private static boolean	_debugTraces		= false ;

	/**
	 * Reads vplm_WSLogical_debug once at class load; only the value true, in any case, turns on
	 * the console traces.
	 */
	static
	{
		String sDbg = System.getenv("vplm_WSLogical_debug");
		if (null != sDbg && sDbg.equalsIgnoreCase("true") )
			_debugTraces = true;
	}	

	// Entity
	EntityType _Entity = null;
	// SR table
	List _SRTable = null;

	public LogicalRepRefType (EntityType entity, List srTable)
	{
		_Entity	= entity;
		_SRTable = srTable;
	}  

	public   EntityType getEntityType() throws Exception                                  
	{ 
		return _Entity; 
	}

	public   List getSRTable() throws Exception                          
	{ 
		return _SRTable; 
	}

	public LogicalRepRefType(IPLMxCoreAccess plmCoreAccess, PLMxRepresentationEntity plmRepresentation, int versionNumber)
	{
		// Ids.
		_Entity = null;

		// SR table
		_SRTable = null;

		// Get representation attributes
		String strRepId =  plmRepresentation.getPLMIdentifier();
		@SuppressWarnings("unchecked")
		Hashtable repAttribs = plmRepresentation.getAttributes();       
		String strRepExtId = (String) repAttribs.get("PLM_ExternalID");

		// Dbg
		if ( _debugTraces )  System.out.println("=== WS - Rep PLMID           : "+strRepId);
		if ( _debugTraces )  System.out.println("=== WS - Rep PLM external ID : "+strRepExtId);

		// Set entity
		{
			// String.getBytes uses the platform default charset to turn the PLM identifier into
			// the entity's ID bytes.
			byte[] byteRepId = strRepId.getBytes(); 
			_Entity = new EntityType(strRepExtId,byteRepId,versionNumber);
			_Entity.setAttributes(repAttribs);
		}

		// Get SR table
		PLMxSemanticRelation[] srTab = plmRepresentation.getRelations();
		int nbSR = srTab.length;
		// Dbg
		if ( _debugTraces )  System.out.println("=== WS - Rep SR nb : " + nbSR);	
		for (int i=0;i<nbSR;i++)
		{
			PLMxSemanticRelation atSR = srTab[i];
			// Build SR table
			if ( null != atSR )
			{
				// Keys: wsi holds the converted path as a List, Index holds the relation index as
				// a String, and Role and Category hold the values as returned; wsi is left out
				// when the path or its IDs are null.
				Map currentSR = new HashMap();
				// Target

				PLMxEntityPath entPath =  atSR.getEntityPath();
				if (null != entPath )
				{

					// Set WSI
					String[] aWSI = entPath.getFullPathIDs();
					if (null != aWSI)
					{  
						List listWsi = new ArrayList();
						// Loop on the WSI of the path
						for (String plmId : aWSI) 
						{
							// Compute UUID from PLM ID
							listWsi.add(getUUIDfromPLMID(plmCoreAccess,plmId));
						}

						currentSR.put("wsi",listWsi);
					}
				}

				// Set SR index
				currentSR.put("Index",String.valueOf(atSR.getIndex()));

				// Set SR Role
				currentSR.put("Role", atSR.getRole());

				// Set SR category
				currentSR.put("Category", atSR.getSemantic());

				// Created lazily, so a representation with no non-null relations leaves the table
				// null rather than empty.
				if (null == _SRTable)
					_SRTable = new ArrayList();

				// Build SR table
				_SRTable.add(currentSR);
			}
		} 
	}

	/**
	 * Converts one PLM ID by passing a one-element list. It returns null if plmCoreAccess is null,
	 * if the result does not have exactly one entry, or if the conversion throws, and such nulls
	 * are still added to the wsi list.
	 */
	private String getUUIDfromPLMID(IPLMxCoreAccess plmCoreAccess, String plmId )
	{
		if ( null == plmCoreAccess )
			return null;

		String uuid = null;

		try
		{           
			List  listPLMID = new ArrayList();
			listPLMID.add(plmId);

			String[] solution = plmCoreAccess.convertPLMIDinUUID(listPLMID);

			if (null != solution && solution.length == 1)
				uuid =  solution [0];

		}catch (Exception conversionError)
		{
			conversionError.printStackTrace();
		}

		return uuid;

	}
}
