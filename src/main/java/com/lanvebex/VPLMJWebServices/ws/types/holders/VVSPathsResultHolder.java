/*
 * One VVSPathsResult slot: setValue replaces it, getValue returns the latest value, and it stays
 * null until first set.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.VVSPathsResult;

public class VVSPathsResultHolder {

    private VVSPathsResult _value;

    public VVSPathsResultHolder() {
    }

    public VVSPathsResult getValue() {
        return _value;
    }

    public void setValue(VVSPathsResult vr) {
        _value = vr;
    }

}
