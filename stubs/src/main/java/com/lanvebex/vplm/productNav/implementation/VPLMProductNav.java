/*
 * Stand-in for the host platform (PLM platform): the product navigation modeler of a session. An
 * expand gives the structure under a reference, down depth levels (all when depth is 0 or less),
 * and carries the style sheet it is given; a reverse expand gives the references that use one, up
 * mode levels (all when 0 or less), and where-used all of them.
 */
package com.lanvebex.vplm.productNav.implementation;

import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.PLMxJReverseExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;

public class VPLMProductNav implements IPLMCoreExpand, IVPLMProductNav {

    protected final PLMCoreModelerSession session;

    public VPLMProductNav(PLMCoreModelerSession session) {
        this.session = session;
    }

    public PLMxJExpandSet expand(String rootPlmid, int depth, int styleSheet) {
        return expand(rootPlmid, null, depth, styleSheet);
    }

    public PLMxJExpandSet expand(String rootPlmid, IPLMExpandFilter[] filters, int depth, int styleSheet) {
        PLMxJExpandNode root = PLMxJExpandNode.of(session.open(rootPlmid), null);
        root.expand(session, depth <= 0 ? -1 : depth, filters);
        return new PLMxJExpandSet(root, styleSheet);
    }

    public PLMxJExpandSet reverseExpand(String plmid, Integer mode) {
        PLMxJReverseExpandNode root = new PLMxJReverseExpandNode(plmid, session.open(plmid).getAttributes(), null, null);
        root.reverse(session, mode.intValue() <= 0 ? -1 : mode.intValue());
        return new PLMxJReverseExpandSet(root, null);
    }

    public PLMxJExpandSet whereUsed(String plmid) {
        return reverseExpand(plmid, 0);
    }
}
