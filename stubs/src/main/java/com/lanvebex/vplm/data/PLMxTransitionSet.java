/*
 * Stand-in for the host platform (PLM platform): the lifecycle transitions open to an entity, given
 * by the maturity states they lead to.
 */
package com.lanvebex.vplm.data;

public class PLMxTransitionSet {

    private final String[] states;

    public PLMxTransitionSet(String[] states) {
        this.states = states;
    }

    public String[] getMaturityStates() {
        return states;
    }
}
