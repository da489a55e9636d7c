/*
 * Stand-in for the host platform (PLM platform): a path through a structure, as the PLMIDs of its
 * elements in order.
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxEntityPath {

    private final String[] pathPlmids;

    public PLMxEntityPath(String[] pathPlmids) {
        this.pathPlmids = pathPlmids;
    }

    public String[] getFullPathIDs() {
        return pathPlmids;
    }
}
