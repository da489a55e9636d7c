/*
 * Out-parameter holder for an array of ListOfWSIType results, kept by reference and null until
 * setValue runs.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;

public class ListOfWSITypeArrayHolder
{
    private ListOfWSIType [] _value;

    public ListOfWSITypeArrayHolder()
    {
    }

    public ListOfWSIType[] getValue()
    {
    	return _value;
    }

    public void setValue(ListOfWSIType[] t)
    {
        _value = t;
    }


}
