/*
 * Stand-in for the host platform (PLM platform): an entity of the PLM database (reference,
 * instance, representation or representation instance): its PLMID and attributes. The database
 * hands out copies, so a caller's changes stay its own until a modeler stages them.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxEntityDef implements Cloneable {

    private final String plmid;
    private Hashtable attributes;

    public PLMxEntityDef(String plmid, Hashtable attributes) {
        this.plmid = plmid;
        this.attributes = attributes;
    }

    /** A copy with its own attribute table. */
    public PLMxEntityDef copy() {
        try {
            PLMxEntityDef copy = (PLMxEntityDef) clone();
            copy.attributes = (Hashtable) attributes.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    public String getPLMIdentifier() {
        return plmid;
    }

    public void updateAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** The change stamp: the time of the last modification (C_modified). */
    public String getCEStamp() {
        return (String) attributes.get("C_modified");
    }

    public String toPLMQLFormat() {
        return plmid;
    }
}
