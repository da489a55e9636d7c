/*
 * Holds a two-dimensional String array result by reference; it is null until setValue is called.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

public class ListOfStringTypeArrayHolder
{
    private String[][] _value;

    public ListOfStringTypeArrayHolder() {
    }

    public String[][] getValue()
    {
    	return _value;
    }

    public void setValue(String[][] t)
    {
        _value = t;
    }


}
