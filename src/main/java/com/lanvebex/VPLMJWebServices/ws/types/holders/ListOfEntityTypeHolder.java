/*
 * Out-parameter holder for an EntityType array, stored and returned by reference and null until
 * setValue runs.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.vplm.data.webservices.EntityType;

public class ListOfEntityTypeHolder
{
    private EntityType [] _value;

    public ListOfEntityTypeHolder()
    {
    }

    public EntityType[] getValue()
    {
    	return _value;
    }

    public void setValue(EntityType[] t)
    {
        _value = t;
    }


}
