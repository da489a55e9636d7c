/*
 * One ExpandResult slot: setValue replaces it, getValue returns the latest value, and it stays
 * null until first set.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.ExpandResult;

public class ExpandResultHolder {

    private ExpandResult _value;

    public ExpandResultHolder() {
    }

    public ExpandResult getValue() {
        return _value;
    }

    public void setValue(ExpandResult er) {
        _value = er;
    }

}
