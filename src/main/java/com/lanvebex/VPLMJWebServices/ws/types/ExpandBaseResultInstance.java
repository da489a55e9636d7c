/*
 * Carries one expanded instance: two string values that are null until set, and an attribute table
 * stored by reference, so later changes to the passed Hashtable show through getattributes.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import java.util.Hashtable;

public class ExpandBaseResultInstance {

	private String IsInsOf = null;
	private String IsAggBy = null;
	private Hashtable attributes;

	public void setIsInsOf(String iValue)
    {
  IsInsOf = iValue;
    }

	public String getIsInsOf()
    {
    return IsInsOf;
    }

	public void setIsAggBy(String iValue)
    {
  IsAggBy = iValue;
    }

	public String getIsAggBy()
    {
    return IsAggBy;
    }

	public void setattributes(Hashtable iValue)
    {
		attributes = iValue;
    }

	public Hashtable getattributes()
    {
		return attributes;
    }
}
