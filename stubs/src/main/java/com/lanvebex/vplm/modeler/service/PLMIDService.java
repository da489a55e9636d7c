/*
 * Stand-in for the host platform (PLM platform): builds PLMIDs, from their text form or from their
 * fields.
 */
package com.lanvebex.vplm.modeler.service;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;

public class PLMIDService {

    public static PLMIDInterface convertToPLMID(String plmid) {
        throw new UnsupportedOperationException("PLMIDService.convertToPLMID(String)");
    }

    public static PLMIDInterface convertToPLMID(String custoSlashType, String a, String uuid,
            String b) {
        throw new UnsupportedOperationException(
                "PLMIDService.convertToPLMID(String,String,String,String)");
    }
}
