/*
 * Stand-in for the host platform (PLM platform): a reference entity (core type 1).
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxReferenceEntity extends PLMxEntityDef {

    public PLMxReferenceEntity(String plmid, Hashtable attributes) {
        super(plmid, attributes);
    }
}
