/*
 * Stand-in for the host platform (PLM platform): a representation reference (core type 3) with its
 * semantic relations.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxRepresentationEntity extends PLMxEntityDef {

    private final PLMxSemanticRelation[] relations;

    public PLMxRepresentationEntity(String plmid, Hashtable attributes, PLMxSemanticRelation[] relations) {
        super(plmid, attributes);
        this.relations = relations;
    }

    public PLMxSemanticRelation[] getRelations() {
        return relations;
    }
}
