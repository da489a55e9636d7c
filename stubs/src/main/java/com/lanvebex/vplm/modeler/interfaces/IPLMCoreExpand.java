/*
 * Stand-in for the host platform (PLM platform): expands a structure from a root PLMID, to a depth,
 * with or without filters.
 */
package com.lanvebex.vplm.modeler.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

public interface IPLMCoreExpand {

    PLMxJExpandSet expand(String rootPlmid, int depth, int styleSheet);

    PLMxJExpandSet expand(String rootPlmid, IPLMExpandFilter[] filters, int depth, int styleSheet);
}
