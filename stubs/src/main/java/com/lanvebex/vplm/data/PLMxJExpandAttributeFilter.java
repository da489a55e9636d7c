/*
 * Stand-in for the host platform (PLM platform): an expand filter on attribute values: its
 * criteria, joined by AND or by OR.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

public class PLMxJExpandAttributeFilter implements IPLMExpandFilter {

    private final Boolean andOperator;
    private final PLMxJExpAttrFilterCriterion[] criteria;

    public PLMxJExpandAttributeFilter(Boolean andOperator, PLMxJExpAttrFilterCriterion[] criteria) {
        this.andOperator = andOperator;
        this.criteria = criteria;
    }
}
