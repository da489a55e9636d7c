/*
 * Stand-in for the host platform (PLM platform): an entity of the PLM database (reference,
 * instance, representation or representation instance): its PLMID, attributes and change stamp.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxEntityDef {

    public Hashtable getAttributes() {
        throw new UnsupportedOperationException("PLMxEntityDef.getAttributes");
    }

    public String getPLMIdentifier() {
        throw new UnsupportedOperationException("PLMxEntityDef.getPLMIdentifier");
    }

    public void updateAttribute(String name, Object value) {
        throw new UnsupportedOperationException("PLMxEntityDef.updateAttribute");
    }

    public String getCEStamp() {
        throw new UnsupportedOperationException("PLMxEntityDef.getCEStamp");
    }

    public String toPLMQLFormat() {
        throw new UnsupportedOperationException("PLMxEntityDef.toPLMQLFormat");
    }
}
