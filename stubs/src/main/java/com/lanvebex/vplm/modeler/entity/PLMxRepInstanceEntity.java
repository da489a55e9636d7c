/*
 * Stand-in for the host platform (PLM platform): a representation instance (core type 4): the
 * reference that owns it and the representation it instantiates.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxRepInstanceEntity extends PLMxEntityDef {

    private final String owner;
    private final String representation;

    public PLMxRepInstanceEntity(String plmid, Hashtable attributes, String owner, String representation) {
        super(plmid, attributes);
        this.owner = owner;
        this.representation = representation;
    }

    public String getOwnerPLMIdentifier() {
        return owner;
    }

    public String getRepPLMIdentifier() {
        return representation;
    }
}
