/*
 * Stand-in for the host platform (PLM platform): an instance entity (core type 2): the reference
 * that owns it and the reference it instantiates.
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxRefInstanceEntity extends PLMxEntityDef {

    public String getOwnerPLMIdentifier() {
        throw new UnsupportedOperationException("PLMxRefInstanceEntity.getOwnerPLMIdentifier");
    }

    public String getRefPLMIdentifier() {
        throw new UnsupportedOperationException("PLMxRefInstanceEntity.getRefPLMIdentifier");
    }
}
