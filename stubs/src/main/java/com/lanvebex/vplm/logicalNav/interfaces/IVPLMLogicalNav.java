/*
 * Stand-in for the host platform (PLM platform): the logical navigation modeler: where-used and
 * properties of logical entities.
 */
package com.lanvebex.vplm.logicalNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;

public interface IVPLMLogicalNav {

    PLMxJExpandSet whereUsed(String plmid, int depth);

    PLMxJResultSet getProperties(String[] plmids);
}
