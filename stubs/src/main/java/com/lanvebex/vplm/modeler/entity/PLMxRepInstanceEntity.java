/*
 * Stand-in for the host platform (PLM platform): a representation instance (core type 4): the
 * reference that owns it and the representation it instantiates.
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxRepInstanceEntity extends PLMxEntityDef {

    public String getOwnerPLMIdentifier() {
        throw new UnsupportedOperationException("PLMxRepInstanceEntity.getOwnerPLMIdentifier");
    }

    public String getRepPLMIdentifier() {
        throw new UnsupportedOperationException("PLMxRepInstanceEntity.getRepPLMIdentifier");
    }
}
