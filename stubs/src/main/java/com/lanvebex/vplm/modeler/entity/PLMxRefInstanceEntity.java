/*
 * Stand-in for the host platform (PLM platform): an instance entity (core type 2): the reference
 * that owns it and the reference it instantiates.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxRefInstanceEntity extends PLMxEntityDef {

    private final String owner;
    private final String reference;

    public PLMxRefInstanceEntity(String plmid, Hashtable attributes, String owner, String reference) {
        super(plmid, attributes);
        this.owner = owner;
        this.reference = reference;
    }

    public String getOwnerPLMIdentifier() {
        return owner;
    }

    public String getRefPLMIdentifier() {
        return reference;
    }
}
