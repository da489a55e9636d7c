/*
 * Stand-in for the host platform (PLM platform): an expand node that its caller builds: a reference
 * PLMID and attributes, and the instance PLMID and attributes leading to it (both may be null).
 */
package com.lanvebex.vplm.data;

import java.util.Hashtable;

public class PLMxJReverseExpandNode extends PLMxJExpandNode {

    public PLMxJReverseExpandNode(String plmid, Hashtable refAttributes, String instancePlmid, Hashtable instanceAttributes) {
        super(plmid, refAttributes, instancePlmid, instanceAttributes);
    }
}
