/*
 * Stand-in for the host platform (PLM platform): the product navigation modeler: reverse expand and
 * where-used of product entities.
 */
package com.lanvebex.vplm.productNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;

public interface IVPLMProductNav {

    PLMxJExpandSet reverseExpand(String plmid, Integer mode);

    PLMxJExpandSet whereUsed(String plmid);
}
