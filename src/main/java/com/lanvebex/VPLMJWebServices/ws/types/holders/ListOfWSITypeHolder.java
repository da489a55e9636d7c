/*
 * Out-parameter holder for a single ListOfWSIType, kept by reference and null until setValue is
 * called.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;

public class ListOfWSITypeHolder
{
    private ListOfWSIType _value;

    public ListOfWSITypeHolder()
    {
    }

    public ListOfWSIType getValue()
    {
    	return _value;
    }



    public void setValue(ListOfWSIType t)
    {
        _value = t;
    }


}
