/*
 * Out-parameter holder for a two-dimensional EntityType array; the array is stored and returned by
 * reference and is null until set.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.vplm.data.webservices.EntityType;

public class ListOfEntityTypeArrayHolder
{
    private EntityType [][] _value;

    public ListOfEntityTypeArrayHolder()
    {
    }

    public EntityType[][] getValue()
    {
    	return _value;
    }

    public void setValue(EntityType[][] t)
    {
        _value = t;
    }


}
