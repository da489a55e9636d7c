/*
 * A plain record for one expansion instance: the key of what it is an instance of, the key of what
 * aggregates it, and its attribute table, which ExpandResult reads for "wsi" or "type".
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import java.util.Hashtable;

public class ExpandResultInstance {

	private String IsInsOf = null;
	private String IsAggBy = null;
	private Hashtable attributes;

	public ExpandResultInstance()
	{

	}
	
	public void setIsInsOf(String IsInsOf1){
		IsInsOf = IsInsOf1;
	}

	public String getIsInsOf(){
		return IsInsOf;
	}

	public void setIsAggBy(String IsAggBy1){
		IsAggBy = IsAggBy1;
	}

	public String getIsAggBy(){
		return IsAggBy;
	}
	
	public void setattributes(Hashtable iAttributes){
		attributes = iAttributes;
	}

	public Hashtable getattributes(){
		return attributes;
	}
}
