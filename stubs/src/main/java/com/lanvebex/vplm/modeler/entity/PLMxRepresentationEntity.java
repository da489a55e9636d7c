/*
 * Stand-in for the host platform (PLM platform): a representation reference (core type 3) with its
 * semantic relations.
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxRepresentationEntity extends PLMxEntityDef {

    public PLMxSemanticRelation[] getRelations() {
        throw new UnsupportedOperationException("PLMxRepresentationEntity.getRelations");
    }
}
