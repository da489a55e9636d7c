/*
 * Stand-in for the host platform (PLM platform): an expand filter on attributes: it admits a node
 * when all its criteria hold (and) or when one does (or).
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;

public class PLMxJExpandAttributeFilter implements IPLMExpandFilter {

    private final Boolean andOperator;
    private final PLMxJExpAttrFilterCriterion[] criteria;

    public PLMxJExpandAttributeFilter(Boolean andOperator, PLMxJExpAttrFilterCriterion[] criteria) {
        this.andOperator = andOperator;
        this.criteria = criteria;
    }

    public boolean admits(IPLMxExpandNode node) {
        boolean all = true;
        boolean any = false;
        for (PLMxJExpAttrFilterCriterion criterion : criteria) {
            boolean holds = criterion.holds(node);
            all = all && holds;
            any = any || holds;
        }
        return andOperator.booleanValue() ? all : any;
    }
}
