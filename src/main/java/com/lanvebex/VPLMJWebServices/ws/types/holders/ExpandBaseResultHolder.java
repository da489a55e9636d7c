/*
 * Mutable holder through which an operation hands back an ExpandBaseResult; the value is null
 * until setValue is called.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandBaseResult;

public class ExpandBaseResultHolder
{
    private ExpandBaseResult _value;

    public ExpandBaseResultHolder()
    {
    }

    public ExpandBaseResult getValue()
    {
        return _value;
    }

    public void setValue(ExpandBaseResult t)
    {
        this._value = t;
    }
}
