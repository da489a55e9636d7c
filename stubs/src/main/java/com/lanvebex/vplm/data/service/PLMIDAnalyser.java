/*
 * Stand-in for the host platform (PLM platform): reads the type of a PLMID.
 */
package com.lanvebex.vplm.data.service;

import com.lanvebex.vplm.modeler.service.PLMIDService;

public class PLMIDAnalyser {

    /** The type field (custo/Type) of a PLMID, or null if the text is no PLMID. */
    public static String getTypeName(String plmid) {
        String[] fields = PLMIDService.fields(plmid);
        return fields == null ? null : fields[2];
    }
}
