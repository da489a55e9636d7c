/*
 * Stand-in for the host platform (PLM platform): orders VPLM types and the entities that carry
 * them.
 */
package com.lanvebex.vplm.data.service;

import java.util.Comparator;

public class VPLMTypeComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        throw new UnsupportedOperationException("VPLMTypeComparator.compare");
    }
}
