/*
 * Stand-in for the host platform (PLM platform): reads the fields of a PLMID text.
 */
package com.lanvebex.vplm.data.service;

public class PLMIDAnalyser {

    /** The type field (custo/Type) of a PLMID. */
    public static String getTypeName(String plmid) {
        throw new UnsupportedOperationException("PLMIDAnalyser.getTypeName");
    }
}
