/*
 * Stand-in for the host platform (PLM platform): the logical navigation modeler of a session. It
 * expands as the product navigation does (the structure under a logical reference, down depth
 * levels, all when depth is 0 or less); where-used gives the references that use one, up depth
 * levels (all when 0 or less).
 */
package com.lanvebex.vplm.logicalNav.implementation;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.modeler.PLMCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productNav.implementation.VPLMProductNav;

public class VPLMLogicalNav extends VPLMProductNav implements IVPLMLogicalNav {

    public VPLMLogicalNav(PLMCoreModelerSession session) {
        super(session);
    }

    public PLMxJExpandSet whereUsed(String plmid, int depth) {
        return reverseExpand(plmid, depth);
    }

    public PLMxJResultSet getProperties(String[] plmids) {
        return new PLMCoreAccess(session).getProperties(plmids);
    }
}
