/*
 * Groups the logical entities of one message into four separately held lists: references,
 * instances, representation references and representation instances. It can also return them
 * merged into one list.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import java.util.ArrayList;
import java.util.List;

public class LogicalEntitiesType
{ 
	List _LogRefTypeList = null;
	List _LogInstTypeList = null;
	List _LogRepRefTypeList = null;
	List _LogRepInstTypeList = null;

	/**
	 * Stores the four list references as given, without copying; a null list marks a category with
	 * no entries, and the getters return these same objects.
	 */
	public LogicalEntitiesType(List logRefTypeList, List logInstTypeList, List logRepRefTypeList, List logRepInstTypeList)
	{
		_LogRefTypeList     = logRefTypeList;
		_LogInstTypeList    = logInstTypeList;
		_LogRepRefTypeList  = logRepRefTypeList;
		_LogRepInstTypeList = logRepInstTypeList;
	}

	// All entities of the four lists, or null if none of the lists is set
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public   List getLogicalEntities() throws Exception                          
	{ 
		List entities = null;

		// An empty list counts as set, so four empty lists give an empty list, not null.
		if ( null != _LogRefTypeList || null != _LogInstTypeList || null != _LogRepRefTypeList || null != _LogRepInstTypeList )
			entities = new ArrayList();

		// Merges in a fixed order, for example refs [A, B], instances null, rep refs empty and rep
		// instances [C] give [A, B, C].
		if ( null != entities )
		{
			if ( null != _LogRefTypeList )
				entities.addAll(_LogRefTypeList);
			if ( null != _LogInstTypeList )
				entities.addAll(_LogInstTypeList);
			if ( null != _LogRepRefTypeList )
				entities.addAll(_LogRepRefTypeList);
			if ( null != _LogRepInstTypeList )
				entities.addAll(_LogRepInstTypeList);
		}
		return entities; 
	}

	public   List getLogicalRef() throws Exception                          
	{ 
		return _LogRefTypeList; 
	}

	public   List getLogicalInst() throws Exception                          
	{ 
		return _LogInstTypeList; 
	}

	public   List getLogicalRepRef() throws Exception                          
	{ 
		return _LogRepRefTypeList; 
	}
	
	public   List getLogicalRepInst() throws Exception                          
	{ 
		return _LogRepInstTypeList; 
	}
}
