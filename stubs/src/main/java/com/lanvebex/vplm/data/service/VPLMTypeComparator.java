/*
 * Stand-in for the host platform (PLM platform): orders PLMIDs (texts, or the identifiers of
 * EntityTypes) by their type, so that ids of one type stand together; other texts are refused.
 */
package com.lanvebex.vplm.data.service;

import com.lanvebex.vplm.data.webservices.EntityType;

import java.util.Comparator;

public class VPLMTypeComparator implements Comparator {

    private static String type(Object o) {
        String plmid = o instanceof EntityType ? new String(((EntityType) o).getIdentificator()) : (String) o;
        String type = PLMIDAnalyser.getTypeName(plmid);
        if (type == null) {
            throw new IllegalArgumentException("Not a PLMID: " + plmid);
        }
        return type;
    }

    public int compare(Object a, Object b) {
        return type(a).compareTo(type(b));
    }
}
