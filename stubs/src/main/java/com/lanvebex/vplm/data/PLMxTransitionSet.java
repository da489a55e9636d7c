/*
 * Stand-in for the host platform (PLM platform): the lifecycle transitions open to an entity, given
 * by the maturity states they lead to.
 */
package com.lanvebex.vplm.data;

public class PLMxTransitionSet {

    public String[] getMaturityStates() {
        throw new UnsupportedOperationException("PLMxTransitionSet.getMaturityStates");
    }
}
