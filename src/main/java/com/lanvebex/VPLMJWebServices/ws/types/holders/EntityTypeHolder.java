/*
 * Mutable box for one EntityType: setValue replaces it, getValue returns it, and it stays null
 * until first set.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.vplm.data.webservices.EntityType;

public class EntityTypeHolder {

    private EntityType _value;

    public EntityTypeHolder() {
    }

    public EntityType getValue() {
        return _value;
    }

    public void setValue(EntityType et) {
        _value = et;
    }

}
