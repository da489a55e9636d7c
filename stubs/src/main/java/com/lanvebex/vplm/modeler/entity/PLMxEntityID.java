/*
 * Stand-in for the host platform (PLM platform): a new entity id, given in UUID text form.
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxEntityID {

    public String toUUIDFormat() {
        throw new UnsupportedOperationException("PLMxEntityID.toUUIDFormat");
    }
}
